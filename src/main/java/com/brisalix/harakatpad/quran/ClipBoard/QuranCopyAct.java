/*
 * Lets the user browse surahs, choose ayahs and assemble their text in resultView. onCreate finds
 * the views, then runs checkDatabase and setupSurahList. A tap on a surah loads its ayahs into
 * ayahList through loadSurah, and a long press writes the whole surah into resultView. Typing
 * "surah:ayah" in searchInput jumps to that verse. The AyahAdapter callbacks edit either the
 * parallel lists addedTexts and addedKeys or the loaded ayahs, then rebuild the added list and
 * rewrite resultView from scratch.
 */
package com.brisalix.harakatpad.quran.ClipBoard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.quran.quran.QuranHomeAct;
import com.brisalix.harakatpad.util.CenterLayoutManager;

import base.BaseActivity;

import app.ayah.AyahActionListener;
import app.data.QuranDbHelper;
import app.dialog.AppDialogHelper;
import app.model.Ayah;
import app.model.Surah;
import app.prefs.PreferenceStore;
import app.prefs.ScreenMetrics;
import app.quran.AyahAdapter;
import app.quran.SimpleAyahAdapter;

import java.util.ArrayList;

/**
 * Lets the user pick surahs and ayahs and builds their text, with number markers, in resultView.
 * The Copy and Close button then passes that text to helper.copyToClipboard and closes.
 */
public class QuranCopyAct extends BaseActivity implements AyahActionListener {
    Context context=this;
    /**
     * When resultView is rebuilt, startMarker goes before each ayah number and endMarker after it.
     */
    String endMarker = "\uFD3E";
    String startMarker = "\uFD3F";
private AyahAdapter ayahAdapter;
    private SimpleAyahAdapter addedAdapter;
    private QuranDbHelper database;
    private RecyclerView ayahList;
    private AutoCompleteTextView searchInput;
    private AppDialogHelper helper;
    private TextView resultView;
    private ScrollView scrollView;
    /**
     * Parallel with addedKeys: index i in both lists holds the raw text and the ayah number of the
     * same added ayah. Every add or remove must therefore touch both lists.
     */
    private ArrayList<String> addedTexts;
    ArrayList<String> addedKeys;
    /**
     * Holds the ayahs of the surah last loaded by loadSurah. The position arguments of
     * onAddAyahToList and onCopyAyah index into this list.
     */
    private ArrayList<Ayah> ayahs;
    private TextWatcher searchWatcher;


    /**
     * Compares the row count from createTable with database.ayahCount. On a mismatch it recreates
     * the table and starts QuranHomeAct with the closeAfterOpenCopier extra. Otherwise it looks
     * for a fixed substring in one ayah of surah 114; if the substring is absent, it starts
     * QuranHomeAct and finishes this activity.
     */
    private void checkDatabase() {
        int count = database.createTable();
        Intent in = new Intent(context, QuranHomeAct.class);
        in.putExtra("closeAfterOpenCopier", true);

        if (count != database.ayahCount) {
            database.recreateTable();
            helper.logDebug("Quran database Creation Not Completed Before. So creates again...");
            startActivity(in);
        }
       else if (!database.getAyahsBySurah(114).get(5).text.contains("\u0671\u0644\u0652\u062c\u0650\u0646\u0651\u064e\u0629\u0650")) {
            helper.logDebug("Quran database Not Completed Before. So creates again...");
            startActivity(in);
            finish();
        }
       else {
            helper.logDebug("Quran database already updated");
        }
    }


