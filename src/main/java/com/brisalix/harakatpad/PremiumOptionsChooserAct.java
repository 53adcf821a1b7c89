/*
 * Offers ways to get premium: if the stored expiry is still active it offers an extension,
 * otherwise it offers a rewarded video or a purchase screen. Every path that asks for a video goes
 * through showRewardedAd, which checks connectivity and then hands control to
 * ActivityHelper.requestPremium. Its callback, onPremiumGranted, registers the device, stores the
 * new expiry in the shared PreferenceStore and ends the activity. In debug mode each state also
 * offers a reset that clears the expiry and recreates the activity.
 */
package com.brisalix.harakatpad;

import app.dialog.AppDialogHelper;
import helper.ActivityHelper;
import app.prefs.PreferenceStore;
import device.DeviceIdProvider;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brisalix.harakatpad.sub.PurchaseAct;
import com.brisalix.harakatpad.sub.SubTime;
import com.squareup.picasso.Picasso;

public class PremiumOptionsChooserAct extends AppCompatActivity
{
	/**
	 * The activity itself, used as the Context for every dialog and helper built here.
	 */
	Context context = this;
	AppDialogHelper ah;
	private ActivityHelper hlps;
	private PreferenceStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ah = new AppDialogHelper(context);
		hlps = new ActivityHelper(context);
		// prefs is taken from the helper's config, so expiry reads here and writes made through
		// the helper share one store.
		prefs = hlps.config;
		// This non-cancelable dialog is shown before the option dialogs and stays up after they
		// close; its only button finishes the activity, so the user always has a way out.
		android.app.AlertDialog dialog1 = new android.app.AlertDialog.Builder(context)
				.setTitle(ah.getString(R.string.close) + " ??")
				.setCancelable(false)
				.setPositiveButton(ah.getString(R.string.close), (dialog, which) -> finish())
				.create();
		dialog1.show();

		showPremiumOptions();
	}

	private void showPremiumOptions()
	{
		// The choice of dialog depends only on the stored expiry as judged by
		// SubTime.IsActivePremium.
		if (SubTime.IsActivePremium(prefs.getPremiumExpiry())) {
			// In debug mode a separate reset dialog is shown next to the extend dialog.
			if (ah.debugMode) {
				AlertDialog.Builder m = new AlertDialog.Builder(context)
						.setPositiveButton("Dbg:Reset", (dialog, which) -> resetPremiumDebug(dialog, which));
				AlertDialog d = m.create();
				d.show();
			}
			AlertDialog.Builder m = new AlertDialog.Builder(context).setTitle("Already Active.. \u2714\u2714")
					.setMessage("You already activated premium for 1 hour, if you want extend from now to 1 hour, click extend")
					.setPositiveButton("Extend Premium", (dialog, which) -> extendPremium(dialog, which))
					.setNegativeButton("Back", null);
			AlertDialog d = m.create();
			d.show();
		} else {
			// The image is inflated without a parent and used as the dialog's whole content view.
			ImageView img = (ImageView) getLayoutInflater().inflate(R.layout.img_input_sel, null);
			Picasso.get().load(R.drawable.kb_vip_).into(img);
			AlertDialog.Builder m = new AlertDialog.Builder(context)
					.setView(img)
					.setTitle("Watch a Video and get 1 hour premium")
					.setPositiveButton("Watch Video & Get 1 hour", (dialog, which) -> watchVideoForPremium(dialog, which))
					.setNegativeButton("Buy Premium", (dialog, which) -> openPurchase(dialog, which));
			if (ah.debugMode) {
				m.setNeutralButton("DBG: Reset", (dialog, which) -> resetPremiumDebug(dialog, which));
			} else {
				m.setNeutralButton(ah.getString(R.string.close), (dialog, which) -> closeOffer(dialog, which));
			}
			AlertDialog d = m.create();
			// Tapping the image dismisses the dialog before requesting the video, so the offer
			// does not stay on screen behind the ad.
			img.setOnClickListener(over -> watchVideoAndDismiss(d, over));
			d.show();
		}
	}
	private void extendPremium(DialogInterface dialog, int which)
	{
		showRewardedAd(this);
	}
	private void watchVideoForPremium(DialogInterface dialog, int which)
	{
		showRewardedAd(this);
	}
	private void startPurchase()
	{
		ah.openActivityWithExtra(PurchaseAct.class, null);
	}
	private void resetPremiumDebug(DialogInterface dialog, int which)
	{
		// An expiry of -1 is stored, and recreate() reruns onCreate, so the dialogs are rebuilt
		// from the cleared value.
		prefs.setPremiumExpiry(-1);
		recreate();
	}
	private void showRewardedAd(AppCompatActivity act)
	{
		// When offline, no request is made and only the message is shown.
		if (ah.isOffline()){
			ah.showMessage(context.getString(R.string.no_internet));
		}
		else {
			hlps.requestPremium(act, ah, (before, message) -> onPremiumGranted(before, message));
		}
	}
	private void closeOffer(DialogInterface dialog, int which)
	{
		finish();
	}
	private void openPurchase(DialogInterface dialog, int which)
	{
		startPurchase();
	}
	private void watchVideoAndDismiss(AlertDialog d, View over)
	{
		d.dismiss();
		showRewardedAd(this);
	}
	private void onPremiumGranted(boolean before, String message)
	{
		// A false flag means no premium is granted; only the returned message is shown and nothing
		// is stored.
		if (!before) {
			ah.showMessage(message);
		} else {
			DeviceIdProvider dh = new DeviceIdProvider();
			dh.register(context, dh.getDeviceId(), 0);
			long hr = DeviceIdProvider.now();
			// The value from DeviceIdProvider.now() becomes the expiry that showPremiumOptions
			// checks the next time it runs.
			prefs.setPremiumExpiry(hr);
			// The dialog cannot be cancelled, so its button is the only way out, and it ends the
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("Added Premium for 1 hour")
					.setMessage(message)
					.setPositiveButton("Okay, Close this", (dialog, which) -> closeAfterGrant(dialog, which))
					.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	private void closeAfterGrant(DialogInterface dialog, int which)
	{
		finish();
	}
}
