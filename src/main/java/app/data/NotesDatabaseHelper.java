/*
 * Creates and queries the SQLite notes table, version 2. Each row holds a note's name, category,
 * timestamps, counters and full JSON body. Reads map columns to Note2 by position, so they rely on
 * the column order created in onCreate. Inserts take a NoteF and serialize it to JSON. Updates
 * take a Note2 and re-parse its JSON to refresh the name, category and updated columns. Timestamps
 * come from AppDialogHelper, which also logs and shows error dialogs.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;

public class NotesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Needed to resolve the localized sort-option labels that getNotesSorted compares against.
     */
    Context context;
    private final AppDialogHelper logger;

    public NotesDatabaseHelper(Context con) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on existing installs,
        // which drops and recreates the table.
        super(con, "notesdb", null,2);
        this.context=con;
        logger=new AppDialogHelper(con);
    }

    /**
     * The declaration order of these columns in onCreate fixes the cursor indexes 0 to 8 that the
     * readers use.
     */
    private static final String TABLE_NOTES = "notestable";
    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_CATEGORY = "cat";
    private static final String COL_JSON = "json";
    private static final String COL_PRIORITY = "priority";
    private static final String COL_USED = "used";
    private static final String COL_CREATED = "created";
    private static final String COL_LAST_USED = "last_used";
    private static final String COL_UPDATED = "updated";

    /**
     * Matches on the created column, not on id, so the argument must be a creation timestamp;
     * returns the first matching row or null when none matches.
     */
    public Note2 getNote(long id)
    {
        String query = "SELECT * FROM " + TABLE_NOTES + " WHERE "
                + COL_CREATED + " = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            Note2 note = new Note2();
            // SELECT * yields columns in schema order: 0 id, 1 name, 2 created, 3 cat, 4 used, 5
            // json, 6 priority, 7 last_used, 8 updated.
            note.setNoteId(cursor.getInt(0));
            note.setName(cursor.getString(1));
            note.setCreated(cursor.getLong(2));
            note.setCategory(cursor.getString(3));
            note.setUsed(cursor.getLong(4));
            note.setJson(cursor.getString(5));
            note.setPriority(cursor.getLong(6));
            note.setLastUsed(cursor.getLong(7));
            note.setUpdated(cursor.getLong(8));
            // The cursor is closed on both the found and the not-found path before returning.
            cursor.close();
            return note;
        }
        cursor.close();
        return null;
    }

    /**
     * Turns a displayed sort label into an ORDER BY clause; for example the label for
     * action_sort_by_edited_dsc becomes "updated DESC". Any label that matches none of them falls
     * back to newest-created first. colName must not be null.
     */
    public ArrayList<Note2> getNotesSorted(String colName) {
        if(colName.equals(context.getString(R.string.action_sort_by_added_dsc)))
        {
            colName=COL_CREATED + " DESC";
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_added_asc)))
        {
            colName=COL_CREATED;
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_edited_asc)))
        {
            colName=COL_UPDATED;
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_edited_dsc)))
        {
            colName=COL_UPDATED + " DESC";
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_used_asc)))
        {
            colName=COL_LAST_USED;
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_used_dsc)))
        {
            colName=COL_LAST_USED + " DESC";
        }
        else if(colName.equals(context.getString(R.string.action_sort_by_name)))
        {
            colName=COL_NAME;
        }
        else
            colName=COL_CREATED + " DESC";

        ArrayList<Note2> notes = new ArrayList<>();
        SQLiteDatabase db_ = this.getReadableDatabase();
        Cursor cursor = db_.query(TABLE_NOTES, null, null, null, null, null, colName);
        int count = cursor.getCount();

        // moveToFirst is false on an empty table, so an empty list is returned instead of an
        // error.
        if (cursor.moveToFirst()) {
            do {
                Note2 note = new Note2();
                note.setNoteId(cursor.getInt(0));
                note.setName(cursor.getString(1));
                note.setCreated(cursor.getLong(2));
                note.setCategory(cursor.getString(3));
                note.setUsed(cursor.getLong(4));
                note.setJson(cursor.getString(5));
                note.setPriority(cursor.getLong(6));
                note.setLastUsed(cursor.getLong(7));
                note.setUpdated(cursor.getLong(8));
                notes.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notes;
    }

    /**
     * Name, updated time and category come from the parsed JSON, not from the Note2 getters. JSON,
     * priority, used and last_used come from the Note2, and created is left unchanged. Returns
     * true when at least one row with the note's id was changed.
     */
    public boolean updateNote(Note2 note_)
    {
        ContentValues content_values = new ContentValues();
        NoteF note=new NoteF().convertJsonStringToNoteF(note_.getJson());
        content_values.put(COL_NAME, note.name);
        content_values.put(COL_UPDATED, note.updated);
        content_values.put(COL_CATEGORY, note.cat);
        content_values.put(COL_JSON, note_.getJson());
        content_values.put(COL_PRIORITY, note_.getPriority());
        content_values.put(COL_USED, note_.getUsed());
        content_values.put(COL_LAST_USED, note_.getLastUsed());

        int note_id = (int) note_.getNoteId();
        long update_ = getWritableDatabase().update(TABLE_NOTES, content_values, COL_ID + " = " + note_id, null);
        logger.logDebug("update = " + update_);
        // Closes the shared database after the update; a later getWritableDatabase call reopens
        // it.
        getWritableDatabase().close();
        return update_ > 0;
    }

    /**
     * Runs the insert on the calling thread and reports through the callback before returning. New
     * notes start with priority 10 and used 0.
     */
    public void insertNoteAsync(NoteF note_, NotesDatabaseHelper.OperationCallback callback) {
        ContentValues content_values = new ContentValues();

        content_values.put(COL_NAME, note_.name);
        // Created, last-used and updated each read getTimestamp() separately, so the three values
        // may differ.
        content_values.put(COL_CREATED, logger.getTimestamp());
        content_values.put(COL_PRIORITY, 10);
        content_values.put(COL_CATEGORY, note_.cat);
        content_values.put(COL_USED, 0);
        content_values.put(COL_JSON, new NoteF().convertNoteFToJsonString(note_));
        content_values.put(COL_LAST_USED, logger.getTimestamp());
        content_values.put(COL_UPDATED, logger.getTimestamp());
        if (getWritableDatabase() == null) {
            logger.showInfoDialog("dbase==null");
            callback.onError("Data base error");
        }
        try {
            long note_id_ = getWritableDatabase().insert(TABLE_NOTES, null, content_values);
            // SQLiteDatabase.insert returns -1 on failure, so the callback gets id -1 with success
            // false rather than an exception.
            callback.onSuccess(note_id_, note_id_ != -1);
        } catch (Exception e) {
            callback.onError(e.getLocalizedMessage());
        }
    }

    /**
     * Uses the note's updated time for created, last_used and updated, so all three are equal. A
     * note with updated == 0 is first stamped with the current time, which also changes the
     * caller's object. Returns false on insert failure or exception.
     */
    public boolean insertNote(NoteF note_) {
        if(note_.updated==0) note_.updated=logger.getTimestamp();
        ContentValues content_values = new ContentValues();
        content_values.put(COL_NAME, note_.name);
        content_values.put(COL_CREATED, note_.updated);
        content_values.put(COL_PRIORITY, 10);
        content_values.put(COL_CATEGORY, note_.cat);
        content_values.put(COL_USED, 0);
        content_values.put(COL_JSON, new NoteF().convertNoteFToJsonString(note_));
        content_values.put(COL_LAST_USED, note_.updated);
        content_values.put(COL_UPDATED, note_.updated);

        if (getWritableDatabase() == null) {
            logger.showInfoDialog("dbase==null");
            return false;
        }
        try {
            long note_id_ = getWritableDatabase().insert(TABLE_NOTES, null, content_values);
            return note_id_ != -1;
        } catch (Exception e) {
            logger.logDebug(e.getLocalizedMessage());
            return false;
        }
    }

    public boolean deleteNote(Note2 note_) {
        int remove_ = getWritableDatabase().delete(TABLE_NOTES, COL_ID + " = " + note_.getNoteId(), null);
        // Succeeds only if exactly one row with that id was removed; zero rows gives false.
        return remove_ == 1;
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // AUTOINCREMENT keeps ids from being reused after deletes; the column order here defines
        // the positional reads in getNote and getNotesSorted.
        database.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT , %s INTEGER, %s TEXT, %s INTEGER, %s TEXT , %s INTEGER , %s INTEGER , %s INTEGER )"
                , TABLE_NOTES
                , COL_ID
                , COL_NAME
                , COL_CREATED
                , COL_CATEGORY
                , COL_USED
                , COL_JSON
                , COL_PRIORITY
                , COL_LAST_USED
                , COL_UPDATED));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        // Any version change drops this table and two others, then rebuilds an empty notes table,
        // so stored notes are not migrated.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        database.execSQL("DROP TABLE IF EXISTS multi_dikr_table");
        database.execSQL("DROP TABLE IF EXISTS projects_table");
        onCreate(database);
    }

    /**
     * Result channel for insertNoteAsync: onSuccess carries the new row id (or -1) with a success
     * flag, and onError carries a message.
     */
    public interface OperationCallback {
        void onSuccess(long id, boolean success);

        void onError(String error);
    }

}
