/*
 * Binds the menu items of one group into cards showing a name, an icon and a favourite star, and
 * forwards card taps to the listener. Whether this app's keyboard is enabled is checked once in
 * the constructor and sets each card's opacity at bind time. Favourites live as a comma-separated
 * string in the preference store: bindFavorite draws the star from that string and toggleFavorite
 * rewrites it, then sends a local broadcast built on the shared intent so the menu can be
 * refreshed.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemHolder> {
    private Context context;
    private ArrayList<ItemMn> items;
    private PreferenceStore settings;
    private AppDialogHelper helper;
    private OnMenuItemClickListener listener;
    private boolean keyboardEnabled = false;
    /**
     * Built once per adapter; the constructor sets its action and each toggle sets the same extra,
     * so every broadcast is identical.
     */
    Intent intent = new Intent();

    MenuItemAdapter(Context context, ArrayList<ItemMn> items, OnMenuItemClickListener listener, PreferenceStore settings) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.settings = settings;
        intent.setAction(WordsDataBaseUpdater.ACTION_DICTIONARY);
        setHasStableIds(true);
        // Read once, so enabling the keyboard while this list is shown changes no opacity until a
        // new adapter is built.
        keyboardEnabled = isKeyboardEnabled();
        initHelper();
    }

    private void initHelper() {
        setHasStableIds(true);
        helper = new AppDialogHelper(context);
    }

    private boolean isKeyboardEnabled() {
        boolean enabled=false;
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null){
            // Matches the package name inside the list's string form, so any enabled input method
            // whose text mentions this package counts.
            enabled = inputMethodManager.getEnabledInputMethodList().toString().contains("com.brisalix.harakatpad");
        }
        return enabled;
    }

    @Override
    public void onBindViewHolder(final MenuItemHolder holder, int position0) {
        final int position = holder.getAdapterPosition();
        // Holders are never recycled, so the star and click listeners set here stay tied to this
        // row.
        holder.setIsRecyclable(false);
        final ItemMn item = items.get(position);
        // A null item leaves the card as inflated, with no text, icon or click handler.
        if (item == null) return;
        // the "enable" item stays untouched while the keyboard is disabled
        if (keyboardEnabled && !item.content.equals("enable")) {
            holder.card.setAlpha(1f);
        } else if (!item.content.equals("enable") || keyboardEnabled) {
            // Reached for the "enable" item when the keyboard is enabled and for any other item
            // when it is disabled; both are dimmed to 0.6.
            holder.card.setAlpha(0.6f);
        }

        holder.name.setText(item.name);
        holder.icon.setImageDrawable(item.icon);
        bindFavorite(holder,item);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.animateView(holder.card, R.anim.scale_in);
                listener.onItemClick(items.get(position), position);
            }
        });
    }

    /**
     * The star shows whether the item's content is one of the favourites.
     */
    private void bindFavorite(final MenuItemHolder holder,final ItemMn item) {
        // The surrounding commas make the match exact: with favourites "ab," the text ",ab," does
        // not contain ",a,", so item "a" is not starred.
        if (("," + settings.getMenuFavs()).contains("," + item.content + ",")) {
            Picasso.get().load(R.drawable.favorite_2).into(holder.like);
        } else {
            Picasso.get().load(R.drawable.add_bm_star).into(holder.like);
        }
        holder.like.setOnClickListener(view-> toggleFavorite(item, R.drawable.add_bm_star, holder, R.drawable.favorite_2,view));
    }

    /**
     * Favourites are stored as content values, each followed by a comma. Adding "x" to "a," gives
     * "a,x,", and removing "a" then replaces ",a," in ",a,x," with "," and leaves "x,". A broadcast then asks
     * listeners to refresh the menu.
     */
    private void toggleFavorite(ItemMn item, int not_fav_resource, MenuItemHolder holder, int fav_resource, View view) {
        String favs = "," + settings.getMenuFavs();
        if (favs.contains("," + item.content + ",")) {
            // substring(1) drops the comma prepended above, so the stored string again starts with
            // an entry.
            settings.setMenuFavs(favs.replace("," + item.content + ",", ",").substring(1));
            Picasso.get().load(not_fav_resource).into(holder.like);
        } else {
            // Appends to the stored value, not the comma-prefixed copy, keeping the
            // one-trailing-comma form.
            settings.setMenuFavs(settings.getMenuFavs() + item.content + ",");
            Picasso.get().load(fav_resource).into(holder.like);
        }
        intent.putExtra(android.content.Intent.EXTRA_TEXT,"refresh_menu");
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(
                intent);
    }

    public interface OnMenuItemClickListener {
        void onItemClick(ItemMn item, int position);
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_menu_in_grp, parent, false);
        return new MenuItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class MenuItemHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CardView card;
        private ImageView icon;
        private ImageView like;

        MenuItemHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            card = (CardView) view.findViewById(R.id.rlMain);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            like = (ImageView) view.findViewById(R.id.ivLike);
        }
    }
}
