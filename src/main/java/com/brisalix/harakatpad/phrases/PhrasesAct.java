/*
 * Lists phrases and plays a phrase's audio when the user acts on its row. The list comes from JSON
 * cached in PreferenceStore and is shown at once. A Firestore read of the "phrases_json" document
 * then replaces both the cache and the list when its "updated" value differs from the stored one.
 * Sorting follows a mode string saved from the menu item's title. Ads are woven in: a native ad in
 * onCreate, an interstitial on each resume, and an interstitial before the first of every five
 * audio plays. setupRecycler must run before loadPhrases, because loadPhrases uses phraseList and
 * clears phrases.
 */
package com.brisalix.harakatpad.phrases;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.AudioUriProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.ads.AdManager;
import app.prefs.PreferenceStore;

public class PhrasesAct extends BaseActivity {
	RecyclerView phraseList;
	private AppDialogHelper uiHelper;
	private FirebaseManager firebaseHelper;
	private Context context = this;
	private PreferenceStore settings;
	private ArrayList<Phrase> phrases;
	private PhraseAdapter adapter;
	private AdManager adsManager;
	private MediaPlayer mediaPlayer;
	private boolean isAudioPlaying;
	private AudioUriProvider audioUriProvider;
	
	private final void openPurchaseScreen() {
		uiHelper.openActivity(PurchaseAct.class);
	}
	
	/**
	 * Cycles through 0 to 4 across calls to playPhraseAudio and is never reset elsewhere.
	 */
	int audioClickCount = 0;
	
