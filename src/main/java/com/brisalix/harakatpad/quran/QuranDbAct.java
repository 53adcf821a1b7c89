/*
 * Lets the user browse Quran suras stored as JSON files in a quran folder under the app's files
 * directory, collect single ayahs or whole suras into a picked list, and copy the assembled text
 * to the clipboard. When fewer than 114 files exist it offers a download: one full JSON file is
 * fetched with AndroidNetworking, QuranJsonSplitter cuts it into one file per sura by the "sura"
 * field, and setupSuraList then lists them. Choosing a sura, by tapping it or typing "sura:ayah"
 * into the search field, reads its file, and parseSuraJson loads its ayahs into the ayah list,
 * whose AyahActionListener callbacks add, remove or copy ayahs. ayahTexts and ayahNumbers hold the
 * current sura and addedTexts and addedNumbers the picked ayahs, each pair kept index-aligned.
 */
package com.brisalix.harakatpad.quran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.util.CenterLayoutManager;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ayah.AyahActionListener;
import app.ayah.AyahListAdapter;
import app.ayah.AyahSelectionAdapter;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

public class QuranDbAct extends BaseActivity implements AyahActionListener {

    private AyahListAdapter addedAdapter;
    private AyahSelectionAdapter ayahAdapter;
    private List<String> downloadNames;
    private ArrayList<String> ayahTexts;
    private ArrayList<String> ayahNumbers;
    private Context context = this;
    private AppDialogHelper helper;
    private ProgressBar progressBar;
    private AlertDialog progressDialog;
    private String suraUrlBase = "http://www.quran-files.example/apps/type_arabic/quranJson/sura_";
    private String fallbackJsonUrl = "http://www.quran-files.example/apps/type_arabic/quranJson/quran_tex_for_appt.json";
    /**
     * Mutable: after a failed split of the downloaded text it is replaced by fallbackJsonUrl and
     * the download runs again.
     */
    private String primaryJsonUrl = "http://www.quran-mirror.example/apps/type_arabic/quranJson/quran_tex_for_appt.json";
    private TextView displayText;
    private AutoCompleteTextView searchInput;
    private ArrayList<String> addedTexts;
    ArrayList<String> addedNumbers;
    private ScrollView scrollView;
    private RecyclerView suraRecycler;
    /**
     * The two markers enclose each ayah number in the displayed text, start marker first.
     */
    String ayahEndMarker = "\ufd3e";
    String ayahStartMarker = "\ufd3f";
    /**
     * Holds the watcher currently attached to searchInput, so setupSuraList can detach it before
     * attaching a new one.
     */
    private TextWatcher searchWatcher;

    /**
     * Clamps the target to the last ayah: with 7 ayahs loaded, i = 9 becomes 6. It scrolls the
     * ayah list held in the field suraRecycler; a duration of 0 is Toast.LENGTH_SHORT.
     */
    private void scrollAndToast(int i, String msg) {
        int target = i;
        if (ayahAdapter != null && ayahAdapter.getItemCount() <= i) {
            target = ayahAdapter.getItemCount() - 1;
        }
        suraRecycler.smoothScrollToPosition(target);
        Toast.makeText(context, msg, 0).show();
    }

