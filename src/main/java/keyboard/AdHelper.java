/*
 * Prepares the ad area inside a given view for users without paid access. A request button is
 * wired to open the purchase screen. Exactly one of two ad slots, a banner or a native template,
 * is made visible and loaded through AdManager, depending on a stored preference.
 */
package keyboard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import app.ads.AdManager;
import app.prefs.PreferenceStore;

public class AdHelper {

    /**
     * Starts the purchase screen from the application context, which is not an Activity, so the
     * new-task flag is required for the launch to work.
     */
    private static void openPurchase(Context context, View v) {
        // Create an intent to open the purchase activity
        Intent intent = new Intent(context, PurchaseAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Start the purchase activity
        context.getApplicationContext().startActivity(intent);
    }
    public static void setupAds(PreferenceStore preferenceStore, View view) {
        Context context = preferenceStore.context;

        // Paid users leave with no listener set and neither ad view touched.
        if (!preferenceStore.hasPaidAccess()) {
            // Setup ad view
            View request_add=view.findViewById(R.id.tvRequest);

            request_add.setOnClickListener((v)->{
                openPurchase(context, v);
            });


            TemplateView templateView = view.findViewById(R.id.my_template);
            AdView adView = view.findViewById(R.id.adView);

            if (preferenceStore.isBannerActiveNative()) {
                templateView.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

                AdManager manager1= new AdManager(context);
                manager1.loadBanner(adView);
            } else {
                adView.setVisibility(View.GONE);
                templateView.setVisibility(View.VISIBLE);

                // Show native ad in templateView
                AdManager manager= new AdManager(context);
                manager.showNativeAd(templateView);
            }
        }
    }

}
