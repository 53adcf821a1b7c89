/*
 * Shows each Ayah of a list as a tappable number cell and hands the tapped Ayah back through
 * AyahClickListener. The constructor keeps the list it is given, so the adapter reads the same
 * Ayah objects as its caller. Each bind puts the ayah number in the cell and sets a click that
 * first plays the rotate_scale animation through AppDialogHelper and then calls the listener.
 */
package com.brisalix.harakatpad.quran.quran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.model.Ayah;

public class AyahNumberAdapter extends RecyclerView.Adapter<AyahNumberAdapter.AyahNumberHolder> {

    private Context context;

    private AppDialogHelper messenger;
    private ArrayList<Ayah> ayahs;
    private AyahClickListener clickListener;


    public AyahNumberAdapter(Context context, ArrayList<Ayah> ayahs, AppDialogHelper messenger, AyahClickListener clickListener) {
        this.context = context;
        this.messenger = messenger;
        this.clickListener = clickListener;
        this.ayahs = ayahs;
    }

    @Override
    public int getItemCount() {
        return ayahs.size();
    }

    @Override
    public void onBindViewHolder(final AyahNumberHolder holder, int pos) {
        // The index comes from the holder's current adapter position, not the pos argument; either
        // one indexes ayahs.
        int position = holder.getAdapterPosition();
        final Ayah data = ayahs.get(position);

        // Joining with an empty string turns the int into text, since passing an int to setText
        // would look it up as a string resource id.
        holder.countText.setText("" + data.ayah);
        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messenger.animateView(view, R.anim.rotate_scale);
                clickListener.onAyahClick(data);


            }
        });


    }


    @Override
    public AyahNumberAdapter.AyahNumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AyahNumberHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_ayah_nos, parent, false));
    }


    public static class AyahNumberHolder extends RecyclerView.ViewHolder {
        public TextView countText;


        AyahNumberHolder(View view) {
            super(view);

            countText = (TextView) view.findViewById(R.id.tvCount);

        }

    }

    public interface AyahClickListener {
        void onAyahClick(Ayah data);

    }

}
