/*
 * Turns remote configuration values into stored preferences, mirrors those preferences into public
 * boolean flags, and turns note categories into app actions. The constructor and applyRemoteConfig
 * both end by calling refreshFlags. Callers therefore see flags that match PreferenceStore as soon
 * as either returns. applyRemoteConfig writes each key only when the snapshot holds it, so missing
 * keys keep their earlier stored values. The create*Note methods build fixed NoteF records, and
 * handleNote dispatches on a record's cat string to open screens, URLs, the store page or a share
 * or report action.
 */
package keyboard;

import android.content.Context;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.browser.BrowserActivity;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.images.PhotosActivity;
import com.brisalix.harakatpad.quizz.QuizHomeAct;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.ArrayList;
import java.util.UUID;

import app.dialog.AndroidHelper;
import com.google.gson.Gson;
import app.prefs.PreferenceStore;

public class AppConfigManager {
	private PreferenceStore settings;
	private AndroidHelper helper;
	
	// Flags
	public boolean isFirstRun = false;
	/**
	 * These flags are plain copies: refreshFlags overwrites each of them from PreferenceStore, so
	 * a value assigned directly lasts only until the next refresh.
	 */
	public boolean isKeyboardEnabled = false;
	public boolean isSoundOn = false;
	public boolean isAutoCapitalize = false;
	public boolean isVipOnly = false;
	public boolean isDarkTheme = false;
	public boolean isBannerAd = false;
	public boolean isTrial = false;
	public boolean isUpdateRequired = false;
	
	/**
	 * Both collaborators are built from the same context before refreshFlags runs, because
	 * refreshFlags reads settings and helper.appVersion.
	 */
	public AppConfigManager(Context context) {
		this.settings = new PreferenceStore(context);
		this.helper = new AndroidHelper(context);
		refreshFlags();
	}
	
	// Reloads the flags from the stored preferences
	private void refreshFlags() {

		// Each flag copies a differently named stored preference, so isKeyboardEnabled holds the
		// stored email flag and isDarkTheme holds the stored video flag; go by the getter, not the
		// field name.
		this.isKeyboardEnabled = settings.isEmailFromNotes();
		this.isSoundOn = settings.isRateFromNotes();
		this.isAutoCapitalize = settings.isQuizFromNotes();
		this.isDarkTheme = settings.isVideoFromNotes();
		// True only when the purchase flag is on and the user has no paid access, so a paying user
		// never counts as VIP-only.
		this.isVipOnly = settings.isShowPurchaseFromNotes() && !settings.hasPaidAccess();
		this.isBannerAd = settings.isPrayerFromNotes();
		this.isTrial = settings.isHijriFromNotes();
		// A stored version of 0 or below never requires an update; for example, a stored 42 with
		// an appVersion of 40 gives true, while a stored 0 with an appVersion of 40 gives false.
		this.isUpdateRequired = settings.getPlayStoreVersion() > 0 && settings.getPlayStoreVersion() > helper.appVersion;
	}
	// --- Preferences/Remote Config Methods ---
	