	private final void playPhraseAudio(final long id) {
		// When the helper's flag is true, the user gets the internet prompt and the counter does
		// not advance.
		if (uiHelper.getBooleanFlag()) {
			uiHelper.showInfoDialog("Please Connect to Internet, and try again..");
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new PhrasesAudioTask().execute(id);
			}
		};
		// An interstitial precedes the first of every five playbacks.
		if (audioClickCount == 0) {
			adsManager.showInterstitialAndRun(runnable);
		}else {
			runnable.run();
		}
		// Traced from 0, taps one to five leave the counter at 1, 2, 3, 4 and then 0. So the sixth
		// tap shows the interstitial again.
		audioClickCount++;
		if (audioClickCount==5)audioClickCount = 0;
	}
	
	
	/**
	 * Stores the menu title as the sort mode and reloads, so sorted picks up the new order.
	 */
	private final void applySort(String mode) {
		settings.setSortModeDbNoteF(mode);
		loadPhrases();
	}

	/**
	 * Matches the stored mode against the action_sort_by_* strings. Any other value, including a
	 * title that differs from those strings, leaves the list in its loaded order. The list is
	 * sorted in place and the same object is returned. Name sorting passes en through
	 * String.valueOf, so a null en compares as the text "null".
	 */
	private ArrayList<Phrase> sorted(ArrayList<Phrase> list) {
		Comparator<Phrase> c = null;
		String sortMode = settings.getSortModeDbNoteF();
		if (sortMode.equals(getString(R.string.action_sort_by_name))) c = (a, b) -> String.valueOf(a.en).compareToIgnoreCase(String.valueOf(b.en));
		else if (sortMode.equals(getString(R.string.action_sort_by_edited_asc))) c = (a, b) -> Long.compare(a.updated, b.updated);
		else if (sortMode.equals(getString(R.string.action_sort_by_edited_dsc))) c = (a, b) -> Long.compare(b.updated, a.updated);
		else if (sortMode.equals(getString(R.string.action_sort_by_added_asc))) c = (a, b) -> Long.compare(a.order, b.order);
		else if (sortMode.equals(getString(R.string.action_sort_by_added_dsc))) c = (a, b) -> Long.compare(b.order, a.order);
		else if (sortMode.equals(getString(R.string.action_sort_by_used_asc))) c = (a, b) -> Long.compare(a.used, b.used);
		else if (sortMode.equals(getString(R.string.action_sort_by_used_dsc))) c = (a, b) -> Long.compare(b.used, a.used);
		if (c != null) Collections.sort(list, c);
		return list;
	}
	
	
	/**
	 * Bound to the action_new menu item; its body is empty.
	 */
	public void onNewPhrase() {
	}
	
	private PhraseAdapter.PhraseActionListener createAdapterListener() {
		return new PhraseAdapter.PhraseActionListener() {
			@Override
			public void onPhraseAction(Phrase phrase, int position, int action, View view) {
				// Every action on a row plays that row's audio by its order field; position,
				// action and view are ignored.
				playPhraseAudio(phrase.order);
			}
		};
	}
	
	private void setupRecycler() {
		phraseList = findViewById(R.id.rvPhrases);
		phraseList.setLayoutManager(new GridLayoutManager(context, 1));
		phrases = new ArrayList<>();
		adapter = new PhraseAdapter(context, phrases, createAdapterListener());
		phraseList.setAdapter(adapter);
		// initLayout has an empty body.
		initLayout();
	}
	
	/**
	 * First shows whatever JSON is cached, then queues the remote check. The remote result arrives
	 * later in onSuccess, so the adapter calls at the end of this method always use the cached
	 * list.
	 */
	private void loadPhrases() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Dialogues for Communications");
			getSupportActionBar().setSubtitle(settings.getSortModeDbNoteF());
		}
		phrases.clear();
		// Clearing first empties the list the current adapter holds. The field then points at a
		// new list parsed from the cached JSON.
		phrases = sorted(Phrase.convertJsonToArray(settings.getPhraseJson()));
		if (!phrases.isEmpty()) {
			adapter = new PhraseAdapter(context, phrases, createAdapterListener());
			phraseList.setAdapter(adapter);
		}
		firebaseHelper.phrasesDataRef.document("phrases_json")
				.get()
				.addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
					@Override
					public void onSuccess(DocumentSnapshot snapshot) {
						if (snapshot != null) {
							String updated = snapshot.getString("updated");
							// Only a present "updated" value that differs from the stored one
							// counts as new data. For example, a stored "a" and a remote "b"
							// triggers a refresh.
							if (updated != null && !updated.equals(settings.getLastPhraseJsonUpdate())) {
								String json = snapshot.getString("json");
								// If the document has no "json" field, nothing is stored, so the
								// same stamp is checked again on the next load.
								if (json == null) return;
								// The stamp and the JSON are saved together, so the next load's
								// comparison matches the cached content.
								settings.setLastPhraseJsonUpdate(updated);
								settings.setPhraseJson(json);
								phrases = sorted(Phrase.convertJsonToArray(json));
								// An empty remote list leaves the current adapter in place.
								if (!phrases.isEmpty()) {
									adapter = new PhraseAdapter(context, phrases, createAdapterListener());
									phraseList.setAdapter(adapter);
								}
								uiHelper.debugToast("changes updated, new date found");
							} else if (updated != null && updated.equals(settings.getLastPhraseJsonUpdate())) {
								uiHelper.debugToast("no changes, same date found");
							}
						} else uiHelper.showShortMessage("Null Document found !!");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						uiHelper.showInfoDialog(e.getMessage());
					}
				});
		// Runs before the Firestore callback, so it always binds the list built from the cache
		// above.
		adapter = new PhraseAdapter(context, phrases, createAdapterListener());
		phraseList.setAdapter(adapter);
	}
	
	private void initLayout() { }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phrases);
		// These fields are set before setupRecycler and loadPhrases, because loadPhrases reads
		// settings, firebaseHelper and uiHelper.
		adsManager = new AdManager(context, PhrasesAct.this, true);
		uiHelper = new AppDialogHelper(context);
		firebaseHelper = new FirebaseManager(context);
		settings = new PreferenceStore(context);
		TemplateView template = findViewById(R.id.my_template);
		adsManager.showNativeAd(template);
		setupRecycler();
		loadPhrases();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_db_notef, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_new:
				onNewPhrase();
				return true;
			case R.id.action_sort_by_name:
			case R.id.action_sort_by_edited_dsc:
			case R.id.action_sort_by_edited_asc:
			case R.id.action_sort_by_added_dsc:
			case R.id.action_sort_by_added_asc:
			case R.id.action_sort_by_used_dsc:
			case R.id.action_sort_by_used_asc:
				// All seven sort items route here. The item's title becomes the mode string that
				// sorted compares against.
				applySort(item.getTitle().toString());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void onPause() {
		adsManager.cancelTimers();
		super.onPause();
	}
	
	protected void onResume() {
		super.onResume();
		// An interstitial is requested on every resume, including the first one right after
		// onCreate.
		adsManager.showInterstitial();
		// The flag is cleared only after the reload, so a reload happens once for each time the
		// flag is set.
		if (settings.isReloadFiles()) {
			loadPhrases();
			settings.setReloadFiles(false);
		}
	}
	
	protected void onStop() {
		adsManager.cancelTimers();
		super.onStop();
	}
	
	/**
	 * Releases the shared player. A task started after this point would create a new one, because
	 * the field is null again.
	 */
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	public void openPurchase(View view) {
		// The purchase screen opens only through the interstitial callback.
		adsManager.showInterstitialAndRun(() -> openPurchaseScreen());
	}
	
	/**
	 * Works the same as the task in PhraseViewAct and shares this activity's mediaPlayer and
	 * audioUriProvider. Only an IOException is reported back, and the message is shown on the UI
	 * thread.
	 */
	private class PhrasesAudioTask extends AsyncTask<Long, Integer, Boolean> {
		private String errorMessage = "";
		
		protected Boolean doInBackground(Long... longs) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			if (audioUriProvider == null) {
				audioUriProvider = new AudioUriProvider(context);
			}
            final Uri uri = audioUriProvider.getUri(longs[0], true);
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(getApplicationContext(), uri);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
					}
				});
				mediaPlayer.prepare();
				isAudioPlaying = false;
			} catch (IOException e) {
				errorMessage = e.getLocalizedMessage();
				return false;
			}
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				uiHelper.showLongMessage("Audio Player Can't Play\n" + errorMessage);
			}
		}
	}
	
}
