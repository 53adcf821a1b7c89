/*
 * Background job that decides whether the stored purchase state needs refreshing and, when a check
 * is due, reads existing purchases from the Play Billing client and stores the result.
 * onHandleWork fills the shared fields (context, logger, settings, store), and every later
 * callback and helper reads them, so it must run first. Each run sends local "NOW" broadcasts:
 * "started", then "finished" or a "finishedError:" message. Offline and not-yet-due runs end
 * through applyDefaults. Due dates are kept as yyyyMMddHHmmss numbers and compared with
 * appSettings.currentTime.
 */
package com.brisalix.harakatpad.firebase;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.dialog.AppDialogHelper;
import com.brisalix.harakatpad.AppSettings;
import app.prefs.PreferenceStore;
import com.brisalix.harakatpad.sub.FzPur;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubscriptionCheckerService extends JobIntentService implements PurchasesUpdatedListener {

    private Context appContext;
    private AppDialogHelper logger;
    private AppSettings appSettings;
    private PreferenceStore subscriptionStore;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        appContext = this;
        logger = new AppDialogHelper(getApplicationContext());
        appSettings = AppSettings.getInstance(appContext);
        subscriptionStore = appSettings.store;
        logger.log("onHandleWork");

        Integer.parseInt(logger.getDateString().substring(8));
        createStatusCallback().onStarted(true);
        if (logger.isOffline()) {
            createStatusCallback().onFailed("No Internet Connection");
            applyDefaults();
            return;
        }
        // A stored due date of zero counts as unset, so the check runs. Otherwise the check is
        // skipped while the due date is still later than the current time.
        if ((subscriptionStore.getNextDueDate() != 0) && (subscriptionStore.getNextDueDate() > appSettings.currentTime)) {
            createStatusCallback().onFailed("Not have to check now \nNext due =" + subscriptionStore.getNextDueDate());
            applyDefaults();
            return;
        }
        // When billing checks are disabled, the job logs nothing further and sends no "finished"
        // broadcast.
        if (subscriptionStore.isBillingCheckEnabled()) {
            connectToBilling();
            logger.log("LoadBilling");
        }
    }

    /**
     * Each call builds a fresh intent and callback, so extras put by one callback never leak into
     * another call's broadcast.
     */
    private StatusCallback createStatusCallback() {
        Intent intent = new Intent();
        intent.setAction("NOW");
        return new StatusCallback() {
            @Override
            public void onStarted(boolean isSubsActive) {
                intent.putExtra("status", "started");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                logger.log("status=started");
            }

            @Override
            public void onFailed(String error) {
                intent.putExtra("status", "finishedError:" + error);
                logger.log("status finishedError:" + error);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onFinished(boolean isSubsActive, boolean isError) {
                if (isError) {
                    // Only applyDefaults passes isError true. Offline, not-yet-due and
                    // failed-connection runs therefore all move the due date to one day after now;
                    // the empty sku selects the one-day period.
                    subscriptionStore.setNextDueDate(calculateNextDueDate(System.currentTimeMillis(), ""));
                }
                intent.putExtra("status", "finished");
                logger.log("status finished Work");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        };
    }

    private void connectToBilling() {
        logger.log("billing connecting...");
        startBillingConnection();
    }

    // Returns the due date as a yyyyMMddHHmmss number
    public long calculateNextDueDate(long startDate, String sku) {
        // If formatting or parsing throws, the catch leaves this initial value as the result.
        long nextDueDate = 132213;
        try {
            int addPeriod = 1; // 1 day by default
            // Sku matches are tested in this order, and any other sku, including an empty one,
            // keeps the one-day period. For example, a sku containing "three_month" with start
            // time T gives T plus 92 days.
            if (sku.contains("one_month")) addPeriod = 31;
            else if (sku.contains("three_month")) addPeriod = 92;
            else if (sku.contains("one_year")) addPeriod = 365;

            // A fixed locale keeps the formatted digits ASCII, so the fourteen-character string
            // can be parsed as a long.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startDate));
            // Adding to DAY_OF_YEAR carries over into the month and the year, so 31 days from late
            // in a month lands in the next month.
            calendar.add(Calendar.DAY_OF_YEAR, addPeriod);
            Date calculatedDate = new Date(calendar.getTimeInMillis());
            String nextDueDateString = sdf.format(calculatedDate);
            nextDueDate = Long.parseLong(nextDueDateString);
        } catch (Exception e) {
        }
        return nextDueDate;
    }

    // The same check as SubscriptionCheckerService2: the first purchased subscription, else the
    // first purchased in-app product, is stored and the next check is due when it runs out; with
    // none the stored purchase is cleared and the next check is due in a day.
    private void loadSubscriptions() {
        // The in-app query is started only from inside the subscription callback, so both result
        // lists are in scope when the inner lambda decides.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) ->
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inAppResult, inApps) -> {
                    // A purchased subscription takes precedence; in-app products are consulted
                    // only when no subscription is in the PURCHASED state.
                    Purchase purchase = firstPurchased(subs);
                    if (purchase == null) purchase = firstPurchased(inApps);
                    if (purchase == null) {
                        subscriptionStore.setFlagThree(false);
                        subscriptionStore.setSlotStringB("");
                        subscriptionStore.setSlotStringA("");
                        subscriptionStore.setSlotE("");
                        subscriptionStore.setNextDueDate(calculateNextDueDate(System.currentTimeMillis(), ""));
                    } else {
                        // Only the first sku of a purchase is stored and used to pick the renewal
                        // period.
                        String sku = purchase.getSkus().get(0);
                        subscriptionStore.setFlagThree(true);
                        subscriptionStore.setSlotStringB(sku);
                        subscriptionStore.setSlotStringA(purchase.getOrderId());
                        subscriptionStore.setSlotE(new FzPur().toPurchaseToStringJson(purchase));
                        // The due date counts from the purchase time rather than now. A one-month
                        // purchase is therefore rechecked 31 days after it was bought.
                        subscriptionStore.setNextDueDate(calculateNextDueDate(purchase.getPurchaseTime(), sku));
                    }
                    // isError is false here, so onFinished does not overwrite the due date just
                    // stored.
                    createStatusCallback().onFinished(purchase != null, false);
                    stopSelf();
                }));
    }

    /**
     * Pending and other non-purchased entries are skipped; returns null for an empty list or when
     * nothing is purchased.
     */
    private static Purchase firstPurchased(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) return p;
        }
        return null;
    }

    /**
     * Leaves the stored purchase fields as they are and reports completion with isError true,
     * which resets the next due date to one day from now.
     */
    private void applyDefaults() {
        logger.log("setting Defaults");
        createStatusCallback().onFinished(subscriptionStore.isSubscribed(), true);
        logger.log("stopSelf");
        stopSelf();
        onDestroy();
    }


    /**
     * Set only by startBillingConnection; loadSubscriptions relies on it being built before setup
     * succeeds.
     */
    private BillingClient billingClient;

    private void startBillingConnection() {
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        // The billing library requires pending purchases to be enabled before build.
        billingBuilder.enablePendingPurchases();
        billingBuilder.setListener(this);
        billingClient = billingBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is the billing library's OK code; any other code falls back to
                // defaults.
                if (billingResult.getResponseCode() == 0) {
                    logger.log("Loading Subscriptions");
                    loadSubscriptions();
                } else {
                    logger.log("failed to connect to billing " + billingResult.getResponseCode());
                    logger.log("Load Defaults");
                    applyDefaults();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; no reconnection is attempted.
                logger.log("you are disconnected from the billing service");
            }
        });
    }

    /**
     * Purchase updates are ignored because this job only reads purchases that already exist.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }

    /**
     * Stages of one check run: started, failed with a message, or finished with whether a purchase
     * is active and whether the run ended through defaults.
     */
    public interface StatusCallback {
        void onStarted(boolean isSubsActive);

        void onFailed(String error);

        void onFinished(boolean isSubsActive, boolean isError);
    }

}