	public void applyRemoteConfig(com.google.firebase.firestore.DocumentSnapshot config) {
		// The version key is the package name with each dot replaced by an underscore, so
		// com.example.app is looked up as com_example_app.
		String appsName = helper.getPackageName().replaceAll("\\.", "_");
		if (config.get(appsName) != null) {
			try {
				// A non-integer value fails this cast, and the catch then leaves the earlier
				// stored version in place.
				long remoteVersion = (long) config.get(appsName);
				settings.setPlayStoreVersion(remoteVersion);
				helper.logDebug(remoteVersion + " setCurrentPlayStoreVersion");
				
			} catch (Exception e) {
				
			}
		} else {
			helper.logDebug(" setCurrentPlayStoreVersion FAILED");
		}
		
		if (config.get("interstitial_ad_interval_minutes") != null) {
			try {
				long interAdMinutes = (long) config.get("interstitial_ad_interval_minutes");
				settings.setInterAdMinutes(interAdMinutes);
				helper.logDebug(interAdMinutes + " setInterAdMinutes");
				
			} catch (Exception e) {
				
			}
		} else {
			helper.logDebug(" setInterAdMinutes FAILED");
		}
		// This logs the stored interval after the update attempt, which is the previous value
		// whenever the key was missing or failed to cast.
		helper.logDebug(settings.getInterAdMinutes() + " InterAdMinutes");
		if (config.get("power") != null) {
			boolean range = (boolean) config.get("power");
		}
		// The remaining keys follow the same rule: a key is written only if present, and a value
		// of the wrong type makes getBoolean or getString throw, which is swallowed and keeps the
		// old preference.
		if (config.get("email") != null) {
			try {
				settings.setEmailFromNotes(config.getBoolean("email"));
			} catch (Exception e) {
			}
		}
		if (config.get("Active_Cat") != null) {
			try {
				settings.setActiveCat(config.getString("Active_Cat"));
			} catch (Exception e) {
			}
		}
		if (config.get("rate") != null) {
			try {
				settings.setRateFromNotes(config.getBoolean("rate"));
			} catch (Exception e) {
			}
		}
		if (config.get("quiz1") != null) {
			try {
				settings.setQuizFromNotes(config.getBoolean("quiz1"));
			} catch (Exception e) {
			}
		}
		if (config.get("magic_used_update") != null) {
			try {
				settings.setMagicUsedUpdate(config.getBoolean("magic_used_update"));
			} catch (Exception e) {
			}
		}
		if (config.get("video") != null) {
			try {
				settings.setVideoFromNotes( config.getBoolean("video"));
			} catch (Exception e) {
			}
		}
		
		if (config.get("hijri") != null) {
			try {
				settings.setHijriFromNotes( config.getBoolean("hijri"));
			} catch (Exception e) {
			}
		}
        
        if (config.get("updateUsesLikes") != null) {
			try {
				settings.setUpdateUsesLikes( config.getBoolean("updateUsesLikes"));
			} catch (Exception e) {
			}
		}
		
		if (config.get("prayer") != null) {
			try {
				settings.setPrayerFromNotes(config.getBoolean("prayer"));
			} catch (Exception e) {
			}
		}
		if (config.get("bannerActive_Native") != null) {
			try {
				settings.setBannerActiveNative(config.getBoolean("bannerActive_Native"));
			} catch (Exception e) {
			}
		}
		if (config.get("Interstitial") != null) {
			try {
				settings.setInterstitial(config.getBoolean( "Interstitial"));
			} catch (Exception e) {
			}
		}
		
		if (config.get("AppOpenAd") != null) {
			try {
				settings.setAppOpenAd( config.getBoolean("AppOpenAd"));
			} catch (Exception e) {
			}
		}
		if (config.get("large4subscriber") != null) {
			try {
				settings.setLarge4Subscriber(config.getBoolean("large4subscriber"));
			} catch (Exception e) {
			}
		}
		if (config.get("url") != null) {
			try {
				settings.setUrlFromNotes(config.getBoolean("url"));
			} catch (Exception e) {
			}
		}
		if (config.get("purchase") != null) {
			try {
				settings.setShowPurchaseFromNotes(config.getBoolean("purchase"));
			} catch (Exception e) {
			}
		}
		
		// The stored id starts as the string "0" until it is first generated here, as a random
		// UUID, an underscore and the formatted time; it must exist before the white_list check
		// below compares against it.
		if (settings.getSlotD().equals("0")) {
			try {
				settings.setSlotD(UUID.randomUUID().toString() + "_" + helper.getFormattedTime());
			} catch (Exception e) {
				// If building the id throws, a fixed prefix plus the formatted time is stored
				// instead, so the id is still replaced.
				settings.setSlotD("14124__" + helper.getFormattedTime());
			}
		}
		if (config.get("white_list") != null) {
			try {
				ArrayList<String> slotD = (ArrayList<String>) (config.get("white_list"));
				// An empty list, a null list, or a value that is not a list all store false, so
				// the flag is true only when the list contains this device's exact id string.
				if (!(slotD == null || slotD.isEmpty())) {
					settings.setFlagFour(slotD.contains(settings.getSlotD()));
				} else {
					settings.setFlagFour(false);
				}
				
			} catch (Exception e) {
				settings.setFlagFour(false);
			}
		}
		
		if (config.get("new_update_features") != null) {
			try {
				ArrayList<String> passwordExpiryList =new ArrayList<>();
				// The list is stored as a JSON string, so ["a","b"] becomes the text ["a","b"] in
				// preferences and has to be parsed back with Gson by its reader.
				passwordExpiryList = (ArrayList<String>) (config.get("new_update_features"));
				settings.setNewUpdateFeatures(new Gson().toJson(passwordExpiryList));
				
			} catch (Exception e) {
				
			}
		}
		// Recomputes the public flags last, after every preference above has been written.
		refreshFlags();
	}
	
