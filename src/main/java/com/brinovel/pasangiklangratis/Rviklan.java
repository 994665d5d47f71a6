/*
 * Lists Iklandetil items in RecyclerView rows built from rviklan, showing id, judul, location and
 * a price prefixed by "Rp ". Holders are created once and rebound as rows scroll. Tapping a row
 * opens Viewiklancari in a new task with that row's id, and the list stays open underneath.
 */
package com.brinovel.pasangiklangratis;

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

public class Rviklan extends RecyclerView.Adapter<Rviklan.ViewHolder> {

    /**
     * The adapter keeps this reference rather than a copy. After the caller changes the list, the
     * adapter must be notified before rows update.
     */
    List<Iklandetil> listiklan;

    Context context;

    public Rviklan(Context context, List<Iklandetil> listiklan) {
        this.listiklan = listiklan;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // parent supplies the layout params. The row is not attached here because RecyclerView
        // adds it when needed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rviklan, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Iklandetil iklan = listiklan.get(position);

        holder.bid.setText(iklan.getId());
        holder.bjudul.setText(iklan.getJudul());
        // Builds the location as address, comma, kabupaten. For example, "Jl. Melati 3" and
        // "Sleman" give "Jl. Melati 3, Sleman".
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
                  // Reading the id from the holder's view at click time keeps it correct after the
                  // holder has been recycled for another item.
                  id=holder.bid.getText().toString();
                Intent i=new Intent(context,Viewiklancari.class);
                i.putExtra("id",id);
                  // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not
                  // an Activity. Without it, a non-Activity context throws on start.
                  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

               }
        });

    }

    /**
     * Shared across all rows, this field keeps only the most recent tapped id.
     */
    String id="";

    @Override
    public int getItemCount() {

        // Returns zero rows for an empty list.
        return listiklan.size();

    }

    /**
     * Caches the row's views at inflation. A wrong view type for an id fails here with
     * ClassCastException.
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
