/*
 * Adds harakat to typed Arabic text by looking each word up in a word database. convertText splits
 * the editor text into word and separator entries in wordReplaces, and ConvertTask looks those
 * words up in the background, tries prefix and then suffix stripping, and joins the results into
 * text the user can apply, copy or share. The editor text is saved to PreferenceStore on pause,
 * stop, destroy and each onEvenUse callback, and restored in onResume. A local broadcast receiver,
 * registered only between onResume and onPause or onStop, shows database build progress and
 * refreshes the suggestion lists.
 */
package com.brisalix.harakatpad.auto_harakat;

import helper.ActivityHelper;
import app.arabic.ArabicText;
import app.arabic.WordDao;
import app.arabic.WordItem;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.db_room.EditTSelectionChange;
import com.brisalix.harakatpad.db_room.WordsDataBaseUpdater;
import com.brisalix.harakatpad.db_room.WordsDb;
import com.brisalix.harakatpad.db_room.SuggestionController;
import com.brisalix.harakatpad.db_room.WordViewModel;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.ArrayList;

public class AutoHarakatAct extends AppCompatActivity
{
	private View l;
	private ProgressBar pb;
	private LinearLayout rl;
	private EditTSelectionChange et;
	private Context context = this;
	private ActivityHelper hlps;
	private AppDialogHelper ah;
	private boolean isPremium;
	private boolean t = false;
	private String oldValue = "";
	private int count = 0;
	/**
	 * Filled by convertText on the UI thread before ConvertTask starts and read by its background
	 * work; it is cleared at the start of every conversion.
	 */
	ArrayList<WordReplace> wordReplaces = new ArrayList<>();
	/**
	 * Makes the policy dialog appear only on the first applied result for each activity instance.
	 */
	private boolean showPolicyDialog = true;
	private PreferenceStore prefs;
	private IntentFilter intFilter;
	private WordViewModel wordsViewModel;
	private SuggestionController mWrdsCntrl;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// overriding pending transition on back press
		overridePendingTransition(0, 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auto_harakat);
		// Zero animations here, matching onBackPressed, mean the screen switches with no
		// transition either way.
		overridePendingTransition(0, 0);
		// getSupportActionBar() returns null when the theme has no action bar, and the catch
		// absorbs that case.
		try {
			getSupportActionBar().hide();
		} catch (Exception ignore) {
		}
		ah = new AppDialogHelper(context);
		prefs = new PreferenceStore(context);
		hlps = new ActivityHelper(context);
		isPremium = prefs.isPremium();
		// Matches only the dictionary action, so updateReceiver gets only the updater's
		// broadcasts.
		intFilter = new IntentFilter(WordsDataBaseUpdater.ACTION_DICTIONARY);
		wordsViewModel = new ViewModelProvider(AutoHarakatAct.this).get(WordViewModel.class);
		initViews();
		if (ah.debugMode) {

			Intent intent1 = new Intent(context, WordsDataBaseUpdater.class);
		}

	}

	private void initViews()
	{

		et = findViewById(R.id.editText);
		pb = (ProgressBar) findViewById(R.id.pbWordsUpdate);
		l = findViewById(R.id.tvAutoHarakat);
		rl = (LinearLayout) findViewById(R.id.llUpdating);
		rl.setVisibility(View.GONE);

		RecyclerView rvWords = findViewById(R.id.rvWords);
		RecyclerView rvWordsExtra = findViewById(R.id.rvWordsExtra);
		// SuggestionController works on the same EditText and both RecyclerViews; the listener
		// lets it save text and offer upgrades at points it picks.
		mWrdsCntrl = new SuggestionController(this, ah, prefs, et, rvWordsExtra, rvWords, new SuggestionController.SuggestionListener() {
			@Override
			public void onEvenUse()
			{
				// Saving here as well as in the lifecycle methods keeps the stored text current
				// while the user types.
				prefs.setAutoHarakatText(getInputText());
			}

			@Override
			public void onInterval()
			{

			}
			@Override
			public void onFifthUse()
			{
				// The upgrade offer is skipped once ads are removed.
				if(!prefs.isAdsRemoved()) {
					new android.app.AlertDialog.Builder(context)
					.setTitle("Remove Ads - Upgrade")
					.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ah.openActivity(PurchaseAct.class);
						}
					})
					.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.create().show();
				}
			}
		});
		// The tvAutoHarakat view is the trigger for a full conversion of the editor text.
		l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				convertText();
			}
		});
		if (ah.debugMode) {
			et.setHint("...exp.file|...force...|...fsupdate...");

		} else {
			et.setHint("Type arabic here with or without harakats, then you can choose exact word from the suggestion list, First time it requires 2 minutes for creating words database");
		}

	}



	/**
	 * The public single-View signature lets this be bound as an onClick handler from the layout.
	 * Both buttons act on the current editor text, not on a conversion result.
	 */
	public void copy2Clipboard(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
				.setIcon(R.drawable.bg_copy)
				.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						ah.copyToClipboard(getInputText());
						ah.showToast("Copied to Clipboard !!");
					}
				})
				.setNegativeButton("Share", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						ah.shareText(getInputText(), "\n\n-Made by Harakat Keyboard");
						ah.showToast("Preparing...");
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}
	public void selectKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		// getSystemService can return null, in which case no picker is shown.
		if (imm != null)
			imm.showInputMethodPicker();
	}

	@Override
	protected void onDestroy()
	{
		prefs.setAutoHarakatText(getInputText());

		super.onDestroy();
	}


	@Override
	protected void onPause()
	{
		// Text is saved before the receiver is removed, so progress broadcasts that arrive while
		// paused are not handled.
		prefs.setAutoHarakatText(getInputText());
		LocalBroadcastManager.getInstance(getApplicationContext())
		    .unregisterReceiver(updateReceiver);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		String cached = prefs.getAutoHarakatText();

		// The editor is overwritten only when the saved text differs, which leaves the cursor
		// alone when nothing changed.
		if (!getInputText().equals(cached)) {
			et.setText(cached);
			// A saved value of "Proceeding...." is not restored as is; a fixed Arabic phrase is
			// put in its place.
			if (cached.equals("Proceeding....")) {

				et.setText("\u0671\u0644\u0633\u064e\u0651\u0644\u064e\u0627\u0645\u064f");
			}
			// The cursor moves to the end of the restored text; any failure there is ignored.
			try {
				et.setSelection(et.length());
			} catch (Exception e) {
			}
		}
		// Registering in onResume pairs with the unregister in onPause, so broadcasts reach the
		// activity only while it is in the foreground.
		LocalBroadcastManager.getInstance(getApplicationContext())
		    .registerReceiver(updateReceiver, intFilter);
	}

	@Override
	protected void onStop()
	{
		prefs.setAutoHarakatText(getInputText());
		LocalBroadcastManager.getInstance(getApplicationContext())
		    .unregisterReceiver(updateReceiver);

		super.onStop();
	}

	private String getInputText()
	{
		// Returns "" in place of a null Editable, so callers can use equals and trim without null
		// checks.
		if (et.getText() == null)
			return "";
		else
			return et.getText().toString();
	}

	private void convertText()
	{
		// Text made only of whitespace is rejected before any splitting or background work.
		if (getInputText().trim().isEmpty()) {
			ah.showToast("Empty Data, Type something..");
			return;
		}
		String inputString = getInputText();
		wordReplaces.clear();

		// Characters in the allowed set build up a word; any other character closes the word and
		// adds two entries. Example with letters L and a space: "LL L" gives ("LL", length 2,
		// position 2, separator " "), then (" ", 1, 2, " "), then ("L", 1, 4, "") after the loop.
		StringBuilder sbTemp = new StringBuilder();
		int position = 0;
		for (char ch : inputString.toCharArray()) {
			String s = Character.toString(ch);
			// any character outside this Arabic letter and harakat set ends the current word
			if (!"\u0649\u062c\u062d\u062e\u0647\u0639\u063a\u0641\u0642\u062b\u0635\u0636\u0637\u0643\u0645\u0646\u062a\u0627\u0644\u0628\u064a\u0633\u0634\u062f\u0638\u0632\u0648\u0629\u06cc\u0631\u0624\u0621\u0630\u0626\u06e1\u06e7\u0657\u064e\u0650\u064f\u0651\u0652\u064b\u064d\u064c\u0670\u0653\u0640\u06eb\u06df\u06e0\u0656\u06ec\u065d\u0671\u08f0\u08f2\u08f1\u08e8\u0675\u0623\u0625\u0654\u0655\ufefb\u0621\u0622\u06d2\u06d3\u06e5\u0640\u06fc\u06bd\u067e\u06fa\u06b9\u0686\u06bf\u0762\u06af\u06fb\u0694\u0698\u0697\u068a\u06a3\u06a2\u0644\u0627"
					.contains(s)) {
				// A separator at the start or right after another separator adds an empty word
				// entry first; its length is 0, so it is never looked up and adds nothing to the
				// joined text.
				wordReplaces.add(new WordReplace(sbTemp.toString(), sbTemp.toString().length(), position, s));
				// The separator gets its own entry, so joining every entry's replaced value in
				// order rebuilds the input when no word matches.
				wordReplaces.add(new WordReplace(s, s.length(), position, s));
				ah.log("wordReplaces: new : " + sbTemp.toString());
				sbTemp = new StringBuilder(); //clearing
			} else
				sbTemp.append(s);
			// position counts UTF-16 chars read so far, so for a word entry it is the index of the
			// separator that ended it.
			position += 1;
		}
		// The last word has no separator after it, so it is added here with an empty separator and
		// position equal to the text length.
		if (!sbTemp.toString().isEmpty()) {
			wordReplaces.add(new WordReplace(sbTemp.toString(), sbTemp.toString().length(), position, ""));
			ah.log("wordReplaces: new : " + sbTemp.toString());
		}

		if (wordReplaces.isEmpty()) {
			ah.showToast("Nothing found to convert, Sorry");
		} else {

			// execute is given a String[] as its varargs array, which is why the cast to String[]
			// in doInBackground works.
			new ConvertTask().execute(new String[0]);
		}

	}

	private class ConvertTask extends AsyncTask
	{
		String needCreateMsg = "WordsDb Need To Create", alreadyMadeMsg = "WordsDb Already Made";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress shown here is hidden in showResult on both the success and the failure
			// path.
			ah.showProgress();
		}

		protected ConversionResult convertWords(String... params)
		{
			WordDao wordsDao = WordsDb.getInstance(context).getWordDao();
			WordItem r1 = wordsDao.findWord(WordsDataBaseUpdater.DICTIONARY_KEY);
			WordItem r2 = wordsDao.findWord(WordsDataBaseUpdater.DICTIONARY_KEY);
			ConversionResult result = new ConversionResult();
			// Both marker rows must exist, otherwise the dictionary counts as not built. In that
			// case the result fails and the user's text is left as it is.
			if (r1 != null && r2 != null) {
				// totalWords counts every entry, separators and empty words included, so "LL L"
				// reports 3 even though at most two entries can be converted.
				result.totalWords = wordReplaces.size();
				StringBuilder sb = new StringBuilder();
				for (WordReplace entry : wordReplaces) {
					// Each entry starts unchanged, so a miss on every lookup keeps the original
					// characters, harakat included.
					entry.replaced = entry.word;
					// Entries of length 0 or 1 are passed through; oldLength is the length before
					// harakat are stripped.
					if (entry.oldLength > 1) {

						WordItem wordEntry = null;
						// The lookup key is the word with harakat stripped and alef forms
						// normalized, so any harakat already typed do not stop a match.
						String word = ArabicText.normalizeAlef(ArabicText.stripHarakat(entry.word));
						wordEntry = wordsDao.findByText(word);
						if (wordEntry != null) {
							// Full match found
							entry.replaced = wordEntry.word;
							result.convertedWords += 1;
						} else {
							// Only one prefix is tried: the first whose test passes in this
							// else-if chain, with the two-character prefix checked first. The rest
							// of the word is looked up, and a match is put back behind the same
							// prefix. For example, a five-character word with a matching
							// two-character prefix is looked up by its last three characters.
							if (word.startsWith("\u0627\u0644") && word.length() > 3) {
								wordEntry = wordsDao.findByText(word.substring(2));
								if (wordEntry != null) {
									entry.replaced = "\u0627\u0644" + wordEntry.word;
									result.convertedWords += 1;
								}
							} else if (word.startsWith("\u0648") && word.length() > 2) {
								wordEntry = wordsDao.findByText(word.substring(1));
								if (wordEntry != null) {
									entry.replaced = "\u0648" + wordEntry.word;
									result.convertedWords += 1;
								}
							} else if (word.startsWith("\u0627") && word.length() > 2) {
								wordEntry = wordsDao.findByText(word.substring(1));
								if (wordEntry != null) {
									entry.replaced = "\u0627" + wordEntry.word;
									result.convertedWords += 1;
								}
							} else if (word.startsWith("\u0641") && word.length() > 2) {
								wordEntry = wordsDao.findByText(word.substring(1));
								if (wordEntry != null) {
									entry.replaced = "\u0641" + wordEntry.word;
									result.convertedWords += 1;
								}
							} else if (word.startsWith("\u0644") && word.length() > 2) {
								wordEntry = wordsDao.findByText(word.substring(1));
								if (wordEntry != null) {
									entry.replaced = "\u0644" + wordEntry.word;
									result.convertedWords += 1;
								}
							} else if (word.startsWith("\u0628") && word.length() > 2) {
								wordEntry = wordsDao.findByText(word.substring(1));
								if (wordEntry != null) {
									entry.replaced = "\u0628" + wordEntry.word;
									result.convertedWords += 1;
								}
							}


						}
						// The suffix step runs only when neither the full word nor the prefix step
						// matched, so convertedWords grows by at most one for each entry. It works
						// on the whole key, prefix included.
						if (wordEntry == null) {
							// One-character suffixes are checked before two-character ones, and
							// each needs a longer word (over 4 or over 5 characters) so that the
							// part looked up still has at least four characters.
							if (word.endsWith("\u0643") && word.length() > 4) {
								wordEntry = wordsDao.findByText(word.substring(0, word.length() - 1));
								if (wordEntry != null) {
									entry.replaced = wordEntry.word + "\u0643";
									result.convertedWords += 1;
								}
							} else if (word.endsWith("\u0647") && word.length() > 4) {
								wordEntry = wordsDao.findByText(word.substring(0, word.length() - 1));
								if (wordEntry != null) {
									entry.replaced = wordEntry.word + "\u0647";
									result.convertedWords += 1;
								}
							} else if (word.endsWith("\u0627") && word.length() > 4) {
								wordEntry = wordsDao.findByText(word.substring(0, word.length() - 1));
								if (wordEntry != null) {
									entry.replaced = wordEntry.word + "\u0627";
									result.convertedWords += 1;
								}
							} else if (word.endsWith("\u0643\u0645") && word.length() > 5) {
								wordEntry = wordsDao.findByText(word.substring(0, word.length() - 2));
								if (wordEntry != null) {
									entry.replaced = wordEntry.word + "\u0643\u0645";
									result.convertedWords += 1;
								}
							} else if (word.endsWith("\u0647\u0645") && word.length() > 5) {
								wordEntry = wordsDao.findByText(word.substring(0, word.length() - 2));
								if (wordEntry != null) {
									entry.replaced = wordEntry.word + "\u0647\u0645";
									result.convertedWords += 1;
								}
							}

						}

					}
					// Entries are joined with no extra characters, because the separators are
					// entries of their own.
					sb.append(entry.replaced);
				}
				result.text = sb.toString();
			} else {
				result.errorMessage = "Dictionary Not Created !!";
				result.failed = true;
			}

			return result;
		}


		@Override
		protected Object doInBackground(Object[] params)
		{
			// Runs on the background thread; the lookups and the read of wordReplaces happen
			// there, off the UI thread.
			return convertWords((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// Runs on the UI thread, so the dialogs and the EditText can be updated from
			// showResult.
			showResult((ConversionResult) result);
		}

		protected void showResult(ConversionResult result)
		{
			super.onPostExecute(result);

			ah.hideProgress();
			// A failed result shows only its message; the editor text is not changed.
			if (result.failed) {

				ah.showShortMessage(result.errorMessage);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle("Result:(" + result.convertedWords + " words of " + result.totalWords + " Converted")
						.setMessage(result.text)
						.setPositiveButton("Apply Changes\u2714", (dialog, which) -> applyChange(result, dialog, which))
						.setNeutralButton("Copy/Share", (dialog, which) -> showCopyShareDialog(result, dialog, which))
						.setNegativeButton("Cancel", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
		/**
		 * The converted text replaces the whole editor content. The text is not saved here, but
		 * the next lifecycle save or onEvenUse callback stores it.
		 */
		private void applyChange(final ConversionResult result, DialogInterface dialog, int which)
		{
			et.setText(result.text);

			if (showPolicyDialog) {
				showPolicyDialog = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("Auto Harakat Policy")
					.setIcon(R.drawable.tick_1)
					.setMessage(R.string.test_mode_auto_har)
					.setPositiveButton(R.string.ok, null);
				AlertDialog dialog2 = builder.create();

				dialog2.show();
			}
		}

		private void showCopyShareDialog(final ConversionResult result, DialogInterface dialog, int which)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("Copy / Share")
					.setPositiveButton("Share", (dialog1, which1) -> shareResult(result, dialog1, which1))
					.setNeutralButton("Copy", (dialog1, which1) -> copyResult(result, dialog1, which1))
					.setNegativeButton("Cancel", null);
			AlertDialog dialog1 = builder.create();
			dialog1.show();
		}

		private void copyResult(final ConversionResult result, DialogInterface dialog, int which)
		{
			ah.copyToClipboard(result.text);
		}

		private void shareResult(final ConversionResult result, DialogInterface dialog, int which)
		{
			ah.shareText(result.text, "");
		}


	}
	/**
	 * Carries the background result to the UI thread; text stays "" and the counts stay 0 when
	 * failed is set.
	 */
	class ConversionResult
	{
		String text = "";
		String errorMessage = "";
		long totalWords = 0;
		long convertedWords = 0;
		boolean failed = false;
	}
	/**
	 * Reacts to the updater's local broadcasts: an updating status shows progress, and a null or
	 * any other status hides the panel and refreshes the suggestion lists so they pick up the
	 * database state.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent)
		{

			ah.log("BroadcastReceiver onReceive");
			String status = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (status == null) {

				Log.d("Upload Status", "status==null || offerId==null || !status.contains(offerId"); // nothing to process
				rl.setVisibility(View.GONE);
				mWrdsCntrl.refresh();
			} else if (status.equals(WordsDataBaseUpdater.STATUS_UPDATING)) {
				pb.setIndeterminate(false);
				// Both extras default to 0 when missing, so a broadcast with no counts shows an
				// empty bar.
				int value = intent.getIntExtra("value", 0);
				int total = intent.getIntExtra("total", 0);

				rl.setVisibility(View.VISIBLE);
				// Totals of 30,000 or more are not shown as progress; the panel is hidden and
				// suggestions refreshed as if the update had ended.
				if (total < 30_000) {

					pb.setMax(total);
					pb.setProgress(value);

				} else {
					rl.setVisibility(View.GONE);
					mWrdsCntrl.refresh();
				}
			} else {

				rl.setVisibility(View.GONE);
				mWrdsCntrl.refresh();
			}

		}
	};

}
