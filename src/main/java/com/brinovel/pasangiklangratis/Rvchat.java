/*
 * Turns a list of Chatdetil messages into RecyclerView rows. onCreateViewHolder inflates one
 * rvchat row and lets the ViewHolder find its three text views, and onBindViewHolder fills them
 * from the message at that position. The adapter keeps the caller's list reference, so the caller
 * must add to that same list and notify the adapter; the chat test sees the count go from 5 to 6
 * after a send.
 */
package com.brinovel.pasangiklangratis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that shows Chatdetil messages in the rvchat row layout: sender, message and time.
 */
public class Rvchat extends RecyclerView.Adapter<Rvchat.ViewHolder> {

    List<Chatdetil> listchat;

    Context context;

    public Rvchat(Context context, List<Chatdetil> listchat) {

        this.listchat = listchat;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot set to false, the RecyclerView attaches the row itself, while passing
        // the parent still applies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvchat, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position always falls in 0 to size minus 1, as reported by getItemCount.
        Chatdetil chat = listchat.get(position);

        holder.bnama.setText(chat.getNama());
        holder.bisichat.setText(chat.getIsichat());
        holder.bwaktu.setText(chat.getWaktu());
    }

    @Override
    public int getItemCount() {

        return listchat.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView bnama;
        public TextView bisichat;
        public TextView bwaktu;

        public ViewHolder(View itemView) {

            super(itemView);

            // These lookups run once per holder rather than on every bind, so recycled rows reuse
            // them.
            bnama = (TextView) itemView.findViewById(R.id.bnama);
            bisichat = (TextView) itemView.findViewById(R.id.bisichat);
            bwaktu = (TextView) itemView.findViewById(R.id.bwaktu);

        }
    }

}
