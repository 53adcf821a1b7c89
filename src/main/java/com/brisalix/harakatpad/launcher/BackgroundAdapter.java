/*
 * Shows a list of background choices, each either an image referenced by a URI string or a plain
 * color, and reports taps on a row to the listener passed in. Each bind reads the current
 * background from the preference store, and a row's switch is enabled only for the entry matching
 * both the stored image string and the stored color. Tapping a row's card hands the item and its
 * position to the listener and plays a scale animation; applying the choice is left to the
 * listener.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private Context context;
    private ArrayList<Background> backgrounds;
    private AppDialogHelper helper;
    private PreferenceStore settings;
    private OnBackgroundClickListener listener;

    BackgroundAdapter(Context context, ArrayList<Background> backgrounds, OnBackgroundClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.backgrounds = backgrounds;
        initServices();
    }

    private void initServices() {
        setHasStableIds(true);
        helper = new AppDialogHelper(context);
        settings = new PreferenceStore(context);
    }

    @Override
    public void onBindViewHolder(final BackgroundHolder holder, int position0) {
        // The position is read from the holder rather than the parameter and captured by the click
        // listener below, so a tap reports the position this row had when it was last bound.
        final int position = holder.getAdapterPosition();
        Background item = backgrounds.get(position);
        // Both fields must match: an image entry whose color differs from the stored color stays
        // disabled, and so does a color entry while a non-empty image string is stored.
        holder.toggle.setEnabled(settings.getBgImage().equals(item.uriString) && settings.getBgColor() == item.color);

        // Image rows load their drawable from the URI's decoded path. Color rows tint both the
        // switch and the card.
        if (!item.uriString.isEmpty()) {
            holder.toggle.setBackground(Drawable.createFromPath(Uri.parse(item.uriString).getPath()));
        } else {
            helper.setViewBackground(holder.toggle, item.color);
            helper.setViewBackground(holder.card, item.color);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackgroundClick(backgrounds.get(position), position);
                helper.animateView(holder.card, R.anim.scale_in);
            }
        });
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_background, parent, false);
        return new BackgroundHolder(v);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, which pairs with setHasStableIds(true) in
        // initServices.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only hands a
        // holder back to the same position.
        return position;
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClick(Background background, int position);
    }

    static class BackgroundHolder extends RecyclerView.ViewHolder {
        private Switch toggle;
        private CardView card;

        BackgroundHolder(View view) {
            super(view);
            toggle = (Switch) view.findViewById(R.id.cbBg);
            card = (CardView) view.findViewById(R.id.rlMain);
            ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);

        }
    }
}
