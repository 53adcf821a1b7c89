/*
 * Builds the rows of a grouped menu list: each ItemMnGrp becomes a native ad row, an FAQ text row,
 * or a titled row holding a horizontal RecyclerView of its menu items. getView inflates a fresh
 * layout on every call and picks the row kind from the group: the name "ad" selects the ad layout,
 * id 100 the FAQ, and id -1 builds its items from the comma-separated favourites kept in the ad
 * manager's settings. Item taps from each inner MenuItemAdapter pass through itemListener to the
 * caller's listener. The AdManager serves both the ad rows and the favourites lookup, so one is
 * created from the context when none is given.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;

import java.util.ArrayList;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;

public class GroupAdapter extends ArrayAdapter<ItemMnGrp> {
    /**
     * HTML rendered into the title view of the group with id 100 through
     * AppDialogHelper.setHtmlText; that row gets no menu items.
     */
    private String faqHtml ="<h3><span style=\"text-decoration: underline; color: #ff0000;\">Most frequently asked questions: -</span></h3>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 1</strong></span><br /><span style=\"color: #00ff00;\"><strong>Why my Android 9/10 device doesn't show Islamic notes (some buttons don't work)?</strong></span><br />- Answer<br />Since you are using latest android devices you have to use the '2.Harakat keyboard', also try vice-versa, then check it shows/works.<br />Still you could not see the 'quick notes', just send an email to <a href=\"mailto:contact@mail.example\">contact@mail.example</a></p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 2</strong></span></p>\n" +
            "<p><span style=\"color: #00ff00;\"><strong>Why there is no word suggestion/ word prediction?</strong></span><br />- Answer<br />Because when typing along with Harakat, there have a chance to slow down your device.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 3</strong></span><br /><strong><span style=\"color: #00ff00;\">Why these ads?</span></strong><br />- Answer<br />Since this app using an third-party database server to provide the quick notes service, it is expensive to use and we have to pay for it. And remember. Whether you paid once or subscribed, those ads will instantly disappear.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 4</strong></span><br /><span style=\"color: #00ff00;\"><strong>How to Remove Ads and activate premium features?</strong></span><br />- Answer<br />Go to Products / Subscriptions - then select a suitable package and pay, while the app will disable all ads.</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #3366ff;\"><strong>- ?? Question No. 5</strong></span><br /><strong><span style=\"color: #00ff00;\">Why harakats are very short?</span></strong><br />- Answer<br />Since your phone won't let you adjust the font size, But\n" +
            "If you pay or subscribe, the Harakats will look great.\n" +
            "Go to Purchase - Products / Subscriptions - then select a suitable package and make a payment, while Harakat will change to the image mode.</p>\n" +
            "<br /><p><strong><span style=\"color: #ff0000;\"><h3>Disclaimer:</h3></span></strong><br /><span style=\"color: #00ff00;\">This keyboard does NOT to Collect any Data from you, such as password, card details, etc.</span>  The Android device will show a warning for any keyboard you installs. <br />For your satisfaction, we recommend to switch to the Default keyboard for typing confidential data.</p>";

    private Context context;
    private AppDialogHelper helper;
    private Activity activity;
    private AdManager adsHelper;
    private MenuItemAdapter.OnMenuItemClickListener listener;

    static private class GroupHolder {
        private TextView title;
        private CardView card;
        private RecyclerView recycler;
        private GridView grid;
        TemplateView template;
    }

    public GroupAdapter(Context context, Activity activity, AppDialogHelper helper, ArrayList<ItemMnGrp> menuGroups, MenuItemAdapter.OnMenuItemClickListener i, AdManager adsHelper) {
        super(context, R.layout.row_menu_grp, menuGroups);
        this.context = context;
        this.helper = helper;
        this.activity = activity;
        this.listener = i;
        this.adsHelper = adsHelper;
        // The favourites row and every inner adapter read adsHelper.settings, so a missing
        // AdManager is replaced here rather than left null.
        if(adsHelper==null) this.adsHelper = new AdManager(context);
    }

    /**
     * One forwarding listener is shared by every inner adapter, so the caller's listener receives
     * the item and its position within that group's list, not the group's position.
     */
    private final MenuItemAdapter.OnMenuItemClickListener itemListener = new MenuItemAdapter.OnMenuItemClickListener() {
        @Override
        public void onItemClick(ItemMn item, int position) {
            listener.onItemClick(item, position);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemMnGrp grp = getItem(position);
        final GroupHolder viewHolder; // view lookup cache stored in tag
        View result;
        // The name is checked before the id, so a group named "ad" becomes an ad row whatever its
        // id.
        if(grp.name.equals("ad")){
            viewHolder = new GroupHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            result = inflater.inflate(R.layout.item_ads,parent,false);
            viewHolder.template = result.findViewById(R.id.my_template);
            result.setTag(viewHolder);
            // [START refresh ad]
            if(adsHelper==null) adsHelper = new AdManager(context);
            // A native ad is requested each time this row is built, since convertView is never
            // reused.
            adsHelper.showNativeAd(viewHolder.template);
            // [END refresh ad]
            return result;
        }
        viewHolder = new GroupHolder();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        result = inflater.inflate(R.layout.row_menu_grp, parent, false);

        viewHolder.card = result.findViewById(R.id.rlMain);
        viewHolder.title = result.findViewById(R.id.tvName);
        viewHolder.recycler = result.findViewById(R.id.rvMenuItem);
        viewHolder.grid = result.findViewById(R.id.gvMenuItem);
        result.setTag(viewHolder);

        // Id 100 is the FAQ group: its title view carries the whole HTML text and the inner list
        // is left without an adapter.
        if (grp.id == 100) {
            helper.setHtmlText(viewHolder.title, faqHtml);
            return result; //no grid view for FAQ
        } else
            viewHolder.title.setText(grp.name);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.recycler.setLayoutManager(horizontalLayoutManagaer);
        viewHolder.recycler.setVisibility(View.VISIBLE);

        // Loaded for every group; for the favourites group (id -1) this list is thrown away just
        // below.
        ArrayList<ItemMn> alItem = ItemMn.getItemGrpById(grp.id, activity);

        if (grp.id == -1) {
            alItem = new ArrayList<>();
            // Favourites are stored as content strings each followed by a comma; split drops the
            // trailing empty piece, so "a,x," yields "a" and "x", looked up in that order.
            String[] favs = adsHelper.settings.getMenuFavs().split(",");
            for (String stringItem : favs) {
                ItemMn foundItm = ItemMn.getItemByContent(stringItem, activity);
                // The lookup result is added unchecked; MenuItemAdapter's bind returns early on a
                // null item, leaving that card blank.
                alItem.add(foundItm);
            }
        }
        // The inner adapter gets the ad manager's preference store, so a star toggled there writes
        // the same setting this group reads.
        MenuItemAdapter miAdapter = new MenuItemAdapter(context, alItem, itemListener, adsHelper.settings);

        viewHolder.recycler.setAdapter(miAdapter);
        return result;
    }
}
