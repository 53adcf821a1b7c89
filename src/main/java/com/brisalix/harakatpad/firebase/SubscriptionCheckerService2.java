/*
 * A JobIntentService that, at most once per day of month, reads the device's active billing
 * purchases and mirrors the chosen one into PreferenceStore and Firestore. Control runs
 * onHandleWork → connectBilling → queryPurchases, which fires two async queries ("subs" and
 * "inapp"). It then continues handleQueriedPurchases → savePurchaseState → checkPurchaseInDb, and
 * uploadPurchase runs when Firestore has no record for the order id. The stored day of month gates
 * re-runs. Slot A holds the order id, slot B the SKU, slot E the purchase JSON, and flag three
 * marks an active purchase. Every step after the connect call runs in billing or Firestore
 * callbacks, after onHandleWork has returned.
 */
package com.brisalix.harakatpad.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.brisalix.harakatpad.sub.FzPur;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.AndroidHelper;
import app.dialog.FirebaseManager;
import app.messaging.FcmSender;
import app.prefs.PreferenceStore;

public class SubscriptionCheckerService2
         extends JobIntentService
         implements PurchasesUpdatedListener
{


    /**
     * Built in connectBilling, with this service set as its purchases-updated listener.
     */
    private BillingClient billingClient;
    private FirebaseManager dataHelper;

    private PreferenceStore prefs;
    private Purchase purchase;
    /**
     * Set when the order id just read differs from the stored one. uploadPurchase's success
     * handler uses it to send FcmSender.notifyOrderChanged and then clears it.
     */
    private boolean orderChanged = false;
    private Context context = this;

    private AndroidHelper logger;


    /**
     * Each list is filled by its own query callback. pendingQueries counts how many callbacks have
     * returned.
     */
    List<Purchase> subsPurchases;
    List<Purchase> inAppPurchases;
    int pendingQueries = 0;

    /**
     * Looks up the stored order id (slot A) in purchasesRef. An existing document only stops the
     * service, while a missing one triggers uploadPurchase. With slot A empty it returns at once,
     * without a lookup and without stopping.
     */
    private void checkPurchaseInDb(Purchase purchase)
    {

        if (prefs.getSlotStringA().isEmpty())
        {

            return;
        }

        logger.logDebug("Loading Data !!");
        dataHelper.purchasesRef.document(prefs.getSlotStringA()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>()
         {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot)
            {
                if (documentSnapshot != null && documentSnapshot.exists())
                {
                    try
                    {
                        // the stored record is only parsed; either way the service stops
                        documentSnapshot.toObject(FzPur.class);
                        // Whether or not the stored record parses, the result is the same: the
                        // service stops.
                        setDefaultsAndStop();
                    } catch (
                                    Exception e

                            )
                    {
                        setDefaultsAndStop();
                        logger.logDebug(e.getMessage());
                    }
                }
                else
                {
                    // document not exist upload data
                    // upload to database
                    uploadPurchase(purchase);
                }
            }
        }).addOnFailureListener(new OnFailureListener()
         {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                // A failed read is only logged; nothing is uploaded and the service is not stopped
                // from here.
                logger.logDebug("LoadDataBaseData =" + e.getLocalizedMessage());
            }
        });
    }

    private void queryPurchases()
    {
        subsPurchases = new ArrayList<>();
        inAppPurchases = new ArrayList<>();

        billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener()
         {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, List<Purchase> purchases)
            {

                // Whichever of the two responses arrives second sees a count of 2 and runs the
                // handler once. The count is then reset so a later queryPurchases starts from
                // zero. A failed query still counts, and its list may be empty.
                pendingQueries++;
                subsPurchases = purchases;

                if (pendingQueries == 2)
                {
                    handleQueriedPurchases();
                    pendingQueries = 0;
                }
            }
        });

        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener()
         {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, List<Purchase> purchases)
            {

                pendingQueries++;
                SubscriptionCheckerService2.this.inAppPurchases = purchases;

                if (pendingQueries == 2)
                {
                    handleQueriedPurchases();

                    pendingQueries = 0;
                }
            }
        });
    }

    /**
     * Keeps only entries in the PURCHASED state, dropping pending entries and nulls. A null list
     * yields an empty list; for example, [PURCHASED, PENDING] becomes [PURCHASED].
     */
    private static List<Purchase> purchasedOnly(List<Purchase> purchases)
    {
        List<Purchase> result = new ArrayList<>();
        if (purchases != null)
        {
            for (Purchase p : purchases)
            {
                if (p != null && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    result.add(p);
                }
            }
        }
        return result;
    }

    /**
     * Subscriptions take priority: when any subscription is purchased, in-app purchases are
     * ignored. Only the first entry of the chosen list is used.
     */
    private void handleQueriedPurchases()
    {
        List<Purchase> allActivePurchases;

        List<Purchase> completedSubs = purchasedOnly(subsPurchases);
        List<Purchase> completedInApp = purchasedOnly(inAppPurchases);

        if (!completedSubs.isEmpty())
        {
            allActivePurchases = completedSubs;

        }
        else if (!completedInApp.isEmpty())
        {
            allActivePurchases = completedInApp;
        }
        else
        {
            // nothing found, clear the stored purchase

            prefs.setFlagThree(false);
            // With nothing purchased, the stored SKU, order id and purchase JSON are emptied.
            // Today's day of month is recorded so the check does not run again until the day
            // changes.
            prefs.setSlotStringB("");
            prefs.setSlotStringA("");
            prefs.setSlotE("");

            logger.logDebug("No Purchase found !!");
            prefs.setSlotLong(logger.getDayOfMonth());
            setDefaultsAndStop();
            return;
        }

        purchase = allActivePurchases.get(0);

        savePurchaseState(purchase);
    }

    /**
     * Works on the purchase field, which handleQueriedPurchases sets to the same object it passes
     * in as p.
     */
    private void savePurchaseState(Purchase p)
    {

        // Used only for the log line; Locale.ENGLISH keeps the formatted digits and separators
        // fixed whatever the device locale.
        @SuppressLint("SimpleDateFormat") DateFormat dateInstance = new SimpleDateFormat("dd/MM/yyyy HH:mm",
                 Locale.ENGLISH);

        logger.logDebug("You Have already Subscribed for\n" +
                 "[Order Id: " + purchase.getOrderId() + "\n" +
                 "Item Id: " + purchase.getSkus().get(0) + "\n" +
                 "On: " + dateInstance.format(purchase.getPurchaseTime()));

        prefs.setSlotE(new FzPur().toPurchaseToStringJson(purchase));


        logger.logDebug("Full Purchase Object :" + new FzPur().toPurchaseToStringJson(purchase));


        logger.logDebug("Expiry Calculated with sku filter is :expiry");


        // Only the first SKU of the purchase is kept.
        prefs.setSlotStringB(purchase.getSkus().get(0)); // for sku
        prefs.setFlagThree(true);

        // Must be computed before slot A is overwritten on the next line; comparing afterwards
        // would always give false.
        orderChanged = !prefs.getSlotStringA().equals(purchase.getOrderId());
        prefs.setSlotStringA(purchase.getOrderId());

        // set and save day of month as slot long no 1
        prefs.setSlotLong(logger.getDayOfMonth());


        // The lookup uses the order id just stored in slot A.
        checkPurchaseInDb(purchase);


    }

    /**
     * Creates the billing client and connects; querying starts only from the setup callback.
     * enablePendingPurchases is required by the billing library before build().
     */
    private void connectBilling()
    {

        // Establish connection to billing client
        //check subscription status from google play
        billingClient = BillingClient.newBuilder(this)
                 .enablePendingPurchases()
                 .setListener(this)
                 .build();

        billingClient.startConnection(new BillingClientStateListener()
         {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                // Only an OK setup result leads to the purchase queries; any other response code
                // stops the service.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    logger.logDebug("Loading Subscriptions");
                    queryPurchases();

                }
                else
                {
                    logger.logDebug("failed to connect to billing " + billingResult.getResponseCode());
                    logger.logDebug("Load Defaults");
                    setDefaultsAndStop();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // A disconnect is only logged; no reconnection is attempted.
                logger.logDebug("you are disconnected from the billing service");
            }
        });
    }

    /**
     * Only logs and stops the service; it changes no stored values.
     */
    private void setDefaultsAndStop()
    {
        logger.logDebug("setting Defaults");
        logger.logDebug("stopSelf");
        stopSelf();
        onDestroy();
    }


    /**
     * Stores the purchase locally, then uploads a FzPur record to purchasesRef keyed by the order
     * id. It also clears flag two, sets flag three and marks the stored state as not expired.
     */
    private void uploadPurchase(Purchase p)
    {

        prefs.setSlotE(new FzPur().toPurchaseToStringJson(p));
        prefs.setSlotStringB(p.getSkus().get(0));
        prefs.setFlagTwo(false);
        prefs.setFlagThree(true);

        // This branch can only set orderChanged. When the ids match, the value left by
        // savePurchaseState stands.
        if (!prefs.getSlotStringA().equals(purchase.getOrderId()))
        {
            // order id has changed

            logger.logDebug("!pref.getORDER_ID().equals(purchase.getOrderId() : " + prefs.getSlotStringA() + " " + p.getOrderId());
            orderChanged = true;
        }

        // fill data for storing in server

        prefs.setSlotStringA(purchase.getOrderId());


        prefs.setExpired(false);

        FzPur pur = new FzPur();

        // The order id is written into three fields: id_, order_id and orderId.
        pur.id_ = p.getOrderId();
        pur.order_id = p.getOrderId();
        pur.orderId = p.getOrderId();
        pur.time_ = p.getPurchaseTime();
        pur.token_ = p.getPurchaseToken();
        pur.sku_ = p.getSkus().get(0);
        pur.json_ = p.getOriginalJson();
        pur.refund_ = false;
        pur.free_ = false;
        pur.expiry_ = 100L;


        pur.bypass_ = false;
        pur.error_ = false;

        // These fields are not read from the Purchase; they are fixed values or null.
        pur.autoRenewing = true;
        pur.countryCode = null;
        pur.developerPayload = null;
        pur.expiryTimeMillis = null;
        pur.kind = null;
        pur.priceCurrencyCode = null;
        pur.priceAmountMicros = "100";
        pur.userCancellationTimeMillis = "100";
        pur.purchaseType = 100;
        pur.cancelReason = 100;
        pur.acknowledgementState = 100;
        // Purchase time in milliseconds, stored as a decimal string.
        pur.startTimeMillis = "" + p.getPurchaseTime();
        pur.STATE_ = p.getPurchaseState();

        pur.app_version_ = 74;
        // Records the device's API level next to the fixed app version number.
        pur.and_version_ = Build.VERSION.SDK_INT;

        // A merge write, so fields already in an existing document that are not set here survive.
        dataHelper.purchasesRef.document(p.getOrderId())
                 .set(pur, SetOptions.merge())
                 .addOnSuccessListener(new OnSuccessListener<Void>()
                  {
                     @Override
                     public void onSuccess(Void documentSnapshot)
                     {
                         logger.logDebug("Congrats Purchase Uploaded to Db");
                         // The success path does not stop the service; only the failure path below
                         // calls setDefaultsAndStop.
                         if (orderChanged)
                         {
                             // order id has changed

                             prefs.setSlotStringA(p.getOrderId());
                             new FcmSender(context).notifyOrderChanged(p.getOrderId());
                             orderChanged = false;
                         }
                     }


                 })
                 .addOnFailureListener(new OnFailureListener()
                  {
                     @Override
                     public void onFailure(@NonNull Exception e)
                     {
                         logger.logDebug("Can't Upload to db " + e.getMessage());
                         setDefaultsAndStop();
                     }
                 });
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {

        // Runs the setup every step depends on: logger, dataHelper and prefs (taken from the
        // FirebaseManager singleton) must exist before any billing or Firestore callback fires.
        context = this;
        logger = new AndroidHelper(getApplicationContext());

        dataHelper = FirebaseManager.getInstance(context);
        prefs = dataHelper.prefs;

        logger.logDebug("onHandleWork");

        // don't act if we are offline
        if (logger.isOffline())
        {
            // An offline device stops without updating the stored day, so the check runs again on
            // the next start.
            setDefaultsAndStop();
            return;
        }

        // day of month of last checking

        if (prefs.getSlotLong() != logger.getDayOfMonth())
        {
            // we didn't run today

            // first setup billing then run subscription job
            logger.logDebug("billing connecting...");

            // Returns at once; the check continues in the billing callbacks. On a day that was
            // already checked, onHandleWork returns without touching billing. For example, with
            // the stored day 14, today 14 does nothing and today 15 connects.
            connectBilling();
            logger.logDebug(logger.getDayOfMonth() + " today");

        }
    }


    /**
     * Live purchase updates are ignored; only the queried purchases are handled.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list)
    {

    }

    /**
     * On the first start of this instance, logger is still null, so the job runs synchronously
     * from here. Later starts only log and delegate to JobIntentService.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (logger == null)
        {
            logger = new AndroidHelper(getApplicationContext());

            // run job from here
            onHandleWork(intent);
        }

        logger.logDebug("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
