/*
 * Runs the screen where the user buys the premium in-app product or one of three subscriptions
 * through the Play Billing client, and mirrors each purchase into a Firestore purchases
 * collection. onCreate wires the views and calls startBilling, which connects the client; a
 * successful connection triggers loadProducts, which fills two SKU lists, and checkPurchases,
 * which reads owned items and updates the stored purchase flags. New purchases arrive in
 * onPurchasesUpdated, which saves them in PreferenceStore, writes a record keyed by order id and
 * sends a notification through FcmSender. The FCM token and install id kept in PreferenceStore are
 * shared by every path that writes to Firestore, and generateTokenAndSend fetches the token first
 * when it is still empty.
 */
package com.brisalix.harakatpad.sub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.messaging.FcmSender;
import app.prefs.PreferenceStore;

import base.BaseActivity;

import util.ResponseCodeMapper;
import adapters.SkuAdapter;
import com.androidnetworking.AndroidNetworking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.android.billingclient.api.PurchasesUpdatedListener;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Implementing PurchasesUpdatedListener lets the client built in setupBillingClient2 deliver
 * purchase outcomes to onPurchasesUpdated through setListener(this).
 */
public class PurchaseAct extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Reassigned to the same activity in onCreate; the anonymous callbacks use it to build
     * FcmSender instances and dialogs, because inside them "this" is the callback object.
     */
    private Context ctx = this;
    public FirebaseManager dataHolder;
    public PreferenceStore prefs;
    private Animation rollAnimation;
    /**
     * While true, onCreate opens PurchaseDebugAct and finishes before any view or billing setup
     * runs.
     */
    boolean debugMode =true;
    private BillingClient billingClient;
    /**
     * Set by checkPurchases and read later by the support-mail click listener and the debug
     * long-press listener, so those listeners use whichever purchase the most recent check found.
     */
    private Purchase lastPurchase;
    private SwitchMaterial bypassSwitch;
    private RecyclerView subsList, inAppList;
    private TextView usesPointsView, getMorePointsView, titleView;
    private AppDialogHelper helper;
    private AdManager adManager;

    
    /**
     * Runs once from onCreate; when a token is already stored it does nothing, so the Firestore
     * update in onTokenFetched only happens on a first fetch.
     */
    private void ensureFcmToken() {
        // If we don't have a token yet, try to get/refresh it
        if (prefs.getFcmToken().isEmpty()) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::onTokenFetched);
        }
    }

    /**
     * The progress shown here is hidden in onTokenFetchedForSend, whether or not the fetch
     * succeeds.
     */
    private void fetchTokenAndSend(View v) {
        // Show progress while fetching the token
        helper.showProgress();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(t -> {
        onTokenFetchedForSend(v, t);});
    }

    // Callback for fetch
    private  void onTokenFetched(Task<String> t) {
            // On failure the stored token stays empty, so ensureFcmToken tries again the next time
            // the screen is created.
            if (!t.isSuccessful()) {
                helper.log("Fetching FCM registration token failed\n" + t.getException());
                return;
            }
            String token = t.getResult();
            helper.log("Token : " + token);
            prefs.setFcmToken(token);
            // Both the token and an order id are needed because the document id is the order id;
            // the write uses set without merge, so it replaces the document with just these three
            // fields.
            if (!prefs
                    .getFcmToken().isEmpty() && !prefs.getOrderId().isEmpty())

            {
                HashMap<String, Object> hm = new HashMap<>();
                hm.put("fb_token", prefs.getFcmToken());
                hm.put("install_id", prefs.getInstallId());
                hm.put("userid", prefs.getInstallId());
                dataHolder.purchasesRef.document(prefs.getOrderId()).set(hm);
            }
        }

    /**
     * Used as the Firestore failure handler in generateTokenAndSend, so the message shows the
     * exception text from the failed write.
     */
    private void onTokenError(Exception e) {
        helper.showMessage("Try Later: \n" + e.getMessage());
    }

    
	/**
	 * After the token is stored, calling generateTokenAndSend again passes its empty-token check,
	 * so the request goes on instead of fetching the token a second time.
	 */
	private void  onTokenFetchedForSend(View v, Task<String> t) {
            helper.hideProgress();
            if (!t.isSuccessful()) {
                helper.log("Fetching FCM registration token failed\n" + t.getException());
                helper.showMessage("Fetching FCM registration token failed\n" + t.getException());
                return;
            }

            String token = t.getResult();
            helper.log("Token : " + token);
            prefs.setFcmToken(token);
            generateTokenAndSend(v);
        }

	/**
	 * Response code 0 is the billing OK code; a null list or any other code puts the failure text
	 * in the title and leaves the in-app list empty.
	 */
	private void onInAppSkusLoaded(BillingResult billingResult, List list) {
            if(list==null||billingResult.getResponseCode()!=0){
                showStatus(getString(R.string.cant_load_sub), false);
                return;
            }else {
                helper.log("skuDetailsListInApp size = "+list.size());
                new InAppSkuLoader().execute(list);
            }
        } 
	private void onSubsSkusLoaded(BillingResult billingResult, List list) {
            if(list==null||billingResult.getResponseCode()!=0){
                showStatus(getString(R.string.cant_load_sub), false);
                return;
            }else {
                helper.log("skuDetailsListSubs size = "+list.size());
                new SubsSkuLoader().execute(list);
            }
        }

    /**
     * Shows both lists before the queries start; each list gets its adapter later, when its
     * asynchronous query returns.
     */
    private void loadProducts() {
        setListVisibility(View.VISIBLE);
        loadInAppSkus();
        loadSubscriptionSkus();
    } 

    private void loadInAppSkus() {
        helper.log("loadSkuParamsInApp()");
        List<String> skuList = new ArrayList<>();
        skuList.add("hrkdm_full_option");
        // The "inapp" type asks only for one-time products, so the subscription ids must go
        // through the separate "subs" query below.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build();
        billingClient.querySkuDetailsAsync(params, this::onInAppSkusLoaded);
    }

    private void loadSubscriptionSkus() {
        helper.log("loadSkuParamsSubs()");
        List<String> skuList = new ArrayList<>();
        skuList.add("hrkdm_add_six_month_notes");
        skuList.add("hrkdm_add_three_month_notes");
        skuList.add("hrkdm_add_twelve_month_notes");
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build();
        billingClient.querySkuDetailsAsync(params, this::onSubsSkusLoaded);
    }

    /**
     * With append true the message goes on a new line under the current title, e.g. "Connecting"
     * plus "Products" gives "Connecting\nProducts"; with append false it replaces the title.
     */
    private void showStatus(String message, boolean append) {
        titleView.setVisibility(View.VISIBLE);
        String text = append ? (titleView.getText().toString() + "\n" + message) : message;
        titleView.setText(text);
    }

    /**
     * Reads owned subscriptions and in-app items from the billing client, then either clears the
     * stored purchase state or shows the newest found purchase and offers a support-mail link.
     */
    private void checkPurchases() {
        helper.log("purchaseList()");
        Purchase.PurchasesResult subsResult = billingClient.queryPurchases("subs");
        Purchase.PurchasesResult inAppResult = billingClient.queryPurchases("inapp");

        List<Purchase> subsPurchases = subsResult.getPurchasesList();
        List<Purchase> inAppPurchases = inAppResult.getPurchasesList();

        // A null subscription list only clears the purchased flag when the device is online, so a
        // device that has gone offline keeps its earlier stored state.
        if (subsPurchases == null) {
            helper.logError("lst != null");
            if (helper.isOnline()) {
                prefs.setPurchased(false);
            }
            return;
        }

        helper.log(subsPurchases.size() + "= size");
        // With nothing owned, every stored purchase field is reset, so a refunded or expired item
        // no longer counts as purchased.
        if (subsPurchases.size() == 0 && inAppPurchases.size() == 0) {
            loadProducts();
            prefs.setPurchased(false);
            prefs.setPurchaseSku("");
            prefs.setPurchaseOrderId("");
            prefs.setPurchaseJson("");
            return;
        }

        loadProducts();
        // A subscription takes priority: the first subscription is used if there is one, otherwise
        // the first in-app item.
        lastPurchase = subsPurchases.size() > 0 ? subsPurchases.get(0) : inAppPurchases.get(0);

        prefs.setPurchased(true);
        getMorePointsView.setVisibility(View.VISIBLE);
        getMorePointsView.setText(R.string.any_issue);
        getMorePointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = "HRKD: MY ORDER ID:" + lastPurchase.getOrderId();
                // The mail body carries the order id, app value, Android version and install id so
                // that support can match the message to a Firestore record.
                String message = "HRKD: MY ORDER ID:[" + lastPurchase.getOrderId() + " App:" + helper.surahCount + " And:" + helper.getAndroidVersion() + " InsId:" + prefs.getInstallId() + getString(R.string.pls_type_message);
                // Uri.encode escapes spaces and symbols in subject and body so that the mailto URI
                // stays valid.
                String mailto = "mailto:support@mail.example?&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message);
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse(mailto));
                startActivity(emailIntent);
            }
        });

        // Locale.ENGLISH keeps the digits Latin whatever the device language, and getPurchaseTime
        // is epoch milliseconds, which format accepts as a Number.
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        String itemsMessage = getString(R.string.you_have_already) + lastPurchase.getOrderId() + getString(R.string.item_id) + lastPurchase.getSkus().get(0) + getString(R.string.on) + ft.format(lastPurchase.getPurchaseTime());
        titleView.setText(itemsMessage);

        // The long-press that shows the raw purchase JSON is only attached when the helper's debug
        // flag is set.
        if (helper.debugMode) {
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    helper.showMessage(lastPurchase.getOriginalJson());
                    return true;
                }
            });
        }
        // Same token-to-order link as in onTokenFetched, repeated here so that it is written even
        // when the token was already stored before this screen opened.
        if (!prefs.getFcmToken().isEmpty() && !prefs.getOrderId().isEmpty()) {
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("fb_token", prefs.getFcmToken());
            hm.put("install_id", prefs.getInstallId());
            hm.put("userid", prefs.getInstallId());
            dataHolder.purchasesRef.document(prefs.getOrderId()).set(hm);
        }
    }

    private void setListVisibility(int visibility) {
        inAppList.setVisibility(visibility);
        subsList.setVisibility(visibility);
    }

    /**
     * Hides both lists, then builds a new billing client and starts its connection; the lists
     * reappear only through loadProducts after a successful setup.
     */
    private void setupBillingClient2() {
        helper.log("setupBillingClient()");
        setListVisibility(View.GONE);
        boolean isOffline = helper.isOffline();
        if (isOffline) {
            showStatus(getString(R.string.no_int_click), true);
            return;
        }
        else
        helper.showProgress();
        // The billing library requires enablePendingPurchases before build, and setListener(this)
        // is what routes purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // billing 4.0.0 calls this on its own thread: the screen is changed on the main one
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    runOnUiThread(() -> onBillingSetupFinished(billingResult));
                    return;
                }
                helper.hideProgress();
                int responseCode = billingResult.getResponseCode();
                String message;
                boolean isSuccess;
                // Code 0 loads products and checks purchases, then replaces the title with the
                // products text; any other code appends the "billing not available" text under the
                // current title.
                if (responseCode == 0) {
                    helper.log("BillingClient.BillingResponseCode.OK");
                    loadProducts();
                    checkPurchases();
                    message = getString(R.string.products);
                    isSuccess = false;
                } else {
                    helper.logError("failed to connect to billing " + responseCode);
                    message = getString(R.string.billing_no_temp);
                    isSuccess = true;
                }
                showStatus(message, isSuccess);
            }

            @Override
            public void onBillingServiceDisconnected() {
                helper.hideProgress();
                helper.log("you are disconnected from the billing service");
            }
        });
    }
	private View.OnClickListener createBypassClickListener(SwitchMaterial sw) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        }

    /**
     * Called from onCreate and from every title tap; when offline it asks the user to connect and
     * tap, which leads back here.
     */
    private void startBilling() {
        helper.log("LoadBilling()");
        boolean isOffline = helper.isOffline();
        if (isOffline) {
            showStatus(getString(R.string.no_int_connect_and_click), false);
            return;
        }
        showStatus(getString(R.string.connecting), false);
        setupBillingClient2();
    }

    public void MyAnimatorOnClick(View v) {
        playAnimation(v, R.anim.exit_anim);
    }

    /**
     * Makes sure a token and install id exist, then writes a "Premium Request" record to Firestore
     * and notifies through FcmSender, using the stored order id when there is one and otherwise
     * the install id as the document key.
     */
    public void generateTokenAndSend(View v) {
        if (prefs.getFcmToken().isEmpty()) {
            fetchTokenAndSend(v);
            return;
        }
        // An install id reading "0" gets a new one made from a random UUID and the device id; if
        // building it throws, a fixed prefix plus the device id is used.
        if (prefs.getInstallId().equals("0")) {
            try {
                prefs.setInstallId(UUID.randomUUID().toString() + "_" + helper.getDeviceId());
            } catch (Exception e) {
                prefs.setInstallId("14124__" + helper.getDeviceId());
            }
        }
        String token = prefs.getFcmToken();
        // With no stored order id, the install id becomes the document key, so repeated requests
        // from one install overwrite the same document.
        if (prefs.getOrderId().isEmpty()) {
            String orderId = prefs.getInstallId();
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("fb_token", prefs.getFcmToken());
            hm.put("install_id", prefs.getInstallId());
            hm.put("userid", prefs.getInstallId());
            // This plain set replaces the document with the token fields first; the merge write
            // below then adds the full request record on top.
            dataHolder.purchasesRef.document(orderId).set(hm)
                    ;
            // Fields without real purchase data get fixed filler values such as "100" or null, so
            // the record has the same shape as the records written in onPurchasesUpdated.
            FzPur purchaseRecord = new FzPur();
            purchaseRecord.id_ = orderId;
            purchaseRecord.order_id = orderId;
            purchaseRecord.orderId = orderId;
            purchaseRecord.time_ = helper.currentTime();
            purchaseRecord.token_ = "100";
            purchaseRecord.sku_ = "Premium Request : " + helper.getDeviceName();
            purchaseRecord.json_ = "100";
            purchaseRecord.refund_ = false;
            purchaseRecord.free_ = false;
            purchaseRecord.expiry_ = 0;
            purchaseRecord.bypass_ = false;
            purchaseRecord.error_ = false;
            purchaseRecord.autoRenewing = true;
            purchaseRecord.countryCode = null;
            purchaseRecord.developerPayload = null;
            purchaseRecord.expiryTimeMillis = null;
            purchaseRecord.kind = null;
            purchaseRecord.priceCurrencyCode = null;
            purchaseRecord.priceAmountMicros = "100";
            purchaseRecord.userCancellationTimeMillis = "100";
            purchaseRecord.purchaseType = 100;
            purchaseRecord.cancelReason = 100;
            purchaseRecord.acknowledgementState = 100;
            purchaseRecord.startTimeMillis = "";
            purchaseRecord.STATE_ = 100;
            purchaseRecord.app_version_ = helper.surahCount;
            purchaseRecord.and_version_ = helper.getAndroidVersion();
            purchaseRecord.userid = prefs.getInstallId();
            purchaseRecord.install_id = prefs.getInstallId();
            purchaseRecord.fb_token = token;
            purchaseRecord.error_ = false;
            helper.showProgress();
            // The FCM notification is sent only after the Firestore write succeeds; a failed write
            // goes to onTokenError and nothing is sent.
            dataHolder.purchasesRef.document(purchaseRecord.order_id).set(purchaseRecord, SetOptions.merge())
                    .addOnSuccessListener(aVoid -> {
                        helper.hideProgress();
                        // Both callbacks show the same confirmation, so the user sees one message
                        // whether the notification was delivered or not.
                        new FcmSender(ctx, new FcmSender.SendCallback() {
                            @Override
                            public void onSuccess(String msgId) {
                                helper.showMessage("Your Request has been sent to the developer.. You will get notification when it has approved");
                            }

                            @Override
                            public void onFailure(String error) {
                                helper.showMessage("Your Request has been sent to the developer.. You will get notification when it has approved");
                            }
                        }).notifyPurchase(purchaseRecord, purchaseRecord.order_id);
                    })
                    .addOnFailureListener(e -> onTokenError(e)
            );

        } else {
            // When an order id is stored, the record is built but not written to Firestore, and
            // notifyPurchase gets null with the stored order id.
            FzPur purchaseRecord = new FzPur();
            purchaseRecord.id_ = prefs.getOrderId();
            purchaseRecord.order_id = prefs.getOrderId();
            purchaseRecord.orderId = prefs.getOrderId();
            purchaseRecord.time_ = helper.currentTime();
            purchaseRecord.token_ = "100";
            purchaseRecord.sku_ = "Premium Request : " + helper.getDeviceName();
            purchaseRecord.json_ = "100";
            purchaseRecord.refund_ = false;
            purchaseRecord.free_ = false;
            purchaseRecord.expiry_ = 0;
            purchaseRecord.bypass_ = false;
            purchaseRecord.error_ = false;
            purchaseRecord.autoRenewing = true;
            purchaseRecord.countryCode = null;
            purchaseRecord.developerPayload = null;
            purchaseRecord.expiryTimeMillis = null;
            purchaseRecord.kind = null;
            purchaseRecord.priceCurrencyCode = null;
            purchaseRecord.priceAmountMicros = "100";
            purchaseRecord.userCancellationTimeMillis = "100";
            purchaseRecord.purchaseType = 100;
            purchaseRecord.cancelReason = 100;
            purchaseRecord.acknowledgementState = 100;
            purchaseRecord.startTimeMillis = "";
            purchaseRecord.STATE_ = 100;
            purchaseRecord.app_version_ = helper.surahCount;
            purchaseRecord.and_version_ = helper.getAndroidVersion();
            purchaseRecord.userid = prefs.getInstallId();
            purchaseRecord.install_id = prefs.getInstallId();
            purchaseRecord.fb_token = token;
            new FcmSender(ctx, new FcmSender.SendCallback() {
                @Override
                public void onSuccess(String msgId) {
                    helper.showMessage("Your Request has been sent to the developer.. You will get notification when it has approved");
                }

                @Override
                public void onFailure(String error) {
                    helper.showMessage("Your Request has been sent to the developer.. You will get notification when it has approved");
                }
            }).notifyPurchase(null, prefs.getOrderId());
        }
    }

    /**
     * Below 200 uses, the request goes ahead only after the user types the expected name, compared
     * in lower case so capitalization does not matter; from 200 uses on it goes straight to
     * generateTokenAndSend.
     */
    public void generateTokenAndSenddd(View v) {
        if (prefs.getUsageCount() < 200) {
            helper.toast("Used Only " + prefs.getUsageCount() + " times");
            helper.showInputDialog("", "app_developer_name", "This App developer Name??", new AppDialogHelper.InputCallback() {

                @Override
                public void onConfirm(String inputValue, String prefKey) {
                    if (inputValue.toLowerCase().equals("sample studio")) {
                        generateTokenAndSend(v);
                    } else {
                        helper.showMessage("Sorry, Incorrect");
                    }
                }

                @Override
                public void onCancel(String prefKey) {
                }
            });
        } else {
            generateTokenAndSend(v);
        }
    }

    /**
     * The AdManager fills the template view in the layout; onStop cancels its timers.
     */
    public void loadNativeAd() {
        TemplateView myTemplate = (TemplateView) findViewById(R.id.my_template);
        adManager.showNativeAd(myTemplate);

    } 
	@Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {
                try {
                    // Only the first SKU of each purchase is used for the stored SKU, for the
                    // Firestore record and for the expiry.
                    String purchaseSku = purchase.getSkus().get(0);
                    // For subscriptions matching none of computeExpiry's month names, the expiry
                    // is one day after the purchase time.
                    long expiryDate = computeExpiry(purchase.getPurchaseTime(), purchaseSku);
                    helper.log(purchase.getOriginalJson());
                    // Several purchases in one callback each overwrite the same preference keys,
                    // so the last purchase in the list is what stays stored.
                    prefs.setPurchaseJson(new FzPur().toPurchaseToStringJson(purchase));
                    prefs.setPurchaseSku(purchaseSku);
                    prefs.setFreeVersion(false);
                    prefs.setPurchased(true);
                    prefs.setPurchaseOrderId(purchase.getOrderId());
                    // The VIP icon is only hidden when the preferences report a subscription,
                    // which is read after the purchased flags above have been set.
                    if (prefs.isSubscribed()) {
                        findViewById(R.id.ivVipKb).setVisibility(View.GONE);
                    }
                    prefs.setShowAds(false);
                    usesPointsView.setTextColor(Color.parseColor("#ff77ff77"));
                    FzPur purchaseRecord = new FzPur();
                    purchaseRecord.id_ = purchase.getOrderId();
                    purchaseRecord.order_id = purchase.getOrderId();
                    purchaseRecord.orderId = purchase.getOrderId();
                    purchaseRecord.time_ = purchase.getPurchaseTime();
                    purchaseRecord.token_ = purchase.getPurchaseToken();
                    purchaseRecord.sku_ = purchaseSku;
                    purchaseRecord.json_ = purchase.getOriginalJson();
                    purchaseRecord.refund_ = false;
                    purchaseRecord.free_ = false;
                    purchaseRecord.expiry_ = expiryDate;
                    purchaseRecord.bypass_ = false;
                    purchaseRecord.error_ = false;
                    purchaseRecord.autoRenewing = true;
                    purchaseRecord.countryCode = null;
                    purchaseRecord.developerPayload = null;
                    purchaseRecord.expiryTimeMillis = null;
                    purchaseRecord.kind = null;
                    purchaseRecord.priceCurrencyCode = null;
                    purchaseRecord.priceAmountMicros = "100";
                    purchaseRecord.userCancellationTimeMillis = "100";
                    purchaseRecord.purchaseType = 100;
                    purchaseRecord.cancelReason = 100;
                    purchaseRecord.acknowledgementState = 100;
                    purchaseRecord.startTimeMillis = "" + purchase.getPurchaseTime();
                    purchaseRecord.STATE_ = purchase.getPurchaseState();
                    purchaseRecord.app_version_ = helper.surahCount;
                    purchaseRecord.and_version_ = helper.getAndroidVersion();
                    purchaseRecord.userid = prefs.getInstallId();
                    purchaseRecord.install_id = prefs.getInstallId();
                    purchaseRecord.fb_token = prefs.getFcmToken();

                    // 132213 is the marker returned when the expiry could not be computed
                    if (expiryDate == 132213) {
                        purchaseRecord.error_ = true;
                    }
                    // Merge keeps any fields already in the order's document, such as the token
                    // fields written by onTokenFetched or checkPurchases.
                    dataHolder.purchasesRef.document(purchase.getOrderId()).set(purchaseRecord, SetOptions.merge())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    // The unlock dialog cannot be dismissed except through its
                                    // button, which recreates the activity so that the screen
                                    // reloads with the new purchase state.
                                    new FcmSender(ctx).notifyPurchase(purchaseRecord, purchase.getOrderId());
                                    new AlertDialog.Builder(ctx)
                                            .setTitle(R.string.congrats_unlocked)
                                            .setCancelable(false)
                                            .setMessage("2131820950\n Restart Your device for Disabling all Ads..")
                                            .setPositiveButton(R.string.enjoy, (d, which) -> recreate())
                                            .create()
                                            .show();
                                }
                            })
                            .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A failed write is reported with the failing order id in the
                                    // text, while the last argument passes the stored order id
                                    // from preferences.
                                    helper.logError(e.getMessage());
                                    new FcmSender(ctx)
                                            .notifyPurchaseError(
                                                    prefs.getUserName(),
                                                    "pur_entr_db Failed : " + purchase.getOrderId() + "\n" + e.getLocalizedMessage(),
                                                    prefs.getOrderId()
                                            );
                                }
                            });
                } catch (Exception e) {
                    // Any exception while handling one purchase, such as a purchase with no SKUs,
                    // sends a bare notification for that order and moves on to the next purchase.
                    new FcmSender(ctx).notifyPurchase(null, purchase.getOrderId());
                }
            }
        } else {
            // Code 7 is the library's item-already-owned code.
            if (billingResult.getResponseCode() == 7) {
                prefs.setPurchased(true);
                helper.showMessage("You Already Purchased, Restart the app to get effect --");
            } else {
                prefs.setPurchased(false);
            }
            // Code 1 is user cancellation, which is only shown to the user; every other code is
            // reported with its described name, the device name and the library's debug message.
            if (billingResult.getResponseCode() == 1) {
                helper.showMessage("Purchase Cancelled");
            } else {
                new FcmSender(ctx)
                        .notifyPurchaseError(
                                prefs.getUserName(),
                                ResponseCodeMapper.describe(billingResult.getResponseCode()) + "_" + helper.getDeviceName() + "__" + billingResult.getDebugMessage(),
                                prefs.getOrderId()
                        );
            }
            prefs.setPurchased(false);
        }
    } 
	/**
	 * bringToFront raises the view above its siblings so that the animation is not drawn
	 * underneath them.
	 */
	public void playAnimation(View view, int animationResourceId) {
        view.bringToFront();
        rollAnimation = AnimationUtils.loadAnimation(getBaseContext(), animationResourceId);
        view.startAnimation(rollAnimation);
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips setContentView, so none of the fields below are set
        // in this case.
        if (debugMode) {
            startActivity(new Intent(PurchaseAct.this, PurchaseDebugAct.class));
            finish();
            return;
        }
        setContentView(R.layout.act_purchase);
        ctx = PurchaseAct.this;
        helper = new AppDialogHelper(this);
        dataHolder = new FirebaseManager(this);
        prefs = dataHolder.prefs;
        adManager = new AdManager(this);
        helper.log("prefSub =  " + prefs.isSubscribed());
        helper.log("white_listed =  " + prefs.isWhiteListed());
        // AndroidNetworking must be initialized before any of its requests run; calling it here
        // covers the FcmSender calls made from this screen.
        AndroidNetworking.initialize(getApplicationContext());
        usesPointsView = findViewById(R.id.tvUsesPoints);
        getMorePointsView = findViewById(R.id.btGetMorePoints);
        titleView = findViewById(R.id.tvTitle1);
        inAppList = findViewById(R.id.rvSkuInApp);
        inAppList.setLayoutManager(new LinearLayoutManager(ctx));
        subsList = findViewById(R.id.rvSkuSubs);
        subsList.setLayoutManager(new LinearLayoutManager(ctx));
        rollAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.roll_in_wb);
        bypassSwitch = (SwitchMaterial) findViewById(R.id.swAnd10ByPass);
        // The bypass switch is only shown when the helper's int value is above 27.
        if (helper.getIntValue() > 27) {
            bypassSwitch.setVisibility(View.VISIBLE);
        }
        // Tapping the title runs startBilling again, which is the retry path after offline or
        // failed-connection messages.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBilling();
            }
        });
        // The "NOW" action is passed to SubscriptionCheckerService2 each time this screen is
        // created.
        Intent serviceIntent = new Intent(this.getApplicationContext(), SubscriptionCheckerService2.class);
        serviceIntent.setAction("NOW");
        startService(serviceIntent);
        loadNativeAd();
        startBilling();
        // The cast is redundant because bypassSwitch is already a SwitchMaterial.
        SwitchMaterial sw = (SwitchMaterial) bypassSwitch;
        sw.setOnClickListener(createBypassClickListener(sw));
        ensureFcmToken();
    } 
	/**
	 * Hands the query result through doInBackground unchanged so that the adapter is set in
	 * onPostExecute, which runs on the main thread.
	 */
	private class InAppSkuLoader extends AsyncTask<List<SkuDetails>, Integer, List<SkuDetails>> {
        private List<SkuDetails> skus;

	@Override
            protected List<SkuDetails> doInBackground(List<SkuDetails>... skuList) {
                skus = skuList[0];
                return skus;
            }

	@Override
            protected void onPostExecute(List<SkuDetails> skuDetailsList) {
                super.onPostExecute(skuDetailsList);
                // The adapter gets the billing client so that its rows can start purchase flows on
                // the same client that delivers onPurchasesUpdated.
                SkuAdapter adapter = new SkuAdapter(PurchaseAct.this, skuDetailsList, billingClient);
                inAppList.setAdapter(adapter);
                // This loader and SubsSkuLoader both set the title, so the text seen is from
                // whichever query finishes last.
                titleView.setText(getString(R.string.subscriptions) + " & " + getString(R.string.products));
            }
        }

    /**
     * Same pass-through as InAppSkuLoader, but it fills the subscription list and sets a shorter
     * title.
     */
    private class SubsSkuLoader extends AsyncTask<List<SkuDetails>, Integer, List<SkuDetails>> {
        private List<SkuDetails> skus;

	@Override
            protected List<SkuDetails> doInBackground(List<SkuDetails>... skuList) {
                skus = skuList[0];
                return skus;
            }

	@Override
            protected void onPostExecute(List<SkuDetails> skuDetailsList) {
                super.onPostExecute(skuDetailsList);
                SkuAdapter adapter = new SkuAdapter(PurchaseAct.this, skuDetailsList, billingClient);
                subsList.setAdapter(adapter);
                titleView.setText(getString(R.string.products));
            }
        }
	@Override
    protected void onStop() {
        try {
            // Errors from cancelling the ad timers are ignored so that super.onStop always runs.
            adManager.cancelTimers();
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * Adds a fixed number of days to the purchase time and returns the result, in the device's
     * time zone, as a 14-digit yyyyMMddHHmmss number. For example, a SKU containing "three_month"
     * gets 92 days, so a purchase at day D returns the digits of D plus 92 days at the same hour,
     * minute and second. A SKU containing none of the three names gets 1 day.
     */
    public long computeExpiry(long currentDate, String subscriptionName) {
        try {
            int daysToAdd = 1;
            if (subscriptionName.contains("one_month")) {
                daysToAdd = 31;
            } else if (subscriptionName.contains("three_month")) {
                daysToAdd = 92;
            } else if (subscriptionName.contains("one_year")) {
                daysToAdd = 365;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(currentDate));
            // DAY_OF_YEAR addition rolls over into the next year, so 92 days from late in a year
            // lands in the next one.
            cal.add(Calendar.DAY_OF_YEAR, daysToAdd);
            Date newDate = new Date(cal.getTimeInMillis());
            // Parsing the formatted digits gives a long that sorts the same way as time; 14 digits
            // fit in a long with room to spare.
            return Long.parseLong(formatter.format(newDate));
        } catch (Exception e) {
            return 132213;
        }
    }

}
