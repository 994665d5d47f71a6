/*
 * Shows a list of Iklandetil items as RecyclerView rows, each with id, judul, a location line and
 * a price prefixed by "Rp ". onCreateViewHolder inflates rviklan and keeps its views in a
 * ViewHolder, and onBindViewHolder fills them from the list item at that position. Tapping a row
 * opens Viewiklancari with that row's id and then finishes the Activity that holds the list.
 */
package com.brinovel.pasangiklangratis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class Rvdiiklan extends RecyclerView.Adapter<Rvdiiklan.ViewHolder> {

    /**
     * The constructor keeps the caller's list by reference without copying it, so later changes to
     * the list only appear once the adapter is notified.
     */
    List<Iklandetil> listiklan;

    Context context;

    public Rvdiiklan(Context context, List<Iklandetil> listiklan) {

        this.listiklan = listiklan;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the row gets layout params from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rviklan, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Iklandetil iklan = listiklan.get(position);

        holder.bid.setText(iklan.getId());
        holder.bjudul.setText(iklan.getJudul());
        // Joins address and kabupaten with a comma. For example, "Jl. Mawar 1" and "Bantul" give
        // "Jl. Mawar 1, Bantul", and a null part prints as the word null.
        holder.blokasi.setText(iklan.getAlamat()+", "+iklan.getKabupaten());

        // A null or empty price shows "Rp ", so a recycled row keeps no earlier price.
        if (!TextUtils.isEmpty(iklan.getHarga())) {
            if(iklan.getHarga().equals("")){
                holder.bharga.setText("Rp ");
            }else{
                holder.bharga.setText("Rp " + iklan.getHarga());
            }

        } else {
            holder.bharga.setText("Rp ");
        }

        holder.klist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the row's TextView at tap time. A recycled holder therefore
                // sends the id it shows now, not the one bound when the listener was first set.
                id=holder.bid.getText().toString();
                Intent i=new Intent(context,Viewiklancari.class);
                i.putExtra("id",id);
                // Starts Viewiklancari with the id under the "id" extra. The finish call that
                // follows closes the list's Activity, so that Activity is no longer on the back
                // stack.
                context.startActivity(i);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) view.getContext()).finish();

            }
        });

    }

    /**
     * A single field shared by every row. It holds the id of the last tapped row and is
     * overwritten on each tap.
     */
    String id="";

    @Override
    public int getItemCount() {

        // The row count is the list size, so an empty list shows no rows.
        return listiklan.size();

    }

    /**
     * Looks up the row's views once per inflated row, so binding does no lookups. A cast throws
     * ClassCastException if an id names a view of another type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView bid;
        public TextView bjudul;
        public TextView blokasi,bharga;
        public LinearLayout klist,kf;
        public ImageView ifoto;

        public ViewHolder(View itemView) {

            super(itemView);

            bid = (TextView) itemView.findViewById(R.id.bid);
            bjudul = (TextView) itemView.findViewById(R.id.bjudul);
            blokasi = (TextView) itemView.findViewById(R.id.blokasi);
            bharga = (TextView) itemView.findViewById(R.id.bharga);
            klist = (LinearLayout) itemView.findViewById(R.id.klist);
            kf = (LinearLayout) itemView.findViewById(R.id.kf);
            ifoto = (ImageView) itemView.findViewById(R.id.ifoto);

        }
    }

}
