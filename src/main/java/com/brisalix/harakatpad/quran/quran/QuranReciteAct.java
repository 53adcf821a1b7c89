/*
 * Displays one surah at a time as a scrolling list of ayahs, with a grid of ayah numbers for
 * jumping, a full-text view, and dialogs for theme, font, text size and line spacing. onCreate
 * binds the views and picks the surah from the launching intent: a bookmarked Ayah, the last-read
 * ayah saved in preferences, or a plain surah number. It then calls loadSurah, which reads the
 * ayahs from QuranDbHelper and gives the same list to both adapters. applyTheme must run before
 * the full view is first built, because buildFullText reads the font that applyTheme sets. The
 * settings dialogs write to PreferenceStore and then have AyahAdapter reload its settings.
 */
package com.brisalix.harakatpad.quran.quran;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.notes.TextSizeDialog;

import java.util.ArrayList;

import base.BaseActivity;
import app.data.QuranDbHelper;
import app.dialog.AppDialogHelper;
import theme.FontTheme;
import theme.ThemeSelectFragment;
import app.model.Ayah;
import app.model.Surah;
import app.prefs.PreferenceStore;
import app.prefs.ScreenMetrics;
import app.theme.Theme;
import app.theme.ThemeSelectDialog;

public class QuranReciteAct extends BaseActivity {


    private AppDialogHelper appHelper;
    private PreferenceStore preferences;
    /**
     * Holds the activity itself, so the anonymous listeners below can pass it wherever a Context
     * is needed.
     */
    private Context context = this;

    private Surah currentSurah;
    private int surahNumber = 1;
    private String surahName = "Surah Name";
    private int textSize;
    /**
     * Passed as both the extra spacing and the multiplier of setLineSpacing; it starts at 1.4 and
     * only the line spacing dialog changes it.
     */
    private float lineSpacing = 1.4f;
    /**
     * scrollOffset stays -1 until the first tap on an ayah or a configuration change computes it;
     * scrollPosition is the zero-based ayah index scrolled to once in onCreate.
     */
    private int scrollOffset = -1, scrollPosition = 0;
    private Theme theme;
    private FontTheme fontStyle;
    private QuranDbHelper quranRepository;
    private ArrayList<Surah> surahs;
    private ArrayList<Ayah> ayahs = new ArrayList<>();
    private RecyclerView readerList, ayahNosList;
    private RelativeLayout fullViewLayout, ayahNosLayout;
    private TextView surahNameText, nextSurahText, prevSurahText, fullViewText;
    private ScrollView fullViewScroll;
    private ThemeSelectDialog themeDialog;
    private ThemeSelectFragment fontDialog;
    private AyahAdapter ayahAdapter;
    private AyahOptionsDialog bookmarkDialog;
    private ScreenMetrics screenMetrics;

    private void setupPlaceholder() {
    }