    /**
     * Builds the sura list from helper.getSurahNames() once the quran folder exists and wires the
     * search field; each call rebuilds the adapter and swaps the search watcher, so it can run
     * repeatedly.
     */
    public void setupSuraList() {

        // This local view shadows the field of the same name: the field is the ayah list and this
        // is the sura list, which the watcher below scrolls by sura index.
        RecyclerView suraRecycler = findViewById(R.id.rvSurath);
        suraRecycler.setLayoutManager(new CenterLayoutManager(context));

        try {
            File filesDir = getFilesDir();
            String baseDir = filesDir.getAbsolutePath() + "/quran";

            File directory = new File(baseDir);
            // A missing folder means nothing has been downloaded yet, so the prompt takes over and
            // no list is set.
            if (!directory.exists()) {
                showDownloadPrompt();
                return;
            }

            File[] files = directory.listFiles();
            if (files == null) return;

            String[] suraFiles = helper.getSurahNames();

            SurahListAdapter surahListAdapter = new SurahListAdapter(QuranDbAct.this, suraFiles, helper, new SurahListAdapter.SurahSelectListener() {

                @Override
                public void onItemClick(String selectedSura, int positional) {
                    // Names containing "ame" do nothing on tap or long press.
                    if (selectedSura.contains("ame")) return;

                    String jsonTxt = readSuraFile(selectedSura);
                    parseSuraJson(jsonTxt);
                    try {
                        // Writing "n:" also runs the search watcher, which loads nothing for text
                        // without an ayah part.
                        searchInput.setText(positional + ":");
                        searchInput.setSelection(searchInput.getText().toString().length());
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onItemLongClick(String selectedSura, int sura) {

                    if (selectedSura.contains("ame")) return;

                    String jsonTxt = readSuraFile(selectedSura);
                    parseSuraJson(jsonTxt);
                    // A long press loads the sura, then replaces the picked list with all of its
                    // ayahs.
                    onAddFullSura();
                }
            });
            suraRecycler.setAdapter(surahListAdapter);
            // More than 113 files counts as a finished download: the progress dialog is closed and
            // suraFiles[1] is loaded as the first ayah list.
            if (files.length > 113) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String jsonTxt = readSuraFile(suraFiles[1]);
                parseSuraJson(jsonTxt);
            }
            // input has the form "sura:ayah"
            searchInput.removeTextChangedListener(searchWatcher);
            // Together with the removal just above, this keeps repeated setupSuraList calls from
            // stacking watchers that would each handle every edit.
            searchInput.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String search = s.toString();
                    String[] arr;
                    int positionS = 0;
                    int positionA = 0;
                    if (search.contains(":")) {
                        int indexColon = search.indexOf(":");
                        // A leading colon, as in ":5", is ignored.
                        if (indexColon > 0 && search.length() > indexColon) {
                            search = search.trim();//remove all white spaces from string
                            arr = search.split(":");
                            // \d{1,9} keeps each part at most 999,999,999, so parseInt cannot
                            // overflow; text such as "a:1" or "2:x" is ignored.
                            if (arr.length == 0 || !arr[0].matches("\\d{1,9}") || (arr.length == 2 && !arr[1].matches("\\d{1,9}"))) return;
                            // For "2:255", positionS 2 and positionA 255 load suraFiles[2], mark
                            // it selected, scroll the sura list to row 2 and the ayah list to row
                            // 254, clamped by scrollAndToast. Any exception, such as a sura index
                            // past the end of suraFiles, ends the handler silently.
                            if (arr.length == 2) {
                                positionS = Integer.parseInt(arr[0]);
                                positionA = Integer.parseInt(arr[1]);
                                try {
                                    String jsonTxt = readSuraFile(suraFiles[positionS]);
                                    parseSuraJson(jsonTxt);
                                    surahListAdapter.selectedText = suraFiles[positionS];
                                    surahListAdapter.notifyDataSetChanged();

                                    int finalPositionA = positionA;
                                    int finalPositionS = positionS;
                                    suraRecycler.scrollToPosition(finalPositionS);
                                    scrollAndToast(finalPositionA - 1, suraFiles[finalPositionS] + " ayath =" + finalPositionA);
                                    return;
                                } catch (Exception ignored) {
                                    return;
                                }

                            } else {
                                // Text such as "5:" has no ayah part, because split drops the
                                // trailing empty string; for a sura part of 11 or less the cursor
                                // stays where it is, and above 11 it moves to the end.
                                if (Integer.parseInt(search.substring(0, search.indexOf(":"))) <= 11)
                                    return;
                            }
                            searchInput.setSelection(search.length());
                        } else return;
                    } else {
                        // A single character gets a colon appended and a hint is shown; that
                        // setText runs this watcher again for the two-character text, and the
                        // cursor is then placed after the first character, before the colon, so a
                        // second digit can still go into the sura part.
                        if (search.length() == 1) {
                            helper.showShortMessage("Eg: '2:255' = for Ayathul kursi");
                            if (search.contains(":")) return;
                            searchInput.setText(search + ":");
                            searchInput.setSelection(search.length());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building the list is shown in an info dialog with its message.
            helper.showInfoDialog(e.getMessage());
        }
    }

    /**
     * Replaces the picked list with copies of the current sura's lists, so later edits to the
     * picked ayahs leave ayahTexts and ayahNumbers unchanged, then rebuilds the picked list view
     * and the display text.
     */
    @Override
    public void onAddFullSura() {
        StringBuilder text = new StringBuilder();
        this.addedTexts = new ArrayList<>(this.ayahTexts);
        this.addedNumbers = new ArrayList<>(this.ayahNumbers);
        setupAddedAyahs(addedTexts, addedNumbers);
        int i = 0;
        // Each entry becomes one line: the text with one extra character inserted before the last
        // character of each of the two matched sequences, a space, the start marker, the number
        // through helper.toArabicDigits, the end marker and a newline. The substitution changes
        // only the displayed copy, not addedTexts.
        for (String t : this.addedTexts) {
            t = t.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            t = t.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            text.append(t).append(" ").append(this.ayahStartMarker).append(helper.toArabicDigits(this.addedNumbers.get(i))).append(this.ayahEndMarker).append("\n");
            i++;
        }
        displayText.setText(text.toString());
        // Scrolls the display 1000 pixels down, toward the end of the text.
        scrollView.scrollBy(0, 1000);
    }

    /**
     * Rebuilds the sura list first, then shows a dialog that back or an outside tap cannot cancel:
     * the user either starts the download or closes the activity.
     */
    public void showDownloadPrompt() {
        setupSuraList();
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.quran_not_dwld)
                .setPositiveButton(R.string.start_dwld, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload();
                    }
                }).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuranDbAct.this.finish();
            }
        }).create().show();
    }

    /**
     * Deletes each file in the quran folder but keeps the folder; recreate() then runs onCreate
     * again, which finds fewer than 114 files once they are gone and shows the download prompt.
     */
    public void deleteQuranFiles() {
        File path = new File(getFilesDir().getAbsolutePath());
        File folder = new File(path, "/quran");
        if (folder.exists() && folder.isDirectory()) {
            String[] children = folder.list();
            for (String child : children) {
                new File(folder, child).delete();
            }
            helper.showShortMessage("Folder deleted");
            recreate();
        }
    }

    /**
     * Copies from the current sura's list, not the picked list, applies the same substitutions as
     * the display text and closes the activity.
     */
    @Override
    public void onCopyAyah(int position) {
        String t = ayahTexts.get(position);
        t = t.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
        t = t.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
        this.helper.copyToClipboard(t);
        QuranDbAct.this.finish();
    }

    /**
     * progressDialog and progressBar must already exist, so every path here starts from
     * startDownload; the request always goes to primaryJsonUrl.
     */
    public void downloadQuranFile(String suraName) {
        // When helper.getBooleanValue() is false, the progress dialog is closed and a dialog
        // offers to run this method again or close the activity.
        if (!helper.getBooleanValue()) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            new AlertDialog.Builder(context).setMessage(R.string.no_int_connect_and_click)
                    .setCancelable(false)
                    .setPositiveButton(R.string.downld_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadQuranFile("");
                        }
                    }).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QuranDbAct.this.finish();
                }
            }).create().show();
        } else {

            com.androidnetworking.AndroidNetworking.get(primaryJsonUrl)
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long done, long total) {
                            // The maximum is reset to the reported total on every update, so the
                            // initial max of 6 matters only before the first update; both longs
                            // are cast to int.
                            progressBar.setMax((int) total);
                            progressBar.setProgress((int) done);
                        }
                    }).getAsString(new StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    // Any request error ends the activity after a long message.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    helper.showLongMessage("Something Wrong!! Try Later");
                    QuranDbAct.this.finish();
                }

                @Override
                public void onResponse(String response) {
                    // The dialog stays open with a new title while the splitter writes the files;
                    // setupSuraList closes it once more than 113 files exist.
                    progressDialog.setTitle(getString(R.string.savinf_fr));
                    new QuranJsonSplitter(context).splitIntoSuras(response);
                }
            });

        }
    }

    /**
     * Counts the entries in the quran folder. A missing folder is created and 0 is returned, so
     * the setupSuraList call made by showDownloadPrompt then finds the folder.
     */
    public int countQuranFiles() {

        File filesDir = getFilesDir();
        String baseDir = filesDir.getAbsolutePath() + "/quran";

        File directory = new File(baseDir);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // A failed listing counts as 0 files.
            return (files == null) ? 0 : files.length;
        } else {
            directory.mkdir();
        }
        return 0;
    }

    /**
     * Both parallel lists lose the same index, so text and number stay aligned; position must be
     * within the picked list.
     */
    @Override
    public void onRemoveAyah(int position) {
        this.addedTexts.remove(position);
        this.addedNumbers.remove(position);
        StringBuilder text = new StringBuilder();
        setupAddedAyahs(this.addedTexts, this.addedNumbers);
        int i = 0;
        for (String t : this.addedTexts) {
            t = t.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            t = t.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            text.append(t).append(" ").append(this.ayahStartMarker).append(helper.toArabicDigits(this.addedNumbers.get(i))).append(this.ayahEndMarker).append("\n");
            i++;
        }
        displayText.setText(text.toString());
        scrollView.scrollBy(0, 1000);
    }

    /**
     * Offers download or deletion after rebuilding the sura list; unlike the download prompt, this
     * dialog can be dismissed.
     */
    public void showManageDialog() {
        setupSuraList();
        new AlertDialog.Builder(context).setPositiveButton(R.string.downl_quran, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload();
            }
        }).setNegativeButton(R.string.del_quran, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteQuranFiles();
            }
        }).create().show();
    }

    public void startDownload() {
        // A fresh determinate bar and dialog are built on each start; downloadQuranFile and
        // QuranJsonSplitter both rely on these fields being set.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(6);
        progressBar.setIndeterminate(false);

        progressDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.wait_it_will)
                .setTitle(R.string.loading_quran_com)
                .setView(progressBar)
                .create();

        progressDialog.setCancelable(false);
        progressDialog.show();
        downloadQuranFile(downloadNames.get(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quran_db);
        this.displayText = (TextView) findViewById(R.id.tvDataDownloaded);
        searchInput = (AutoCompleteTextView) findViewById(R.id.etQuran);
        scrollView = (ScrollView) findViewById(R.id.scrTvData);
        suraRecycler = (RecyclerView) findViewById(R.id.rvAyaths);

        helper = new AppDialogHelper(context);
        new PreferenceStore(context);

        downloadNames = new ArrayList<>();
        downloadNames.add("1_6.json");
        downloadNames.add("7_25.json");

        addedTexts = new ArrayList<>();
        addedNumbers = new ArrayList<>();

        displayText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setupSuraList();
                showManageDialog();
                return true;
            }
        });

        // Copies the whole display text and closes the activity; with nothing picked it shows an
        // info dialog instead.
        this.findViewById(R.id.tvCopyAndClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = displayText.getText().toString();
                if (!text.equals("")) {
                    helper.copyToClipboard(text);
                    QuranDbAct.this.finish();
                } else {
                    helper.showInfoDialog(getString(R.string.add_somthing));
                }
            }
        });


        // 114 files mark a complete download; fewer, including a folder countQuranFiles has just
        // created, lead to the prompt.
        if (this.countQuranFiles() < 114) {
            this.showDownloadPrompt();
        } else
            this.setupSuraList();

        // Requests start only from dialog clicks or download callbacks, which run after onCreate
        // returns, so initializing here still comes before the first request.
        com.androidnetworking.AndroidNetworking.initialize(context.getApplicationContext());
    }

    /**
     * Names containing "Names" are skipped. The content is written with the platform default
     * charset, the same one readSuraFile's reader uses, and replaces any existing file of that
     * name.
     */
    public void saveSuraFile(String suraName, String content) {
        if (suraName.contains("Names")) return;
        File folder = new File(getFilesDir().getAbsolutePath() + "/quran");
        if (!folder.exists())
            if (!folder.mkdir())
                return;

        File file = new File(getFilesDir().getAbsolutePath() + "/quran", suraName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            helper.showInfoDialog(getString(R.string.cant_sav_file));
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns the file's lines, each followed by a newline. On any read failure, a missing file
     * included, it shows the download prompt and returns an empty string, which parseSuraJson then
     * reports as a JSON error.
     */
    public String readSuraFile(String suraName) {

        File fileEvents = new File(getFilesDir() + "/quran/", suraName);
        StringBuilder text = new StringBuilder();

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fileEvents)));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
            return text.toString();
        } catch (IOException e) {
            this.showDownloadPrompt();
            helper.showShortMessage(e.getMessage());
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Creates a new AyahListAdapter over the given lists on every call, so the picked list view
     * shows their current contents.
     */
    public void setupAddedAyahs(ArrayList<String> ayahTexts, ArrayList<String> ayahNumbers) {

        RecyclerView ayahRecycler = findViewById(R.id.rvAddedAyaths);
        ayahRecycler.setHasFixedSize(true);
        ayahRecycler.setLayoutManager(new LinearLayoutManager(this));
        addedAdapter = new AyahListAdapter(this, ayahTexts, ayahNumbers, helper);
        ayahRecycler.setAdapter(addedAdapter);
    }

    /**
     * Appends one ayah of the current sura to the picked lists, then rebuilds the view and the
     * whole display text in the same format as onAddFullSura.
     */
    @Override
    public void onAddAyahToList(int position) {
        StringBuilder text = new StringBuilder();
        this.addedTexts.add(this.ayahTexts.get(position));
        this.addedNumbers.add(this.ayahNumbers.get(position));
        setupAddedAyahs(this.addedTexts, this.addedNumbers);

        int i = 0;
        for (String t : this.addedTexts) {
            t = t.replaceAll("\u0644\u0644\u0651\u064e\u0647", "\u0644\u0644\u0651\u064e\u0640\u0647");
            t = t.replaceAll("\u0644\u0650\u0644\u0651\u064e\u0647", "\u0644\u0650\u0644\u0651\u064e\u0640\u0647");
            text.append(t).append(" ").append(this.ayahStartMarker).append(helper.toArabicDigits(this.addedNumbers.get(i))).append(this.ayahEndMarker).append("\n");
            i++;
        }
        displayText.setText(text.toString());
        scrollView.scrollBy(0, 1000);
    }

    /**
     * Replaces the current sura lists with the "text" and integer "aya" of each entry except the
     * last, and shows them in the ayah list through a new AyahSelectionAdapter. Only JSONException
     * is caught and shown; the lists are assigned after the loop, so on that exception the
     * previous lists and adapter are kept.
     */
    public void parseSuraJson(String jsonString) {
        try {
            final JSONArray muslim_sound_array = new JSONArray(jsonString);
            // the last entry comes from the trailing comma the sura files are saved with
            final String[] texts = new String[muslim_sound_array.length() - 1];
            final String[] ayahnumbers = new String[muslim_sound_array.length() - 1];
            for (int i = 0; i < muslim_sound_array.length() - 1; i++) {
                JSONObject jsonObject = muslim_sound_array.getJSONObject(i);
                texts[i] = jsonObject.getString("text");
                // aya is read as an int and stored as its decimal string, so "aya": 255 becomes
                // "255".
                ayahnumbers[i] = Integer.toString(jsonObject.getInt("aya"));
            }

            ayahTexts = new ArrayList<>();
            ayahNumbers = new ArrayList<>();
            ayahTexts.clear();
            ayahNumbers.clear();
            Collections.addAll(ayahTexts, texts);
            Collections.addAll(ayahNumbers, ayahnumbers);

            suraRecycler.setHasFixedSize(true);
            suraRecycler.setLayoutManager(new LinearLayoutManager(this));
            ayahAdapter = new AyahSelectionAdapter(this, ayahTexts, ayahNumbers, this.helper);
            suraRecycler.setAdapter(ayahAdapter);
        } catch (JSONException e) {

            helper.showInfoDialog(e.getMessage());
        }
    }

    /**
     * Splits one downloaded JSON array into one file per sura, named from helper.getSurahNames().
     * It relies on the entries of a sura being consecutive, because each change of "sura" saves
     * the buffer gathered so far.
     */
    public class QuranJsonSplitter {

        QuranJsonSplitter(Context context) {
        }


        /**
         * Entries are written back as JSON text, each followed by a comma, the last one included,
         * which is what parseSuraJson's length-minus-one loop expects.
         */
        void splitIntoSuras(String fullJson) {

            StringBuilder allSuraData = new StringBuilder();
            StringBuilder fatihaData = new StringBuilder();

            String[] suraFiles = QuranDbAct.this.helper.getSurahNames();

            // Starts at 0, so the first entry of sura 1 saves the empty buffer "[]" under
            // suraFiles[0]; saveSuraFile skips that only when the name contains "Names".
            int currentSura = 0;

            try {

                JSONArray jsonArray = new JSONArray(fullJson);


                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject item = jsonArray.getJSONObject(j);
                    int suraNo = item.getInt("sura");
                    // Sura numbers must index suraFiles; an out-of-range number becomes a
                    // JSONException and takes the fallback path below.
                    if (suraNo < 0 || suraNo >= suraFiles.length) {
                        throw new JSONException("Invalid sura number: " + suraNo);
                    }

                    if (suraNo != currentSura) {
                        String content = "[" + allSuraData.toString() + "]";
                        QuranDbAct.this.saveSuraFile(suraFiles[currentSura], content);
                        allSuraData = new StringBuilder();
                        currentSura = suraNo;
                    }

                    String quranTxtItem = item.toString();
                    allSuraData.append(quranTxtItem).append(",");

                    // No change of sura follows the final group, so the loop never saves it;
                    // entries of sura 114 are collected here and saved after the loop, which needs
                    // suraFiles to have at least 115 entries.
                    if (suraNo == 114) {
                        fatihaData.append(quranTxtItem).append(",");
                    }

                }

                String lastSuraContent = "[" + fatihaData.toString() + "]";
                QuranDbAct.this.saveSuraFile(suraFiles[114], lastSuraContent);

                // Making the dialog cancelable lets the user close it if setupSuraList does not.
                QuranDbAct.this.progressDialog.setCancelable(true);
                QuranDbAct.this.setupSuraList();
            } catch (JSONException err) {

                QuranDbAct.this.helper.showInfoDialog(err.getMessage());
                // Only one retry happens: the first failure switches primaryJsonUrl to
                // fallbackJsonUrl and downloads again, and a failure after that just closes the
                // progress dialog.
                if (primaryJsonUrl.equals(fallbackJsonUrl)) {
                    if (QuranDbAct.this.progressDialog.isShowing())
                        QuranDbAct.this.progressDialog.dismiss();
                    return;
                }
                primaryJsonUrl = fallbackJsonUrl;
                QuranDbAct.this.downloadQuranFile("");
            }

        }
    }
}
