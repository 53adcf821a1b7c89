/*
 * Lists the available keyboard themes as cards, each with its name on a check box and an icon. The
 * check box is checked when the theme's layout equals the one stored in the preference store, read
 * on every bind, so calling notifyDataSetChanged after the stored theme changes moves the check.
 * Taps go to the listener with the theme and its position; saving the choice is the listener's
 * job.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private Context context;
    private ArrayList<Theme> themes;
    private AppDialogHelper helper;
    private PreferenceStore settings;
    private OnThemeClickListener listener;

    ThemeAdapter(Context context, ArrayList<Theme> themes, OnThemeClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.themes = themes;
        initServices();
    }

    private void initServices() {
        setHasStableIds(true);
        helper = new AppDialogHelper(context);
        settings = new PreferenceStore(context);
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, int position0) {
        // The position comes from the holder and is captured by the click listener, so a tap
        // reports the position from the last bind.
        final int position = holder.getAdapterPosition();
        Theme item = themes.get(position);
        holder.checkBox.setText(item.name);
        holder.checkBox.setChecked(settings.getTheme() == item.layout);
        holder.icon.setImageDrawable(item.icon);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the card's scale animation starts.
                listener.onThemeClick(themes.get(position), position);
                helper.animateView(holder.card, R.anim.scale_in);
            }
        });
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_theme, parent, false);
        return new ThemeHolder(v);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching setHasStableIds(true) in initServices.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only rebound to the row it was made
        // for.
        return position;
    }

    public interface OnThemeClickListener {
        void onThemeClick(Theme theme, int position);
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private CardView card;
        private ImageView icon;

        ThemeHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cbTheme);
            card = (CardView) view.findViewById(R.id.rlMain);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }
}