	// --- Action Logic ---
	
	/**
	 * Helper to execute the functionality associated with a note category.
	 *
	 * @param note The note to process
	 */
	public void handleNote(NoteF note) {
		// Dispatch is an exact, case-sensitive match on note.cat; an unknown category does
		// nothing, and a null cat throws here.
		if (note.cat.equals("purchase")) {
			helper.openActivity(PurchaseAct.class);
		} else if (note.cat.equals("share")) {
			helper.shareApp("");
		} else if (note.cat.equals("email")) {
			helper.sendIssueReport();
		} else if (note.cat.equals("url")) {
			// The link may be in 'content' or in 'source'. We check both.
			if (note.content.contains("http")) {
				String url = note.content.substring(note.content.indexOf("http"));
				helper.openUrl(url);
			} else if (note.source.contains("http")) {
				String url = note.source.substring(note.source.indexOf("http"));
				helper.openUrl(url);
			}
		} else if (note.cat.equals("rate") || note.cat.equals("update")) {
			// The rate and update categories both lead to the same store page.
			helper.openPlayStore("");
		} else if (note.cat.equals("prayer")) {
			helper.openActivityWithUrl(BrowserActivity.class, "https://apps.example/calendar.html#prayer_time");
		} else if (note.cat.equals("hijri")) {
			helper.openActivityWithUrl(BrowserActivity.class, "https://apps.example/calendar.html#g2hFrame");
		} else if (note.cat.equals("quiz")) {
			helper.openTarget(QuizHomeAct.class, null);
		} else if (note.cat.equals("photos")) {
			helper.openTarget(PhotosActivity.class, null);
		} else if (note.cat.equals("video")) {
			helper.openTutorial();
		}
	}
	
	// --- Note Generators ---
	
	public NoteF createEmailNote(AndroidHelper helper) {
		// Each generator fills the category-like slots with its own keyword, "admin" and "public",
		// and reads text and version from the helper passed in rather than from this object's
		// field. handleNote can dispatch the result by that keyword.
		return new NoteF(
			"email",
			"email",
			helper.getStringResource(R.string.email_for_issue),
			"admin",
			"email",
			"public",
			helper.appVersion);
	}
	
	public NoteF createHijriNote(AndroidHelper helper) {
		return new NoteF(
			"hijri",
			"hijri",
			helper.getStringResource(R.string.play_hijri),
			"admin",
			"hijri",
			"public",
			helper.appVersion);
	}
	
	public NoteF createPhotosNote(AndroidHelper helper) {
		return new NoteF(
			"photos",
			"photos",
			helper.getStringResource(R.string.play_photos),
			"admin",
			"photos",
			"public",
			helper.appVersion);
	}
	
	public NoteF createPrayerNote(AndroidHelper helper) {
		return new NoteF(
			"prayer",
			"prayer",
			helper.getStringResource(R.string.play_prayer),
			"admin",
			"prayer",
			"public",
			helper.appVersion);
	}
	
	public NoteF createPurchaseNote(AndroidHelper helper) {
		// Unlike the other generators, this text is a literal rather than a string resource, so it
		// is not localized.
		return new NoteF(
			"purchase",
			"purchase",
			"Purchase and get More Features..",
			"admin",
			"purchase",
			"public",
			helper.appVersion);
	}
	
	public NoteF createQuizNote(AndroidHelper helper) {
		return new NoteF(
			"quiz",
			"quiz",
			helper.getStringResource(R.string.play_quiz),
			"admin",
			"quiz",
			"public",
			helper.appVersion);
	}
	
	public NoteF createRateNote(AndroidHelper helper) {
		// This generator passes a fixed long in the last slot where the others pass
		// helper.appVersion.
		return new NoteF(
			"rate",
			"rate",
			helper.getStringResource(R.string.rate_an_supprt),
			"admin",
			"rate",
			"public",
			12343423L);
	}
	
	public NoteF createUpdateNote(AndroidHelper helper) {
		return new NoteF(
			"update",
			"update",
			helper.getStringResource(R.string.update_to_new),
			"admin",
			"update",
			"public",
			helper.appVersion);
	}
	
	public NoteF createVideoNote(AndroidHelper helper) {
		return new NoteF(
			"video",
			"video",
			helper.getStringResource(R.string.play_video),
			"admin",
			"video",
			"public",
			helper.appVersion);
	}
}
