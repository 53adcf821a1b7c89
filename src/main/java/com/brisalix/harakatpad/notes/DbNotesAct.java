/*
 * Lists stored notes in a two-column grid and creates, copies, renames and deletes them through
 * NotesDatabaseHelper. onCreate builds the helpers, then setupRecycler installs an empty adapter
 * and handles text shared through the launching intent. refreshNotes then reloads the notes sorted
 * by the mode kept in PreferenceStore. Each database change calls refreshNotes, which replaces the
 * adapter and shows the second native ad only with three or more notes. Notes created from the
 * menu, the adapter's " ** + New" entry or shared text are inserted asynchronously, looked up
 * again by their updated value and opened in NoteEditorAct.
 */
package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.sub.PurchaseAct;
import app.ads.AdManager;
import app.data.NotesDatabaseHelper;
import app.data.Note2;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

import java.util.ArrayList;

public class DbNotesAct extends base.BaseActivity {

    private AppDialogHelper dialogs;
    private PreferenceStore prefs;

    private AdManager adHelper;
    private TemplateView template2;

    // database
    NotesDatabaseHelper db;
    private ArrayList<Note2> notes;

    RecyclerView recycler;
    private NoteAdapter adapter;



    /**
     * Set when the instance is built; used as the Context for the adapter, intents and helpers.
     */
    private Context context = this;

    private TextView purchaseText;
    private String sharedText;
    /**
     * Builds a new listener on each call; refreshNotes hands one to every adapter it creates.
     */
    private NoteAdapter.NoteActionListener createActions() {
        return new NoteAdapter.NoteActionListener() {
            @Override
            public void onMakeCopy(Note2 note) {
                NoteF dbNote= note.getNoteF();
                // The copy keeps the content under a suffixed name, e.g. "Shopping" is inserted as
                // "Shopping_copy".
                dbNote.name=dbNote.name+"_copy";

                // Synchronous insert; the list is refreshed only when it reports success.
                if (db.insertNote(dbNote)) {
                    dialogs.showInfoDialog(dbNote.name+" = Created");
                    refreshNotes();
                }else {
                    dialogs.showInfoDialog("Can't copy");
                }

            }
            @Override
            public void onDelete(Note2 note) {
                if (db.deleteNote(note)) {
                    dialogs.showInfoDialog("Note Deleted !!");
                refreshNotes();
                }else {
                    dialogs.showInfoDialog("Note Delete Failed !!");
                }
            }
            @Override
            public void onCreateNote(Note2 note, int positon, int remainingPurchase, TextView tvCount) {
                // The add entry is recognised by this exact name, leading space and asterisks
                // included; tapping any other note only flashes its name.
                if (note.getName().equals(" ** + New")) {
                    newNote();
                }else {
                    dialogs.showShortMessage(note.getName());
                }
            }
            @Override
            public void onRename(Note2 note, int position) {
                NoteF dbNote = note.getNoteF();
                dialogs.showInputDialog(dbNote.name, "enter new name","Enter new name..", new AppDialogHelper.InputCallback() {
                    @Override
                    public void onError(String name) {
                        dialogs.showInfoDialog(name);
                    }
                    @Override
                    public void onInput(String name, String input) {
                        // new name
                        dbNote.name=name;
                        note.setName(name);
                        // JSON is regenerated from the renamed NoteF so the stored name and JSON
                        // agree before updateNote.
                        note.setJson(dbNote.toJsonString());
                        db.updateNote(note);
                        refreshNotes();
                    }
                });
            }

        };
    }

    private void setupRecycler() {
        recycler = findViewById(R.id.rvCsDikrs);
        recycler.setLayoutManager(new GridLayoutManager(context, 2));

        notes = new ArrayList<>();

        adapter = new NoteAdapter(context, notes, createActions());
        recycler.setAdapter(adapter);
        handleSharedText();

    }

