/*
 * Lists Iklanbayardetil items in RecyclerView rows built from rviklanpremium, with id, judul,
 * phone, isi, a formatted price and a photo loaded by Glide. Each bind fills the holder's views
 * and sets two listeners. Tapping the row opens Viewiklanpremium with the row's id. The twa button
 * turns the row's phone number into a chat link that carries the title and opens it. Both
 * listeners read their values back from the holder's views when tapped, and they store them in
 * adapter fields shared by all rows.
 */
package com.brinovel.pasangiklangratis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class Rviklanpremium extends RecyclerView.Adapter<Rviklanpremium.ViewHolder> {

    /**
     * The list is kept by reference. Changes made by the caller show after the adapter is
     * notified.
     */
    List<Iklanbayardetil> listiklan;

    Context context;

    public Rviklanpremium(Context context, List<Iklanbayardetil> listiklan) {

        this.listiklan = listiklan;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching, and RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rviklanpremium, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Iklanbayardetil iklan = listiklan.get(position);

        holder.bid.setText(iklan.getId());
        holder.bjudul.setText(iklan.getJudul());
        holder.bhp.setText(iklan.getHp());
        holder.bisi.setText(iklan.getIsi());

        // A null or empty price shows "Rp ", so a recycled row keeps no earlier price.
        if (!TextUtils.isEmpty(iklan.getHarga())) {
            if(iklan.getHarga().equals("")){
                holder.bharga.setText("Rp ");
            }else{
                // Locale.GERMANY fixes the separators to a dot for thousands and a comma for
                // decimals, whatever the device locale is.
                NumberFormat decimalFormat =
                        NumberFormat.getInstance(Locale.GERMANY);
                // Parses the price and groups it by thousands. For example, "150000" gives "Rp
                // 150.000" and "2500.5" gives "Rp 2.500,5". Text that is not a number makes
                // parseDouble throw NumberFormatException.
                holder.bharga.setText("Rp " + decimalFormat.format(Double.parseDouble(iklan.getHarga())));
            }

        } else {
            holder.bharga.setText("Rp ");
        }



        // Glide first shows a thumbnail at 10% of the full size and cross-fades to the full image.
        // DiskCacheStrategy.ALL caches both the source and the resized result on disk. Loading
        // into the same ImageView on rebind replaces the earlier request for that view.
        Glide.with(context).load(iklan.getFoto())
                .thumbnail(0.1f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ifoto);


        holder.klist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Read at tap time so the id matches the item the recycled holder shows now.
                id=holder.bid.getText().toString();
                Intent i=new Intent(context,Viewiklanpremium.class);
                i.putExtra("id",id);
                // NEW_TASK allows the start when context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        });

        holder.twa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and title come from the row's views, so they always match what the row
                // currently shows.
                hp=holder.bhp.getText().toString();
                juduliklan=holder.bjudul.getText().toString();

                // A phone of four characters or fewer is ignored, and the tap then does nothing.
                if(hp.length()>4){
                    String firstChar=hp.substring(0,1);
                    String nomor=hp;

                    // A leading 0 is replaced by 62. For example, "081234567" becomes
                    // "6281234567". Any other first character is kept as typed.
                    if(firstChar.equals("0")){
                        nomor="62"+hp.substring(1);
                    }
                    // Puts nomor in the phone parameter and a fixed message with the title between
                    // asterisks. Only the title goes through Uri.encode.
                    urlwa="https://api.whatsapp.com/send?phone="+nomor+"&text=Saya Tertarik dengan *"+Uri.encode(juduliklan)+"*, yang Terpasang di Aplikasi Pasang Iklan, https://play.google.com/store/apps/details?id=com.brinovel.pasangiklangratis";
                    // The title is encoded; the spaces of the fixed text become %20.
                    urlwa=urlwa.replaceAll(" ", "%20");
                    // The system chooses an app or browser that can view the link. If none can,
                    // startActivity throws ActivityNotFoundException.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlwa));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        });
    }

    /**
     * These fields are shared by every row and keep only the values from the last tap.
     */
    String id="";
    String hp="";
    String urlwa="";
    String juduliklan="";

    @Override
    public int getItemCount() {

        // Zero for an empty list, so no rows are shown.
        return listiklan.size();

    }

    /**
     * Holds the row's views, looked up once when the row is inflated. twa is the button that opens
     * the chat link.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView bid;
        public TextView bjudul;
        public TextView bharga;
        public TextView bhp;
        public TextView bisi;
        public LinearLayout klist,kf;
        public ImageView ifoto;
        public Button twa;

        public ViewHolder(View itemView) {

            super(itemView);

            bid = (TextView) itemView.findViewById(R.id.bid);
            bjudul = (TextView) itemView.findViewById(R.id.bjudul);
            bharga = (TextView) itemView.findViewById(R.id.bharga);
            bhp = (TextView) itemView.findViewById(R.id.bhp);
            bisi = (TextView) itemView.findViewById(R.id.bisi);
            klist = (LinearLayout) itemView.findViewById(R.id.klist);
            kf = (LinearLayout) itemView.findViewById(R.id.kf);
            ifoto = (ImageView) itemView.findViewById(R.id.ifoto);
            twa= (Button) itemView.findViewById(R.id.twa);

        }
    }

}
