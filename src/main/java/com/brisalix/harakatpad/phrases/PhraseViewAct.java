/*
 * Displays a single Phrase passed as the "phrase" intent extra. It shows the English, Arabic and
 * transliterated text, and offers share, copy and audio playback. onCreate sets up the ads and
 * helpers before readIntent, which closes the screen when there is no phrase. Otherwise readIntent
 * binds the views and fills them. The audio button resolves a Uri from the phrase's order through
 * AudioUriProvider and plays it with one MediaPlayer that is created on first use and released in
 * onDestroy.
 */
package com.brisalix.harakatpad.phrases;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.AudioUriProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import base.BaseActivity;

import java.io.IOException;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.ads.AdManager;
import app.prefs.PreferenceStore;

public class PhraseViewAct extends BaseActivity {
	private TextView enText;
	private TextView arText;
	private TextView enArText;
	private ImageView shareButton;
	private ImageView viewButton;
	private ImageView copyButton;
	private Context context = this;
	private AppDialogHelper uiHelper;
	private MediaPlayer mediaPlayer;
	private Phrase phrase;
	/**
	 * Assigned false after prepare and not read anywhere in this class.
	 */
	private boolean isAudioPlaying;
	private AudioUriProvider audioUriProvider;
	private AdManager adsManager;
	
	/**
	 * Called only from showPhrase, after phrase is set, so the click handlers can read phrase
	 * without a null check.
	 */
	private void bindViews() {
		enText = findViewById(R.id.tvEn);
		arText = findViewById(R.id.tvAr);
		enArText = findViewById(R.id.tvArRead);
		
		shareButton = findViewById(R.id.ivShare);
		viewButton = findViewById(R.id.ivView);
		copyButton = findViewById(R.id.ivCopy);
		viewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playAudio(phrase.order);
				uiHelper.animateView(v, R.anim.rotate_scale);
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Share and copy build the same text: the three fields joined by "\n-----\n"
				// separator lines.
				String view = phrase.en + "\n-----\n" + phrase.arabic + "\n-----\n" + phrase.enAr;
				uiHelper.shareText(view, "by harakat app");
				uiHelper.animateView(v, R.anim.rotate_scale);
			}
		});
		copyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String view = phrase.en + "\n-----\n" + phrase.arabic + "\n-----\n" + phrase.enAr;
				uiHelper.copyToClipboard(view);
				uiHelper.animateView(v, R.anim.rotate_scale);
				uiHelper.showShortMessage(context.getString(R.string.ready2paste));
			}
		});
	}
	
	/**
	 * Every path that lacks a usable phrase calls finish. In that case showPhrase never runs and
	 * the views stay unbound.
	 */
	private void readIntent() {
		if (getIntent() == null) {
			finish();
			return;
		}
		if (getIntent().getSerializableExtra("phrase") != null) {
			phrase = (Phrase) getIntent().getSerializableExtra("phrase");
			if (phrase == null) {
				finish();
				return;
			}
			showPhrase();
		} else {
			finish();
		}
	}
	
	private void showPhrase() {
		bindViews();
		enText.setText(phrase.en);
		arText.setText(phrase.arabic);
		enArText.setText(phrase.enAr);
	}
	
	private void playAudio(long order) {
		// When the helper's flag is true, the internet prompt is shown and no task starts.
		if (uiHelper.getBooleanFlag()) {
			uiHelper.showInfoDialog("Please Connect to Internet, and try again..");
			return;
		}
		new PhraseViewAudioTask().execute(order);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phrase_view);
		// adsManager and uiHelper must exist before readIntent, because the click handlers and
		// onPause use them.
		adsManager = new AdManager(context);
		uiHelper = new AppDialogHelper(context);
		// These two locals are created but not used further in this method.
		FirebaseManager firebaseHelper = new FirebaseManager(context);
		PreferenceStore settings = new PreferenceStore(context);
		TemplateView template = findViewById(R.id.my_template);
		adsManager.showNativeAd(template);
		
		readIntent();
	}
	
	protected void onPause() {
		adsManager.cancelTimers();
		super.onPause();
	}
	
	protected void onResume() {
        super.onResume();
    }
	
	protected void onStop() {
		adsManager.cancelTimers();
		super.onStop();
	}
	
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	public void openPurchase(View view) {
		uiHelper.openActivity(PurchaseAct.class);
	}
	
	/**
	 * Runs on a worker thread and shares the activity's mediaPlayer and audioUriProvider. Both are
	 * created lazily on the first playback and reused afterwards.
	 */
	private class PhraseViewAudioTask extends AsyncTask<Long, Integer, Boolean> {
		private String errorMessage = "";
		
		protected Boolean doInBackground(Long... longs) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			if (audioUriProvider == null) {
				audioUriProvider = new AudioUriProvider(context);
			}
            // The second argument to getUri is always true here; the first is the phrase's order
            // passed to execute.
            final Uri uri = audioUriProvider.getUri(longs[0], true);
			try {
				// reset returns a player that already played a clip to the idle state, which
				// setDataSource requires.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(getApplicationContext(), uri);
				// Playback starts from the prepared listener rather than right after prepare.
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
		
		/**
		 * Runs on the UI thread, so the failure message can be shown from here.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				uiHelper.showLongMessage("Audio Player Can't Play\n" + errorMessage);
			}
		}
	}
}