    /**
     * Clamps position to the last row of the current adapter, so a request past the surah's end
     * scrolls to its final ayah. For example, index 300 in a 286-row list becomes 285. The toast
     * is shown either way.
     */
    private void scrollToAyahAndToast(int position, String s) {
        if (ayahAdapter != null) {
            if (ayahAdapter.getItemCount() <= position) {
                position = ayahAdapter.getItemCount() - 1;
            }
        }
        ayahList.smoothScrollToPosition(position);
        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddFullSura() {
        StringBuilder builder = new StringBuilder();

        // The added lists are passed unchanged, so this only redraws them. The whole surah
        // replaces resultView's text directly and is not stored in addedTexts.
        setupAddedAdapter(addedTexts, addedKeys);
        for (Ayah ayah : ayahs) {
            // These two rewrites assign back into each Ayah object, so the changed text stays in
            // the loaded ayahs list.
            ayah.text = ayah.text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            ayah.text = ayah.text.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            builder.append(ayah.text);
            builder.append(" ");
            builder.append(startMarker);
            // Uses toArabicNumber on the int ayah number. The list-based rebuilds use
            // toArabicDigits on the stored key string instead.
            builder.append(helper.toArabicNumber(ayah.ayah));
            builder.append(endMarker);
            builder.append("\n");
        }
        resultView.setText(builder.toString());
        // Scrolls the result pane down by 1000 pixels so the newest text comes into view.
        scrollView.scrollBy(0, 1000);
    }

    @Override
    public void onCopyAyah(int position) {
        // Copies a single ayah with the same two rewrites but without number markers, then closes
        // immediately.
        String ayatText = ayahs.get(position).text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
        ayatText = ayatText.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
        helper.copyToClipboard(ayatText);
        finish();
    }

    @Override
    public void onRemoveAyah(int position) {
        // Removes from both lists at once to keep them aligned. Here position indexes the added
        // list, not ayahs.
        addedTexts.remove(position);
        addedKeys.remove(position);
        StringBuilder builder = new StringBuilder();
        setupAddedAdapter(addedTexts, addedKeys);
        // This rebuild applies the same rewrites and number markers as onAddAyahToList.
        int i = 0;
        for (String text : addedTexts) {
            text = text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            text = text.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            builder.append(text);
            builder.append(" ");
            builder.append(startMarker);
            builder.append(helper.toArabicDigits(addedKeys.get(i)));
            builder.append(endMarker);
            builder.append("\n");
            i++;
        }
        resultView.setText(builder.toString());
        scrollView.scrollBy(0, 1000);
    }

    /**
     * Each call builds a new layout manager and SimpleAyahAdapter, so every add or remove redraws
     * the whole added list from texts and keys.
     */
    public void setupAddedAdapter(ArrayList<String> texts, ArrayList<String> keys) {
        RecyclerView rvAdded = findViewById(R.id.rvAddedAyaths);
        rvAdded.setHasFixedSize(true);
        rvAdded.setLayoutManager(new LinearLayoutManager(this));
        addedAdapter = new SimpleAyahAdapter(this, texts, keys, helper);
        rvAdded.setAdapter(addedAdapter);
    }

    /**
     * Replaces ayahs with the database rows for surahNumber and installs a new AyahAdapter. That
     * adapter reports user actions back to this activity as its AyahActionListener.
     */
    public void loadSurah(int surahNumber) {
        ayahs = new ArrayList<>();

        ayahs.clear();
        ayahs = database.getAyahsBySurah(surahNumber);
        ayahList.setHasFixedSize(true);
        ayahList.setLayoutManager(new LinearLayoutManager(this));
        ayahAdapter = new AyahAdapter(this, ayahs, helper);
        ayahList.setAdapter(ayahAdapter);
    }

    public void setupSurahList() {
        RecyclerView rvList = findViewById(R.id.rvSurath);
        rvList.setLayoutManager(new CenterLayoutManager(context));

        final CopySurahListAdapter surahAdapter = new CopySurahListAdapter(this, helper,
                new CopySurahListAdapter.CopySurahSelectListener() {
                    @Override
                    public void onItemClick(String name, int position) {
                        if (name.contains("ame"))
                            return;
                        // The number received is surah.number from CopySurahListAdapter and is
                        // used directly as the surah to load.
                        loadSurah(position);
                        try {
                            // Prefills "n:" and moves the cursor to the end, ready for an ayah
                            // number. Setting the text also fires afterTextChanged below.
                            searchInput.setText(position + ":");
                            searchInput.setSelection(searchInput.getText().toString().length());
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onItemLongClick(String name, int surahNo) {

                        if (name.contains("ame"))
                            return;
                        loadSurah(surahNo);
                        onAddFullSura();
                    }
                });
        rvList.setAdapter(surahAdapter);

        // Search input with instant scroll
        searchInput.removeTextChangedListener(searchWatcher);
        // The previous watcher is removed first. Because setupSurahList also runs from the long
        // press on resultView, this keeps a single watcher registered.
        searchInput.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                // Trace for "2:255": i is 1, the split gives ["2","255"], and both parts pass the
                // digit check. The code loads surah 2, highlights it, scrolls the surah list to
                // index 1 and the ayah list to index 254.
                if (query.contains(":")) {
                    int i = query.indexOf(":");
                    // A leading colon, as in ":5", leaves the query ignored.
                    if (i <= 0)
                        return;
                    if (query.length() > i) {
                        query = query.trim();
                        // split drops trailing empty strings, so "2:" yields ["2"] and takes the
                        // single-number branch below.
                        String numbers[] = query.split(":");
                        // With at most nine digits, each number stays within int range and
                        // parseInt cannot overflow.
                        if (numbers.length == 0 || !numbers[0].matches("\\d{1,9}") || (numbers.length == 2 && !numbers[1].matches("\\d{1,9}"))) return;
                        if (numbers.length == 2) {
                            int s = Integer.parseInt(numbers[0]);
                            int a = Integer.parseInt(numbers[1]);
                            try {
                                loadSurah(s);
                                surahAdapter.selectedText = Surah.getSurah(s).arabicName;
                                surahAdapter.notifyDataSetChanged();
                                // Converts the surah number, which starts at 1, into a list index
                                // starting at 0.
                                rvList.scrollToPosition(s - 1);

                                scrollToAyahAndToast(a - 1, (Surah.getSurah(s).arabicName + " ayath =" + a));
                                return;
                            } catch (Exception db) {
                                // An exception from a surah lookup or database call here drops the
                                // query silently.
                                return;
                            }
                        } else {
                            int s = Integer.parseInt(query.substring(0, query.indexOf(":")));
                            // For "s:" with s up to 11 the method returns before setSelection;
                            // larger numbers fall through and move the cursor.
                            if (s <= 11)
                                return;
                        }
                    }
                } else {
                    // Without a colon, only a single character gets the hint and a colon appended.
                    // For example, "2" becomes "2:", and setText re-enters this watcher. Longer
                    // text without a colon is left alone.
                    if (query.length() == 1) {
                        helper.showShortMessage("Eg: '2:255' = for Ayathul kursi");
                    } else {
                        return;
                    }
                    if (query.contains(":"))
                        return;
                    searchInput.setText(query + ":");

                }
                // After "2" has become "2:", query still has length 1, so the cursor lands before
                // the colon.
                searchInput.setSelection(query.length());

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quran_db);
        database = new QuranDbHelper(context);
        new ScreenMetrics(this);

        Surah.allSurahs();

        resultView = findViewById(R.id.tvDataDownloaded);
        searchInput = findViewById(R.id.etQuran);
        scrollView = findViewById(R.id.scrTvData);

        ayahList = findViewById(R.id.rvAyaths);
        // helper must exist before checkDatabase and setupSurahList run, because both use it.
        helper = new AppDialogHelper(context);
        new PreferenceStore(context);

        addedTexts = new ArrayList<>();
        addedKeys = new ArrayList<>();
        // A long press rebuilds the surah adapter and re-registers the search watcher by calling
        // setupSurahList again.
        resultView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setupSurahList();
                return true;
            }
        });

