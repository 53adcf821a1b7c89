/*
 * Connects a Play Billing client as soon as the screen is created, asks it for the details of four
 * subscription SKUs and shows what comes back in a RecyclerView through SkuAdapter, which is
 * handed the same BillingClient. Control runs from onCreate to loadSubscriptionSkus, then through
 * the asynchronous setup and SKU-detail callbacks. A dropped service connection re-enters
 * loadSubscriptionSkus, and connectRetries counts those entries. Purchase results arrive in
 * onPurchasesUpdated because the client is built with this activity as its listener; only the
 * failure path there acts, setting flag three in PreferenceStore and showing a dialog or sending
 * an error report.
 */
package com.brisalix.harakatpad.sub;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.brisalix.harakatpad.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import util.ResponseCodeMapper;
import adapters.SkuAdapter;

public class PurchaseActNew extends BaseActivity implements PurchasesUpdatedListener {
    public FirebaseManager dataHelper;
    public PreferenceStore prefs;
    private RecyclerView inAppRecycler, subsRecycler;
    private AppDialogHelper appUtil;
    /**
     * Counts every entry into loadSubscriptionSkus, including re-entries after a dropped
     * connection, for the lifetime of this activity.
     */
    private int connectRetries = 0;
    private Context context;
    private BillingClient billingClient;


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
        } else {
            // 7 is BillingResponseCode.ITEM_ALREADY_OWNED in the billing library; this branch is
            // also reached by an OK code that came with a null list.
            if (billingResult.getResponseCode() == 7) {
                prefs.setFlagThree(true);
                appUtil.showInfoDialog("You Already Purchased, Restart the app to get effect --");
            } else {
                prefs.setFlagThree(false);
            }

            // 1 is USER_CANCELED; every other failure code, 7 included, is reported, with text
            // made of the mapped code name, an underscore, the package name, two underscores and
            // the library's debug message.
            if (billingResult.getResponseCode() == 1) {
                appUtil.showInfoDialog("Purchase Cancelled");
            } else {
                new app.messaging.FcmSender(context).notifyPurchaseError(prefs.getSlotStringB(), ResponseCodeMapper.describe(billingResult.getResponseCode()) + "_" + appUtil.getPackageName() + "__" + billingResult.getDebugMessage(), prefs.getSlotStringA());
            }
            // Runs after both checks, so flag three is left false whatever the failure code was.
            prefs.setFlagThree(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_purchase_new);
        context = this;
        appUtil = new AppDialogHelper(this);
        dataHelper = new FirebaseManager(this);
        prefs = dataHelper.prefs;


        inAppRecycler = findViewById(R.id.rvSkuInApp);
        inAppRecycler.setLayoutManager(new LinearLayoutManager(context));

        subsRecycler = findViewById(R.id.rvSkuSubs);
        subsRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The library requires enablePendingPurchases before build, and passing this as listener
        // routes purchase results to onPurchasesUpdated above.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        loadSubscriptionSkus();

    }

    private void loadSubscriptionSkus() {
        int maxRetries = 10;
        connectRetries++;

        // With maxRetries at 10, the eleventh and every later entry show this dialog.
        if (connectRetries > maxRetries) {
            appUtil.showInfoDialog("Can't connect Now , Try Later");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                loadSubscriptionSkus();
            }


            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK ends here with no SKU query and nothing shown.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    
                    appUtil.logDebug("BillingClient.BillingResponseCode.OK");
                    List<String> skuList = new ArrayList<>();
                    skuList.add("hrkdm_add_one_month_notes");
                    skuList.add("hrkdm_add_three_month_notes");
                    skuList.add("hrkdm_add_six_month_notes");
                    skuList.add("hrkdm_add_twelve_month_notes");

                    SkuDetailsParams.Builder subParams = SkuDetailsParams.newBuilder();
                    subParams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(subParams.build(), (billingResult1, skuDetailsListSubs) -> {
                        // A null list leaves the recycler without an adapter.
                        if (skuDetailsListSubs == null) {
                            return;
                        }
                        appUtil.logDebug("skuDetailsListSubs size = " + skuDetailsListSubs.size());
                        SkuAdapter subsSkuAdapter = new SkuAdapter(PurchaseActNew.this, skuDetailsListSubs,billingClient);
                        inAppRecycler.setAdapter(subsSkuAdapter);
                    });
                }
            }

        });
    }





    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };
}