    /**
     * Joins all ayahs of the loaded surah into one HTML string for the full-view text. Each Ayah's
     * text is left as loaded, since the adapters share those objects.
     */
    private String buildFullText() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Ayah data : ayahs) {


            int no = data.ayah;
            String ayahText = data.text;
            String n = "" + no;
            // For a font name containing "uthma" the number's digits are reversed, so ayah 12
            // becomes "21" before the digit conversion below, while one-digit numbers stay as they
            // are.
            if (fontStyle.name.contains("uthma")) {
                n = new StringBuilder(n).reverse().toString();
            }
            // the first ayah gets the basmala as a heading, except in surahs 1 and 9
            if (first && data.surahNumber != 9 && data.surahNumber != 1) {
                // If the first ayah contains the phrase but is not exactly it, its first 39
                // characters are dropped before the heading is put in front; otherwise the whole
                // text follows the heading.
                if (data.text.contains("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650") && !data.text.equals("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650"))
                    ayahText = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650<br/>------ ------<br/>"
                            + data.text.substring(39);
                else
                    ayahText = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650<br/>------ ------<br/>"
                            + data.text;

            }

            sb.append(ayahText).append(" ").append("\uFD3F").append(n).append("\uFD3E").append(" ");
            first = false;
        }
        // replaceAll takes regexes, but these patterns hold no metacharacters, so they match
        // literally. Spaces become "&nbsp; " because the result is shown as HTML, where runs of
        // plain spaces collapse.
        String text = sb.toString()
                .replaceAll("\u0644\u0644\u0651\u064E\u0647", "\u0644\u0644\u0651\u064E\u0640\u0647")
                .replaceAll("\u0644\u0650\u0644\u0651\u064E\u0647", "\u0644\u0650\u0644\u0651\u064E\u0640\u0647")
                .replaceAll("\u06ED", "")

                .replaceAll(" ", "&nbsp; ");

        if (fontStyle.name.contains("uth")) {
            text = text.replaceAll("\u06DF", "\u06E0").replaceAll("\uFD3E", "").replaceAll("\uFD3F", "");
        }
        // The digits are converted last, after every number string is in its final order.
        text = appHelper.toArabicDigits(text);
        return text;
    }

    private void loadSurah(int no) {

        // Only 1 to 114 pass. Stepping past either end with the previous or next button, or a
        // start value of 0 or 115 left unresolved by onCreate, just shows "Finished" and keeps the
        // current surah.
        if (no < 1 || no > 114) {
            appHelper.showShortMessage("Finished");
            return;
        }

        surahNumber = no;
        // surahs is indexed from zero, so surah 1 is element 0.
        currentSurah = surahs.get(surahNumber - 1);
        surahName = currentSurah.arabicName;

        surahNameText.setText(surahName);
        // The full view is rebuilt for the new surah when it is next shown.
        fullViewText.setText("");
        ayahs = new ArrayList<>();
        ayahs = quranRepository.getAyahsBySurah(no);
        // This replaces the plain name set above with number, name and verse count, e.g. "3_
        // <name> (200)" for a surah of 200 verses, with the two markers around it.
        surahName = "\uD83D\uDD3D" + "  " + currentSurah.number + "_ " + surahName + " (" + currentSurah.verseCount + ")  " + "\uD83D\uDD3D";

        surahNameText.setText(surahName);

        // An empty or null result is treated as a database not yet created. surahNumber and
        // currentSurah already point to the new surah here, and the reader keeps whatever adapter
        // it had. The dialog either opens QuranHomeAct or closes this screen.
        if (ayahs == null || ayahs.isEmpty()) {
            new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("Quran Database not Created..").setMessage("Please create Quran Database and try again..").setPositiveButton("Create Quran Database", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appHelper.openActivity(QuranHomeAct.class);
                }
            })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    }).create().show();

            return;
        }

        // A new AyahAdapter is made for each loaded surah; the long-click callback below closes
        // over that click's pos and holder.
        ayahAdapter = new AyahAdapter(context, ayahs, appHelper, preferences, new AyahAdapter.AyahListener() {
            @Override
            public void onItemLongClick(Ayah data, int pos, AyahAdapter.AyahHolder holder) {
                // Restyles the long-pressed row with a derived theme before the options dialog
                // opens.
                theme.derive().applyToView(null, holder.mainLayout, null);
                bookmarkDialog = new AyahOptionsDialog();
                bookmarkDialog.setActionListener(new AyahOptionsDialog.AyahActionListener() {
                    @Override
                    public void onCopy(Ayah data) {
                        appHelper.copyToClipboard(data.text + "\u06DD \n" + currentSurah.arabicName + ":" + data.ayah);
                        appHelper.showShortMessage("Ready 2 Paste \u2705\u2705");


                    }

                    @Override
                    public void onBookmarkToggle(Ayah data) {
                        // The row is replaced only when the database update reports success, but
                        // the message is chosen from data.isBm either way.
                        if (quranRepository.updateBookmark(data)) {
                            ayahAdapter.replaceAyah(pos, data);
                        }
                        appHelper.showShortMessage(data.isBm ? "Bookmarked\u2714\u2714" : "Bookmark Deleted \u274C\u274C");
                    }

                    @Override
                    public void onShare(Ayah data) {

                        appHelper.shareText(data.text + "\u06DD \n" + currentSurah.arabicName + ":" + data.ayah + "\n_Sample-Works_Reader", "");


                    }


                });
                // The ayah's tag also serves as the dialog fragment's tag.
                bookmarkDialog.show(getSupportFragmentManager(), data.getTag());
            }

            @Override
            public void onPageChanged(int position) {
                // Stores the ayah's database id rather than its position, so onCreate can reopen
                // this exact ayah when it is started with surah 115.
                preferences.setQuranLastAyah(ayahs.get(position).id);
            }

            @Override
            public void onItemClick(Ayah data, int pos, AyahAdapter.AyahHolder holder) {
                // The offset is computed on first use, in pixels: with a 1920 px screen height and
                // a 960 px half height, each tap scrolls 2*1920 + 960 = 4800 px.
                if (scrollOffset == -1)
                    scrollOffset = (2 * screenMetrics.getHeight()) + screenMetrics.getHalfHeight();
                readerList.smoothScrollBy(0, scrollOffset);
            }


        });
        readerList.setAdapter(ayahAdapter);

        ayahNosList.setAdapter(new AyahNumberAdapter(context, ayahs, appHelper, new AyahNumberAdapter.AyahClickListener() {
            @Override
            public void onAyahClick(Ayah data) {
                // Ayah numbers are taken as one-based positions in ayahs, so tapping 7 selects and
                // scrolls to index 6, and the grid then hides.
                ayahAdapter.selectedPosition = data.ayah - 1;
                readerList.smoothScrollToPosition(data.ayah - 1);
                ayahNosLayout.setVisibility(View.GONE);

            }
        }));

    }

    private void applyTheme() {
        // The theme name stored for "quran" is looked up; the "b_b" theme replaces it under the
        // condition below, and that choice is also saved.
        theme = new Theme().findByName(preferences.getThemeFor("quran"));
        if (!theme.premium && !preferences.hasPaidAccess()) {
            preferences.setThemeFor("quran", "b_b");
            theme = new Theme().findByName("b_b");
        }
        TextView header = (TextView) findViewById(R.id.set_menu);

        TextView tvF = (TextView) findViewById(R.id.tvFont);
        TextView sub = (TextView) findViewById(R.id.tvSurahName);
        theme.applyToViews(null, new View[]{header}, new TextView[]{header, tvF, tvF, fullViewText, sub});
        // ayahAdapter is still null when loadSurah returned early, so it is only reloaded if it
        // exists.
        if (ayahAdapter != null)
            ayahAdapter.loadSettings();
        findViewById(R.id.li_lay).setBackgroundColor(theme.secondaryColor);

        findViewById(R.id.rlTitle).setBackground(theme.createDrawable());
        fullViewLayout.setBackground(theme.createDrawable());
        findViewById(R.id.menu).setBackground(theme.createDrawable());

        // Window.setStatusBarColor exists only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(theme.scaleColor(0, 0.7f));
        }

        // fontStyle is assigned only here, and buildFullText reads its name; onCreate calls
        // applyTheme before any tap can open the full view.
        fontStyle = new FontTheme().findByName(preferences.getMyFontFor("quran"));

        fontStyle.applyToViews(context, null, fullViewText);


    }


    private void bindViews() {

        // textSize is read once here and later changed only by the text size dialog.
        textSize = preferences.getTextSize();


        surahNameText = (TextView) findViewById(R.id.tvSurahName);
        nextSurahText = (TextView) findViewById(R.id.tvNextSu);
        prevSurahText = (TextView) findViewById(R.id.tvPrevSu);
        ayahNosList = (RecyclerView) findViewById(R.id.rvAyahNos);
        ayahNosLayout = (RelativeLayout) findViewById(R.id.rlAyahNos);

        fullViewLayout = (RelativeLayout) findViewById(R.id.rlFullView);
        fullViewLayout.setVisibility(View.GONE);
        fullViewText = (TextView) findViewById(R.id.tvFullView);
        fullViewScroll = (ScrollView) findViewById(R.id.scrFullView);

        readerList = (RecyclerView) findViewById(R.id.rvQuranReader);
        readerList.setLayoutManager(new QuranCenterLayoutManager(context));


        // The one-by-one button is fully opaque when the mode is on and at 60% when it is off,
        // matching switchOneByOne.
        findViewById(R.id.tvOneBy1).setAlpha(preferences.isQ1By1() ? 1f : .6f);


        prevSurahText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.showShortMessage("Previous Surah");
                // loadSurah turns away 0 and 115, so these buttons stop at the first and last
                // surah.
                loadSurah(surahNumber - 1);
            }
        });
        nextSurahText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.showShortMessage("Next Surah");
                loadSurah(surahNumber + 1);
            }
        });

        ayahNosLayout.setVisibility(View.GONE);
        // A tap on the overlay around the number grid hides it, just as the back button does.
        ayahNosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ayahNosLayout.setVisibility(View.GONE);
            }
        });

        // Ayah numbers are laid out four per row.
        ayahNosList.setLayoutManager(new GridLayoutManager(context, 4));
        surahNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the surah name toggles the number grid; the toast is shown only when
                // it opens.
                boolean b = ayahNosLayout.getVisibility() == View.VISIBLE;
                ayahNosLayout.setVisibility(!b ? View.VISIBLE : View.GONE);
                if (!b)
                    appHelper.showShortMessage("List of Ayaths");
            }
        });
        fullViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flingFullView();
            }
        });

    }

    public void changeQuranicFont(View view) {
        openFontDlg(view);
    }

    public void flingFullView() {

        // ScrollView.fling takes a velocity in pixels per second; on a 1920 px high screen this is
        // (int)(1536.0) * 2 = 3072.
        fullViewScroll.fling((int) (screenMetrics.getHeight() * 0.8) * 2);
    }

    public void menu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main2, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item ids are tested one after another, and returning true marks every click
                // as handled.
                final String packageName = getPackageName();
                int id = item.getItemId();
                if (id == R.id.action_settings) {
                    appHelper.showNotReadyDialog();
                }

                if (id == R.id.action_share) {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);

                    sendIntent.setType("text/plain");

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "New Haddad Ratheeb App: \n");

                    sendIntent.putExtra(
                            Intent.EXTRA_TEXT,

                            " -  To download from play store click on This Link  https://play.google.com/store/apps/details?id=" +

                                    packageName + " \n Thanks ");

                    startActivity(Intent.createChooser(sendIntent, "Share via"));

                }
                if (id == R.id.action_rate) {


                    try {
                        // The market: scheme opens the store app; when no app handles it, the web
                        // store page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
                if (id == R.id.action_promo) {
                    try {
                        String videoId = "iCw2poF3ZL4";
                        // Tries the video app's own URI scheme first and falls back to the web
                        // page when no activity handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "iCw2poF3ZL4"));
                        startActivity(intent);
                    }
                }
                if (id == R.id.action_exit) {
                    finish();
                }


                return true;
            }


        });
    }

    @Override
    public void onBackPressed() {

        // Back closes the number grid first, then the full view, and only then leaves the screen.
        if (ayahNosLayout.getVisibility() == View.VISIBLE)
            ayahNosLayout.setVisibility(View.GONE);
        else if (fullViewLayout.getVisibility() == View.VISIBLE)
            fullViewLayout.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the tap scroll distance from the width in landscape and from the height
        // otherwise, replacing the value first computed in onItemClick.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //device is in landscape mode
                scrollOffset = (2 * screenMetrics.getWidth()) + screenMetrics.getHalfWidth();
                break;
            default:
                scrollOffset = (2 * screenMetrics.getHeight()) + screenMetrics.getHalfHeight();
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quran_view1);
        appHelper = new AppDialogHelper(context);
        preferences = new PreferenceStore(context);
        quranRepository = new QuranDbHelper(context);
        screenMetrics = new ScreenMetrics(QuranReciteAct.this);
        // bindViews must run before loadSurah, which writes to the views it finds, and surahs must
        // be filled before loadSurah indexes it.
        bindViews();
        surahs = Surah.allSurahs();
        if (getIntent() != null) {
            // A missing "surah" extra gives 0, which loadSurah turns away; 115, one past the last
            // surah, means resume from the ayah id saved by onPageChanged.
            surahNumber = getIntent().getIntExtra("surah", 0);
            appHelper.debugToast(surahNumber + " surah No");
            Ayah ayah;
            // A bookmark extra takes precedence over the surah number: its surahNumber and ayah
            // choose both the surah and the zero-based scroll index, e.g. ayah 10 scrolls to index
            // 9.
            if (getIntent().getSerializableExtra("bookmark") != null) {
                ayah = (Ayah) getIntent().getSerializableExtra("bookmark");
                if (ayah != null) {
                    surahNumber = ayah.surahNumber;
                    scrollPosition = ayah.ayah - 1;
                }
            } else if (surahNumber == 115) {
                ayah = quranRepository.getAyahById(preferences.getQuranLastAyah());
                if (ayah != null) {
                    surahNumber = ayah.surahNumber;
                    scrollPosition = ayah.ayah - 1;
                }
            }
        }
        loadSurah(surahNumber);
        setupPlaceholder();
        applyTheme();
        // The saved index is scrolled to only if loadSurah attached an adapter.
        if (readerList.getAdapter() != null)
            readerList.smoothScrollToPosition(scrollPosition);
    }

    public void openFontDlg(View view) {
        fontDialog = new ThemeSelectFragment();
        fontDialog.setSelectListener(new ThemeSelectFragment.ThemeSelectListener() {
            @Override
            public void onThemeSelected(FontTheme myFont) {
                if (ayahAdapter != null)
                    ayahAdapter.loadSettings();
                // The full view gets the font stored in preferences for "quran", found through the
                // received instance's findByName; the fontStyle field is left as it was.
                myFont = myFont.findByName(preferences.getMyFontFor("quran"));
                myFont.applyToViews(context, null, fullViewText);

            }
        });
        fontDialog.show(QuranReciteAct.this.getSupportFragmentManager(), "quran");

    }

    public void openLineSpacingDialog(View view) {
        app.ayah.TextSizeDialog spacingDialog = new app.ayah.TextSizeDialog();
        // The dialog starts from the current lineSpacing; each change is saved and applied at
        // once, and the commit saves the last value again.
        spacingDialog.configure(lineSpacing, new app.ayah.TextSizeDialog.TextSizeListener() {
            @Override
            public void onSizeChanged(float newSize) {
                lineSpacing = newSize;
                preferences.setLineSpacing(newSize);
                if (ayahAdapter != null)
                    ayahAdapter.loadSettings();
                // Both arguments get the same value, so 1.4 adds 1.4 px of extra spacing and also
                // multiplies each line's height by 1.4.
                fullViewText.setLineSpacing(lineSpacing, lineSpacing);

            }

            @Override
            public void onSizeCommitted() {
                preferences.setLineSpacing(lineSpacing);
                if (ayahAdapter != null)
                    ayahAdapter.loadSettings();
                fullViewText.setLineSpacing(lineSpacing, lineSpacing);

            }
        });
        spacingDialog.show(QuranReciteAct.this.getSupportFragmentManager(), "example dialog");
    }

    public void openTextSizeDialog(View view) {
        TextSizeDialog doc = new TextSizeDialog();
        // Each size change is saved and applied at once to the list and the full view, and the
        // commit repeats it with the last value.
        doc.configure(textSize, new TextSizeDialog.TextSizeListener() {
            @Override
            public void onSizeChanged(int newSize) {
                textSize = newSize;
                preferences.setTextSize(newSize);
                if (ayahAdapter != null)
                    ayahAdapter.loadSettings();
                // The size is applied in sp, so it scales with the user's system font setting.
                fullViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            }

            @Override
            public void onSizeCommitted() {
                preferences.setTextSize(textSize);
                if (ayahAdapter != null)
                    ayahAdapter.loadSettings();
                fullViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        });

        doc.show(QuranReciteAct.this.getSupportFragmentManager(), "example dialog");

    }

    public void openThemeDlg(View view) {
        themeDialog = new ThemeSelectDialog();
        themeDialog.setThemeChangedListener(new ThemeSelectDialog.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyTheme();
            }
        });
        themeDialog.show(QuranReciteAct.this.getSupportFragmentManager(), "quran");

    }

    public void showFullMode(View view) {
        // Each call toggles the full view; the work below runs only when it opens.
        boolean b = fullViewLayout.getVisibility() == View.VISIBLE;
        if (b) {
            fullViewLayout.setVisibility(View.GONE);
        } else {
            fullViewLayout.setVisibility(View.VISIBLE);
            // The text is built only while empty. loadSurah clears it, so it is rebuilt once per
            // surah, while size and spacing are reapplied each time the view opens.
            if (fullViewText.length() == 0)
                appHelper.setHtmlTextWithLineBreaks(fullViewText, buildFullText(), false);

            fullViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            fullViewText.setLineSpacing(lineSpacing, lineSpacing);


        }


    }

    public void switchOneByOne(View view) {
        TextView tv = (TextView) view;
        // Flips the stored one-by-one flag and dims or brightens the button to match.
        if (preferences.isQ1By1()) {
            preferences.setQ1By1(false);
            tv.setAlpha(.6f);

            appHelper.showShortMessage("One by One Reading OFF");
        } else {
            preferences.setQ1By1(true);
            tv.setAlpha(1f);

            appHelper.showInfoDialog("One by One Reading ON \u2714\u2714\n\n" +

                    "\uD83D\uDD30 For continuation, Only press on Highlighted ayath.\n" +
                    "\uD83D\uDD30 \u0d24\u0d41\u0d1f\u0d30\u0d4d\u200d\u0d1a\u0d4d\u0d1a \u0d28\u0d37\u0d4d\u0d1f\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d3e\u0d24\u0d3f\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d28\u0d4d\u200d \u0d39\u0d48\u0d32\u0d48\u0d31\u0d4d\u0d31\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d24 \u0d06\u0d2f\u0d24\u0d4d\u0d24\u0d3f\u0d32\u0d4d\u200d \u0d2e\u0d3e\u0d24\u0d4d\u0d30\u0d02 \u0d05\u0d2e\u0d30\u0d4d\u200d\u0d24\u0d4d\u0d24\u0d41\u0d15...\u200d"
            );
        }
        // The adapter is refreshed only after the preference has been written.
        if (ayahAdapter != null)
            ayahAdapter.refreshContinuousPlay();

    }


}