        findViewById(R.id.tvCopyAndClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = resultView.getText().toString();
                // When the result is empty, an info dialog is shown instead and the activity stays
                // open.
                if (!text.equals("")) {
                    helper.copyToClipboard(text);
                    finish();
                } else {
                    helper.showInfoDialog(getString(R.string.add_somthing));
                }
            }
        });

        checkDatabase();
        setupSurahList();
    }


    @Override
    public void onAddAyahToList(int position) {
        // Stores the raw ayah text and its number as a string, then rebuilds resultView from the
        // whole list. The rewrites apply only to the copy written out, so addedTexts keeps the
        // original text. For example, adding ayahs 1 and 3 gives two lines, each made of the text,
        // a space and the marked number.
        StringBuilder builder = new StringBuilder();
        addedTexts.add(ayahs.get(position).text);
        addedKeys.add(ayahs.get(position).ayah + "");
        setupAddedAdapter(addedTexts, addedKeys);
        int i = 0;
        for (String text : addedTexts) {
            text = text.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            text = text.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            builder.append(text);
            builder.append(" ");
            builder.append(startMarker);
            builder.append(helper.toArabicDigits(addedKeys.get(i)));
            builder.append(endMarker);
            builder.append("\n");
            i++;
        }
        resultView.setText(builder.toString());
        scrollView.scrollBy(0, 1000);
    }


}