    private void refreshNotes() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Notes");
            getSupportActionBar().setSubtitle(prefs.getSortModeDbNoteF());
        }
        // The sort key is the title string saved by sortNotes, also shown above as the subtitle;
        // list and adapter are replaced outright rather than updated.
        notes = db.getNotesSorted(prefs.getSortModeDbNoteF());
        adapter = new NoteAdapter(context, notes, createActions());
        recycler.setAdapter(adapter);
        // Under three notes the second ad is destroyed and hidden, and any exception doing so is
        // swallowed; with three or more it is requested again on every refresh.
        if(notes.size()<3) {
            try {
                template2.destroyNativeAd();
                template2.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }else {
            adHelper.showNativeAd(template2);
        }
    }

    private void handleSharedText() {
        // Only EXTRA_TEXT is handled; without it the screen opens normally.
        if (getIntent() ==null)return;
        if (getIntent().getStringExtra(Intent.EXTRA_TEXT)  != null) {
            sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }else {return;};
        if (sharedText==null)return;
        String name=sharedText;
        // Names longer than 30 characters are cut to their first 29; a 31-character text gives 29,
        // while one of exactly 30 is kept whole.
        if (name.length()>30)
            name=name.substring(0,29);
        dialogs.showInputDialog(name, "give name..?","Note Name?", new AppDialogHelper.InputCallback() {

            @Override
            public void onError(String name) {

            }

            @Override
            public void onInput(String name, String input) {
                // Unlike newNote, this NoteF constructor also receives the shared text.
                NoteF dbNote =new NoteF(name,sharedText,"user","private",dialogs.getTimestamp());
                db.insertNoteAsync(dbNote,new NotesDatabaseHelper.OperationCallback() {
                    @Override
                    public void onError(String message) {
                        dialogs.showInfoDialog(message);
                    }

                    @Override
                    public void onSuccess(long id, boolean success) {
                        if (success) {
                            refreshNotes();
                            // The id from the callback is not used; the new row is found by the
                            // updated value the NoteF carries, and a miss only shows a debug
                            // alert.
                            Note2 dbNote2=db.getNote(dbNote.updated);
                            if (dbNote2==null){dialogs.showDebugAlert("dbNoteF==null so cant open");return;};

                            Intent intent = new Intent(context, NoteEditorAct.class);
                            // The found Note2 is passed under the key "dbNote".
                            intent.putExtra("dbNote",dbNote2);
                            startActivity(intent);
                        }
                    }
                });

            }
        });
    }

    private void sortNotes(String order) {
        // Saved before refreshing because refreshNotes reads the sort mode back from prefs.
        prefs.setSortModeDbNoteF(order);
        refreshNotes();
    }

    public void newNote() {
        dialogs.showInputDialog("My Note","Name...?","Enter Name For Note", new AppDialogHelper.InputCallback() {

            @Override
            public void onError(String name) {

            }

            @Override
            public void onInput(String name, String input) {
                NoteF dbNote =new NoteF(name,"user",dialogs.getTimestamp());
                db.insertNoteAsync(dbNote,new NotesDatabaseHelper.OperationCallback() {
                    @Override
                    public void onError(String message) {
                        dialogs.showInfoDialog(message);
                    }

                    @Override
                    public void onSuccess(long id, boolean success) {
                        // Failure shows "Error" and stops; if the row cannot be found afterwards,
                        // "Created" is shown and the editor is not opened.
                        if (!success){dialogs.showShortMessage("Error");return;}
                        refreshNotes();
                        Note2 dbNote2=db.getNote(dbNote.updated);
                        if (dbNote2==null){
                            dialogs.showInfoDialog("Created");
                            return;
                        }
                        dialogs.showShortMessage("Opening...");
                        Intent intent = new Intent(context, NoteEditorAct.class);
                        intent.putExtra("dbNote",dbNote2);
                        startActivity(intent);
                    }
                });

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_db_notef);
        adHelper = new AdManager(context,this,true);
        dialogs = new AppDialogHelper(context);
        prefs = new PreferenceStore(context);
        db = new NotesDatabaseHelper(this);
        purchaseText=findViewById(R.id.tvPurchase);

        adHelper.showNativeAd((TemplateView) findViewById(R.id.my_template));
        template2 = (TemplateView) findViewById(R.id.my_template2);
        // dialogs, prefs and db must exist first because setupRecycler runs handleSharedText, and
        // template2 must be set before refreshNotes uses it.
        setupRecycler();
        refreshNotes();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_db_notef, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_new is handled before the switch; every other id falls through to it.
        if (id == R.id.action_new) {
            newNote();
            return true;
        }
        switch (id) {
            // Each sort item stores its own menu title as the sort mode, so these titles are the
            // values getNotesSorted receives and the subtitle shows.
            case R.id.action_sort_by_name:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_added_asc:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_added_dsc:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_used_asc:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_used_dsc:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_edited_asc:
                sortNotes(item.getTitle().toString());
                break;
            case R.id.action_sort_by_edited_dsc:
                sortNotes(item.getTitle().toString());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Stops the ad timers while the screen is not in the foreground.
        adHelper.cancelTimers();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the purchase prompt once paid access is recorded; nothing here shows it again.
        if (prefs.hasPaidAccess()) purchaseText.setVisibility(View.GONE);
        // The flag is cleared after refreshing, so each time it is set causes one reload on
        // resume.
        if (prefs.isReloadFiles()) {
            refreshNotes();
            prefs.setReloadFiles(false);
        }

    }


    @Override
    protected void onStop() {
        // Cancels ad timers again on stop, matching onPause.
        adHelper.cancelTimers();
        super.onStop();
    }

    public void openPurchase(View view) {
        // Takes a View so it can be bound as a click handler; opens PurchaseAct through the dialog
        // helper.
        dialogs.openActivity(PurchaseAct.class);
    }
}
