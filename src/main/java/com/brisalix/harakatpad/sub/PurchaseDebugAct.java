/*
 * Lists one one-time product and two subscriptions from Play Billing in a single RecyclerView,
 * checks which purchases the account already owns, and records new purchases. onCreate builds the
 * BillingClient and calls reconnectBilling; a successful setup runs queryOwnedPurchases, which
 * updates the purchase flags in PreferenceStore and then loads product details, while the tabs and
 * a long press on the log load subscription details. Each detail callback replaces its own list,
 * and refreshSkuAdapter merges both into allSkus, the list SkuAdapter was built on. A completed
 * purchase goes from onPurchasesUpdated to handlePurchase, which acknowledges it, stores its
 * fields, writes a Firestore document keyed by order id, sends a notice and opens the success
 * screen.
 */
package com.brisalix.harakatpad.sub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.firestore.SetOptions;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.firebase.SubscriptionCheckerService2;

import base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.ads.AdManager;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.messaging.FcmSender;
import app.prefs.PreferenceStore;
import app.dialog.AndroidHelper;
import util.ResponseCodeMapper;
import adapters.SkuAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class PurchaseDebugAct extends BaseActivity implements PurchasesUpdatedListener {
    public FirebaseManager dataHelper;
    public PreferenceStore prefs;
    /**
     * allSkus is the list instance given to SkuAdapter and is rebuilt in place; inAppSkus and
     * subsSkus are replaced wholesale by the detail callbacks. All three are created in initViews,
     * which must run before the adapter is built.
     */
    List<SkuDetails> allSkus, inAppSkus, subsSkus;
    private AppDialogHelper appUtil;
    private Context context;
    private TextView debugText, inAppTabText, subsTabText, purchasedText;
    private RecyclerView purchaseRecycler;
    private boolean showSubsTab, loadAllOnLongPress;
    private BillingClient billingClient;
    private SkuAdapter skuAdapter;

    /**
     * subsRetries counts reconnectBilling attempts that pass its early-exit check and caps them at
     * ten; inAppRetries is only printed.
     */
    private int subsRetries = 0, inAppRetries = 0;

    private void showInAppsTab(View view) {

        // Emptying the subscription part means the merged list shows only products after the next
        // refreshSkuAdapter; the tick prefix marks the chosen tab.
        subsSkus.clear();
        loadInAppPurchases();
        inAppTabText.setText("✔" + getString(R.string.products));
        subsTabText.setText(getString(R.string.subscriptions));

    }

    private void showSubsTab(View view) {

        // Mirror of showInAppsTab: the product part is emptied so that only subscriptions appear
        // after the next refresh.
        inAppSkus.clear();
        loadSubscriptionSkus();
        subsTabText.setText("✔" + getString(R.string.subscriptions));
        inAppTabText.setText(getString(R.string.products));

    }

    private void openEmailIntent(View view) {
        // The subject holds the order id stored in slot A; the body repeats it and adds
        // surahCount, the SDK version and slot D before the localized prompt.
        String orderId = "HRKD: MY ORDER ID:" + prefs.getSlotStringA();

        String body = "HRKD: MY ORDER ID:["
                + prefs.getSlotStringA()
                + " App:"
                + appUtil.surahCount
                + " And:"
                + appUtil.getSdkVersion()
                + " InsId:"
                + prefs.getSlotD()
                + getString(R.string.pls_type_message);

        // Uri.encode escapes spaces, brackets and colons in the subject and body so that they stay
        // inside their mailto query parameters.
        String uriFormattedString = "mailto:support@mail.example?"
                + "&subject="
                + Uri.encode(orderId)
                + "&body="
                + Uri.encode(body);

        // ACTION_VIEW with a mailto URI lets the system pick a mail app; if none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriFormattedString));
        startActivity(intent);
    }


    private void onInAppSkuDetails(BillingResult billingResult, List skuDetailsList) {
        // Only the list's null-ness is checked, not the response code; a non-null empty list
        // empties the product part of the shown list.
        if (skuDetailsList == null) {
            logMessage("skuDetailsListInApp == null");
            return;
        }
        appUtil.logDebug("skuDetailsListInApps size = " + skuDetailsList.size());
        logMessage("skuDetailsListInApps size = " + skuDetailsList.size());
        inAppSkus = skuDetailsList;
        refreshSkuAdapter();
    }


    /**
     * One shared listener for every acknowledgement that handlePurchase sends.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = result -> {
        onAcknowledgeResult(result);
    };

    private void onAcknowledgeResult(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Marks the Firestore purchase document keyed by the order id in slot A as
            // acknowledged (1), replacing the 100 that handlePurchase writes; the id is read when
            // this callback runs, not when the acknowledgement was sent.
            dataHelper.purchasesRef.document(prefs.getSlotStringA()).update("acknowledgementState", 1);
        }
    }


    private void loadInAppPurchases() {
        logMessage("loadBillingClientPurchases... times2: " + inAppRetries);


        // When billing isn't ready the request is dropped rather than queued; a successful
        // reconnection reaches this method again through queryOwnedPurchases.
        if (!isBillingReady()) {
            appUtil.showShortMessage("Retrying...");
            reconnectBilling();
            return;
        }

        List<String> skuList = new ArrayList<>();

        // One INAPP SKU is requested, and its callback runs onInAppSkuDetails.
        skuList.add("hrkdm_full_option");

        SkuDetailsParams.Builder inAppParams = SkuDetailsParams.newBuilder();
        inAppParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        logMessage("requesting INAPPs.... 1 nos  ");
        billingClient.querySkuDetailsAsync(inAppParams.build(), (billingResult, skuDetailsListInApps) -> {

            onInAppSkuDetails(billingResult, skuDetailsListInApps);

        });
    }


    private void loadSubscriptionSkus() {
        logMessage("loadBillingClientSubs... times: " + subsRetries);

        if (!isBillingReady()) {
            appUtil.showShortMessage("Retrying...");
            reconnectBilling();
            return;
        }


        // Two SUBS SKUs are requested.
        List<String> subsList = new ArrayList<>();
        subsList.add("hrkdm_add_one_month_notes");
        subsList.add("hrkdm_add_six_month_notes");

        logMessage("requesting subscriptions.... 4 nos  ");

        SkuDetailsParams.Builder subParams = SkuDetailsParams.newBuilder();
        subParams.setSkusList(subsList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(subParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsListSub) {

                // A null list leaves subsSkus and the shown list unchanged.
                if (skuDetailsListSub == null) {
                    logMessage("skuDetailsListSubs == null");
                    return;
                }
                appUtil.logDebug("skuDetailsListSubs size = " + skuDetailsListSub.size());
                logMessage("skuDetailsListSubs size = " + skuDetailsListSub.size());
                // Replaces the subscription part and rebuilds the merged list.
                subsSkus = skuDetailsListSub;
                refreshSkuAdapter();

            }
        });
    }


    private void queryOwnedPurchases() {
        appUtil.logDebug("purchaseList()");

        // A reconnection that succeeds calls this method again from onBillingSetupFinished.
        if (!isBillingReady()) {
            appUtil.showShortMessage("Can't load Purchases... try again");
            reconnectBilling();
            return;
        }

        // queryPurchases returns the purchases the library already holds for the account without
        // waiting for a callback; both lists must be non-null for the owned-state update below.
        List<Purchase> lstSub = billingClient.queryPurchases("subs").getPurchasesList();
        List<Purchase> lstInApp = billingClient.queryPurchases("inapp").getPurchasesList();

        if (lstSub != null && lstInApp != null) {

            appUtil.logDebug(lstSub.size() + "= size subs");
            appUtil.logDebug(lstInApp.size() + "= size inApps");

            // With nothing owned of either type, flag three is cleared and slots B, A and E are
            // emptied, so no earlier order id or purchase record stays stored.
            if (lstSub.size() == 0 && lstInApp.size() == 0) {
                prefs.setFlagThree(false);
                prefs.setSlotStringB("");
                prefs.setSlotStringA("");
                prefs.setSlotE("");
                logMessage("Not Subscribed : " + prefs.getSlotStringA());

                findViewById(R.id.tvPurchased).setVisibility(View.GONE);

            } else {
                // At least one owned purchase of either type sets flag three; the shown text uses
                // slot A, which is empty if no order id has been saved.
                prefs.setFlagThree(true);
                logMessage("Already purchased or subscribed : " + prefs.getSlotStringA());
                purchasedText.setVisibility(View.VISIBLE);
                purchasedText.setText(getString(R.string.you_have_already) + prefs.getSlotStringA());

            }
        } else {
            // When either list is null, the flag is cleared only if getBooleanValue() is true.
            appUtil.showDebugAlert("lst != null");

            if (appUtil.getBooleanValue()) {
                prefs.setFlagThree(false);
            }
        }

        // Reached from every branch above, so a successful setup always ends with the product
        // query.
        loadInAppPurchases();

    }


    private void reconnectBilling() {

        // A true getBooleanFlag() closes the screen with the no_int_click message before any
        // attempt is counted.
        if (appUtil.getBooleanFlag()) {
            appUtil.showShortMessage(getString(R.string.no_int_click));
            finish();
            return;
        }

        subsRetries++;


        logMessage("loadBillingClientSubs... times: " + subsRetries);

        int maxRetries = 10;
        // Calls one to ten start a connection; the eleventh and every later call show the dialog
        // and stop, so a disconnect loop ends after ten attempts.
        if (subsRetries > maxRetries) {
            appUtil.showInfoDialog("Can't connect Now , Try Later (tried:" + subsRetries + " times to get)");
            return;
        }


        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // billing 4.0.0 calls this on its own thread: the screen is changed on the main one
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    runOnUiThread(() -> onBillingSetupFinished(billingResult));
                    return;
                }
                // On OK the owned-purchase check runs, and it in turn loads product details; any
                // other code shows a dialog with no retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    queryOwnedPurchases();
                    appUtil.logDebug("BillingClient.BillingResponseCode.OK");
                    logMessage("BillingClient.BillingResponseCode.OK");


                } else {
                    appUtil.logDebug("billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK");
                    appUtil.showInfoDialog("Something went wrong");
                }
            }


            @Override
            public void onBillingServiceDisconnected() {
                logMessage("xxxx BillingServiceDisconnected");
                // Each disconnect retries through this method and counts toward the ten-attempt
                // cap.
                reconnectBilling();
            }
        });
    }


    private void refreshSkuAdapter() {
        // Rebuilt in place, products first and then subscriptions, because the adapter holds this
        // same list; it also runs after each log line through DebugAppendTask.
        allSkus.clear();
        allSkus.addAll(inAppSkus);
        allSkus.addAll(subsSkus);
        skuAdapter.updateSkus(allSkus);
    }

    private void initViews() {
        // Creates the SKU lists before onCreate builds SkuAdapter over allSkus, and finds
        // debugText before the first logMessage needs it.
        allSkus = new ArrayList<>();
        inAppSkus = new ArrayList<>();
        subsSkus = new ArrayList<>();

        debugText = (TextView) findViewById(R.id.tvDebugger);
        inAppTabText = (TextView) findViewById(R.id.tvInApps);
        subsTabText = (TextView) findViewById(R.id.tvSubs);
        purchasedText = (TextView) findViewById(R.id.tvPurchased);

        purchaseRecycler = (RecyclerView) findViewById(R.id.rvPurchase);
        purchaseRecycler.setLayoutManager(new LinearLayoutManager(context));

        inAppTabText.setOnClickListener(this::showInAppsTab);
        subsTabText.setOnClickListener(this::showSubsTab);

        findViewById(R.id.tvHelpMail).setOnClickListener(this::openEmailIntent);
    }

    /**
     * Builds the same message as openEmailIntent but opens it through AndroidHelper.openUrl;
     * onCreate calls it each time the screen is created.
     */
    private void sendSupportEmail() {
        String orderId = "HRKD: MY ORDER ID:" + prefs.getSlotStringA();

        String body = "HRKD: MY ORDER ID:["
                + prefs.getSlotStringA()
                + " App:"
                + appUtil.surahCount
                + " And:"
                + appUtil.getSdkVersion()
                + " InsId:"
                + prefs.getSlotD()
                + getString(R.string.pls_type_message);

        String uriFormattedString = "mailto:support@mail.example?"
                + "&subject="
                + Uri.encode(orderId)
                + "&body="
                + Uri.encode(body);

        new AndroidHelper(this).openUrl(uriFormattedString);

    }


    /**
     * Replacing text happens at once; appending goes through DebugAppendTask, so the new line is
     * prepended when the task posts its result.
     */
    private void showDebugMessage(boolean isAppend, String str) {
        if (!isAppend) {
            debugText.setText(str);
            return;
        }

        DebugAppendTask task = new DebugAppendTask();
        task.execute(str);
    }

    private void logMessage(String message) {
        showDebugMessage(true, message);
    }

    /**
     * Acts only on the PURCHASED state; pending and other states are neither acknowledged nor
     * stored.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The acknowledgement is sent asynchronously and not waited for; the rest of the
            // method goes on straight away.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }


            try {
                // Only the first SKU of the purchase is used, both for the expiry and as the
                // stored SKU; an empty SKU list throws and lands in the catch below.
                String text = purchase.getSkus().get(0);
                long expMillis = computeExpiryMillis(purchase.getPurchaseTime(), text);
                appUtil.logDebug(purchase.getOriginalJson());
                String string = new FzPur().toPurchaseToStringJson(purchase);
                // Slot E gets the JSON from FzPur, B the SKU, F the token and A the order id; flag
                // two is cleared and flag three set.
                prefs.setSlotE(string);
                prefs.setSlotStringB(text);
                prefs.setFlagTwo(false);
                prefs.setFlagThree(true);
                prefs.setSlotF(purchase.getPurchaseToken());
                prefs.setSlotStringA(purchase.getOrderId());
                prefs.setExpired(false);
                FzPur purchase2 = new FzPur();
                purchase2.id_ = purchase.getOrderId();
                purchase2.order_id = purchase.getOrderId();
                purchase2.orderId = purchase.getOrderId();
                purchase2.time_ = purchase.getPurchaseTime();
                purchase2.token_ = purchase.getPurchaseToken();
                purchase2.sku_ = text;
                purchase2.json_ = purchase.getOriginalJson();
                purchase2.refund_ = false;
                purchase2.free_ = false;
                purchase2.expiry_ = expMillis;
                purchase2.bypass_ = false;
                purchase2.error_ = false;

                // These fields are written with fixed values rather than values taken from the
                // Purchase.
                purchase2.autoRenewing = true;
                purchase2.countryCode = null;
                purchase2.developerPayload = null;
                purchase2.expiryTimeMillis = null;
                purchase2.kind = null;
                purchase2.priceCurrencyCode = null;
                purchase2.priceAmountMicros = "100";
                purchase2.userCancellationTimeMillis = "100";
                purchase2.purchaseType = 100;
                purchase2.cancelReason = 100;
                purchase2.acknowledgementState = 100;
                purchase2.startTimeMillis = "" + purchase.getPurchaseTime();


                purchase2.STATE_ = purchase.getPurchaseState();
                purchase2.app_version_ = appUtil.surahCount;
                purchase2.and_version_ = appUtil.getSdkVersion();
                purchase2.userid = prefs.getSlotD();
                purchase2.install_id = prefs.getSlotD();
                purchase2.fb_token = prefs.getFbToken();

                if (expMillis == 132213L) {
                    purchase2.error_ = true;// 132213 is what computeExpiryMillis returns on failure
                }
                // The document id is the order id, and SetOptions.merge keeps any fields already
                // in that document that purchase2 does not set.
                String sku = purchase.getOrderId();
                dataHelper.purchasesRef.document(sku).set(purchase2, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Both outcomes of the notice close this screen and open
                        // PurSuccessAlertAct, so the success screen does not depend on the notice
                        // being delivered.
                        new app.messaging.FcmSender(context, new app.messaging.FcmSender.SendCallback() {
                            @Override
                            public void onSuccess(String apiResponse) {
                                finish();
                                appUtil.openActivity(PurSuccessAlertAct.class);
                            }

                            @Override
                            public void onFailure(String error) {
                                finish();
                                appUtil.openActivity(PurSuccessAlertAct.class);
                            }
                        }).notifyPurchase(purchase2, purchase.getOrderId());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // If the Firestore write fails, the screen stays open and only an error
                        // report is sent.
                        appUtil.logDebug("Failed: set(fzPur\n" + e.getMessage());
                        new app.messaging.FcmSender(context).notifyPurchaseError(prefs.getSlotStringB(), "pur_entr_db Failed : " + purchase.getOrderId() + "\n" + e.getLocalizedMessage(), prefs.getSlotStringA());
                    }
                });

            } catch (Exception e) {
                // Any exception in the block, such as one from an empty SKU list, is logged and
                // sent through notifyAdminError instead of reaching the billing callback.
                appUtil.logDebug(e.getLocalizedMessage());
                new FcmSender(context).notifyAdminError("onPurchasesUpdated\n" + e.getLocalizedMessage());
            }

        }

    }


    public void alertOptions(View view) {
        // Reloads the details for whichever tab showSubsTab selects.
        if (showSubsTab) {
            loadSubscriptionSkus();
        } else {
            loadInAppPurchases();

        }

    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // OK with a null list counts as a failure and goes to the branch below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            logMessage("Success : Purchase : billing response is OK");

            for (Purchase purchase : list) {
                if (purchase != null) {
                    handlePurchase(purchase);
                }
            }

        } else {
            logMessage("Failed : billing response : ");

            // When the item is already owned, flag three is set, slot A takes the first returned
            // order id if a list came back, and the owned-purchase check runs again to refresh
            // state.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                prefs.setFlagThree(true);

                if (list != null && !list.isEmpty()) {
                    prefs.setSlotStringA(list.get(0).getOrderId());
                }
                logMessage("Failed : billing response : " + ResponseCodeMapper.describe(billingResult.getResponseCode()));
                logMessage("You Already Purchased, Restart the app to get effect --");
                queryOwnedPurchases();

            } else {
                prefs.setFlagThree(false);
            }

            // Only USER_CANCELED skips the error report; every other failure, ITEM_ALREADY_OWNED
            // included, sends one.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                logMessage("Purchase Cancelled By You");

            } else {
                logMessage("FcmNotify > sendPurchaseErrorToAdmin");
                new app.messaging.FcmSender(context).notifyPurchaseError(prefs.getSlotStringB(), ResponseCodeMapper.describe(billingResult.getResponseCode()) + "_" + appUtil.getPackageName() + "__" + billingResult.getDebugMessage(), prefs.getSlotStringA());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_purchase_debug);
        context = this;
        appUtil = new AppDialogHelper(this);
        dataHelper = new FirebaseManager(this);
        prefs = dataHelper.prefs;

        AdManager adUtils = new AdManager(this);


        // Runs before any logMessage, because DebugAppendTask reads and writes debugText and
        // refreshSkuAdapter needs the lists.
        initViews();

        // In release mode the log's container is hidden, though log lines are still written to
        // debugText.
        if (appUtil.releaseMode) {
            findViewById(R.id.scrMessage).setVisibility(View.GONE);
        } else {
            logMessage("debug msg on in debug mode, else it will GONE");
            appUtil.logDebug("prefSub =  " + prefs.hasPaidAccess());
            appUtil.logDebug("prefOrder =  " + prefs.getSlotStringA());
            appUtil.logDebug("white_listed =  " + prefs.isUnlocked());

        }
        logMessage("opened: PurchaseDebugAct.class");

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The library requires enablePendingPurchases before build, and this activity receives the
        // purchase results.
        this.billingClient = builder.setListener(this).enablePendingPurchases().build();

        // The adapter is built over allSkus while it is still empty; later refreshes fill that
        // same list.
        skuAdapter = new SkuAdapter(this, allSkus, billingClient);
        purchaseRecycler.setAdapter(skuAdapter);

        // Starts the chain of connecting, checking owned purchases and loading products.
        reconnectBilling();


        debugText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Clears the log, then loads the subscription details.
                debugText.setText("");
                appUtil.showShortMessage("Msg Reset: Loading All");
                logMessage("Msg Reset: Loading All");
                loadAllOnLongPress = true;

                loadSubscriptionSkus();
                return true;
            }
        });




        sendSupportEmail();


        // Starts SubscriptionCheckerService2 with action NOW each time the screen is created.
        Intent in2 = new Intent(getApplicationContext(), SubscriptionCheckerService2.class);
                in2.setAction("NOW");
                this.startService(in2);


    }


    /**
     * Adds a day count picked from the SKU name to the purchase time j and returns the result as a
     * number whose digits read yyyyMMddHHmmss in the default time zone, not as epoch milliseconds.
     */
    public long computeExpiryMillis(long j, String str) {
        long j2;
        try {
            // The checks run in order and use contains: one_month gives 31 days, three_month 92,
            // one_year 365 and any other name 1, so a one-month SKU bought at time t yields t plus
            // 31 days, formatted as 14 digits.
            if (str.contains("one_month")) {
                j2 = 31;
            } else if (str.contains("three_month")) {
                j2 = 92;
            } else if (str.contains("one_year")) {
                j2 = 365;
            } else {
                j2 = 1;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(j));
            // Field 6 is Calendar.DAY_OF_YEAR, and adding to it carries over into later months and
            // years.
            calendar.add(6, (int) j2);
            return Long.parseLong(simpleDateFormat.format(new Date(calendar.getTimeInMillis())));
        } catch (Exception e) {
            // A null str throws at contains and ends here.
            return 132213L;
        }
    }

    /**
     * Builds the new log text as "-* " plus the message, a blank line and then the previous text,
     * so the newest line sits on top; onPostExecute shows it on the main thread and rebuilds the
     * SKU list.
     */
    private class DebugAppendTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String brk = debugText.getText().toString();
            String toastMessage = "-* " + strings[0];
            appUtil.logDebug("debug: " + toastMessage);
            return toastMessage + "\n\n" + brk;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            debugText.setText(result);
            refreshSkuAdapter();
        }
    }

    /**
     * True only when getBooleanValue() is true and the client reports CONNECTED. If
     * getBooleanValue() is false, every load goes to reconnectBilling and each successful setup
     * leads straight back there through queryOwnedPurchases, so the ten-attempt cap ends that
     * cycle.
     */
    boolean isBillingReady() {

        if (appUtil.getBooleanValue()) {

            int resp = billingClient.getConnectionState();

            return resp == BillingClient.ConnectionState.CONNECTED;

        }

        return false;
    }
}
