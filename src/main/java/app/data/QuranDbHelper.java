/*
 * Stores verse records in a single SQLite table, qurantable, with fifteen columns, and reads them
 * back as Ayah objects. The constructor opens database "qurandb" at schema version 2. onCreate
 * builds the table, while onUpgrade and recreateTable drop it and rebuild it empty. The four
 * reader methods first call tableExists, then map cursor columns 0 to 14 by position onto Ayah
 * fields. insertAyah sets bookmark and juz-start flags for fixed surah/ayah pairs before writing.
 * updateBookmark and updateText each change one column and then close the database handle, which
 * the next getWritableDatabase call reopens.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import app.dialog.AppDialogHelper;
import app.model.Ayah;

public class QuranDbHelper extends SQLiteOpenHelper {

    public int ayahCount = 6236;
    /**
     * Holds the row count of the most recent query run by getBookmarks, getFirstAyahOfJuz or
     * getAyahsBySurah; here it is only written and logged, so it reflects whichever of those ran
     * last.
     */
    private int rowCount = 0;
    /**
     * Built from the constructor's context and used for debug logging and for the info dialogs
     * shown by tableExists and insertAyah.
     */
    private final AppDialogHelper logger;

    public QuranDbHelper(Context context) {
        // A null factory selects the default cursor factory. If the stored schema version is lower
        // than 2, opening the database runs onUpgrade, which discards all rows.
        super(context, "qurandb", null, 2);
        logger = new AppDialogHelper(context);
    }

    /**
     * Creates the table on the database if it doesn't exist
     * @return number of entries in the table
     *         -1 if the table doesn't exist
     */
    public int createTable() {
        // The column order in this statement fixes the cursor indexes 0 to 14 that every reader
        // uses. Any added or moved column must be matched in onCreate and in each getInt/getString
        // index.
        String dbCreateQuery =
                String.format("CREATE TABLE IF NOT EXISTS %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER , %s INTEGER, %s TEXT, %s TEXT, %s INTEGER , %s INTEGER , %s INTEGER , %s TEXT , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER )",
                "qurantable",
                "id",
                "surah",
                "ayah",
                "text",
                "note",
                "juz",
                "hizb",
                "fz1",
                "fz6",
                "important",
                "dua",
                "is_hizb",
                "is_juz",
                "is_bm",
                "is_last"
                );
        Log.d("TaskDBHelper", "Query to form table " + dbCreateQuery);
        // On a fresh database, getWritableDatabase has already run onCreate, so IF NOT EXISTS
        // makes this statement a no-op in that case.
        getWritableDatabase().execSQL(dbCreateQuery);
        // The check runs after the create statement, so -1 is returned only when the table is
        // still absent. tableExists shows its dialog in that case.
        if(!this.tableExists()){
            return -1;
        }
        // The count comes from loading every row with SELECT *, so an empty table returns 0.
        Cursor cur = getWritableDatabase().rawQuery("SELECT * FROM qurantable", null);
        if (cur == null) {
            return 0;
        }
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * Returns every row whose is_bm equals 1, in whatever order SQLite yields them, since there is
     * no ORDER BY. It returns an empty list when the table is missing or nothing is bookmarked.
     */
    public ArrayList<Ayah> getBookmarks() {
        ArrayList<Ayah> bmarks = new ArrayList<>();
        if(!tableExists()){
            return bmarks;
        }
        Cursor cur = getWritableDatabase().rawQuery("SELECT * FROM qurantable WHERE is_bm = 1", null);
        rowCount = cur.getCount();
        logger.logDebug("rowCount " + rowCount);
        if (cur.moveToFirst()) {
            do {
                // Column 1 is the surah number, logged here as a string.
                logger.logDebug(cur.getString(1));
                Ayah ayah = new Ayah();
                ayah.id = cur.getInt(0); // id
                ayah.surahNumber = cur.getInt(1); // surah
                ayah.ayah = cur.getInt(2); // ayah
                ayah.text = cur.getString(3); // text
                ayah.note = cur.getString(4); // note
                ayah.juz = cur.getInt(5); // juz
                ayah.hizb = cur.getInt(6); // hizb
                ayah.fz1 = cur.getInt(7); // fz1
                // fz6 is declared TEXT and read with getString, while fz1 is INTEGER and read with
                // getInt.
                ayah.fz6 = cur.getString(8); // fz6
                // Flags are stored as integers, and only a stored 1 maps to true; any other stored
                // value reads as false.
                ayah.important = cur.getInt(9) == 1; // important
                ayah.dua = cur.getInt(10) == 1; // dua
                ayah.isHizb = cur.getInt(11) == 1; // is_hizb
                ayah.isJuz = cur.getInt(12) == 1; // is_juz
                ayah.isBm = cur.getInt(13) == 1; // is_bm
                ayah.isLast = cur.getInt(14) == 1; // is_last
                bmarks.add(ayah);
            } while (cur.moveToNext());
        }
        cur.close();
        return bmarks;
    }

    /**
     * Builds an Ayah from the first row whose juz matches, or returns null when the table is
     * missing or nothing matches. With no ORDER BY, "first" is whichever matching row SQLite
     * returns first.
     */
    public Ayah getFirstAyahOfJuz(int juz) {
        if(!tableExists()){
            return null;
        }
        // juz is an int, so it is concatenated as a numeric literal, e.g. "WHERE juz = 23".
        String query = "SELECT * FROM qurantable WHERE juz = " + juz;
        Cursor cur = getWritableDatabase().rawQuery(query, null);
        rowCount = cur.getCount();
        logger.logDebug("rowCount " + rowCount);
        if (cur.moveToFirst()) {
            logger.logDebug(cur.getString(1));
            Ayah ayah = new Ayah();
            ayah.id = cur.getInt(0); // id
            ayah.surahNumber = cur.getInt(1); // surah
            ayah.ayah = cur.getInt(2); // ayah
            ayah.text = cur.getString(3); // text
            ayah.note = cur.getString(4); // note
            ayah.juz = cur.getInt(5); // juz
            ayah.hizb = cur.getInt(6); // hizb
            ayah.fz1 = cur.getInt(7); // fz1
            ayah.fz6 = cur.getString(8); // fz6
            ayah.important = cur.getInt(9) == 1; // important
            ayah.dua = cur.getInt(10) == 1; // dua
            ayah.isHizb = cur.getInt(11) == 1; // is_hizb
            ayah.isJuz = cur.getInt(12) == 1; // is_juz
            ayah.isBm = cur.getInt(13) == 1; // is_bm
            ayah.isLast = cur.getInt(14) == 1; // is_last
            // The cursor is closed on both the found and not-found return paths.
            cur.close();
            return ayah;
        }
        cur.close();
        return null;
    }

    /**
     * Mutates the passed Ayah (isBm, isJuz, juz) before building the values, so the caller sees
     * those changes too. id is not written, so AUTOINCREMENT assigns it. The method returns true
     * only when the insert yields a row id.
     */
    public boolean insertAyah(Ayah ayah){
        ContentValues contentValues = new ContentValues();
        int surahnumber = ayah.surahNumber;
        // && binds tighter than ||, so this tests three pairs: (2,255), (2,285) and (59,21). Those
        // rows are stored bookmarked whatever isBm the caller passed.
        if(surahnumber==2 && ayah.ayah==255||surahnumber==2 && ayah.ayah==285||surahnumber==59 && ayah.ayah==21){
            ayah.isBm=true;
        }
        // A chain of thirty fixed surah/ayah pairs. A match sets isJuz and overrides juz with the
        // listed number. For example, surah 36 ayah 28 is stored with juz 23 and is_juz 1, while
        // surah 36 ayah 29 keeps the caller's juz and isJuz.
        if(surahnumber==1 && ayah.ayah==1){ //Fatiha
            ayah.isJuz=true;
            ayah.juz=1;
        } else if(surahnumber==2 && ayah.ayah==142){ //Baqarah
            ayah.isJuz=true;
            ayah.juz=2;
        } else if(surahnumber==2 && ayah.ayah==253){
            ayah.isJuz=true;
            ayah.juz=3;
        } else if(surahnumber==3 && ayah.ayah==93){ //Al-i-Imran
            ayah.isJuz=true;
            ayah.juz=4;
        } else if(surahnumber==4 && ayah.ayah==24){ //Nisa
            ayah.isJuz=true;
            ayah.juz=5;
        } else if(surahnumber==4 && ayah.ayah==148){
            ayah.isJuz=true;
            ayah.juz=6;
        } else if(surahnumber==5 && ayah.ayah==82){ //M Ayidah
            ayah.isJuz=true;
            ayah.juz=7;
        } else if(surahnumber==6 && ayah.ayah==111){ //An-am
            ayah.isJuz=true;
            ayah.juz=8;
        } else if(surahnumber==7 && ayah.ayah==88){ //Araf
            ayah.isJuz=true;
            ayah.juz=9;
        } else if(surahnumber==8 && ayah.ayah==41){ //Anfa
            ayah.isJuz=true;
            ayah.juz=10;
        } else if(surahnumber==9 && ayah.ayah==93){ //Tobah
            ayah.isJuz=true;
            ayah.juz=11;
        } else if(surahnumber==11 && ayah.ayah==6){ //Hud
            ayah.isJuz=true;
            ayah.juz=12;
        } else if(surahnumber==12 && ayah.ayah==53){ //Yusuf
            ayah.isJuz=true;
            ayah.juz=13;
        } else if(surahnumber==15 && ayah.ayah==1){ //Hijr
            ayah.isJuz=true;
            ayah.juz=14;
        } else if(surahnumber==17 && ayah.ayah==1){ //Isra
            ayah.isJuz=true;
            ayah.juz=15;
        } else if(surahnumber==18 && ayah.ayah==75){ //Kahf
            ayah.isJuz=true;
            ayah.juz=16;
        } else if(surahnumber==21 && ayah.ayah==1){ //Anbiya
            ayah.isJuz=true;
            ayah.juz=17;
        } else if(surahnumber==23 && ayah.ayah==1){ //M Minun
            ayah.isJuz=true;
            ayah.juz=18;
        } else if(surahnumber==25 && ayah.ayah==21){ //F Ka
            ayah.isJuz=true;
            ayah.juz=19;
        } else if(surahnumber==27 && ayah.ayah==56){ //An-Naml
            ayah.isJuz=true;
            ayah.juz=20;
        } else if(surahnumber==29 && ayah.ayah==46){ //Ankabut
            ayah.isJuz=true;
            ayah.juz=21;
        } else if(surahnumber==33 && ayah.ayah==31){ //A A Qanit
            ayah.isJuz=true;
            ayah.juz=22;
        } else if(surahnumber==36 && ayah.ayah==28){ //Yasin
            ayah.isJuz=true;
            ayah.juz=23;
        } else if(surahnumber==39 && ayah.ayah==32){ //Zumar
            ayah.isJuz=true;
            ayah.juz=24;
        } else if(surahnumber==41 && ayah.ayah==47){ //Fus-silat
            ayah.isJuz=true;
            ayah.juz=25;
        } else if(surahnumber==46 && ayah.ayah==1){ //Ahqaf
            ayah.isJuz=true;
            ayah.juz=26;
        } else if(surahnumber==51 && ayah.ayah==31){ //Zariyat
            ayah.isJuz=true;
            ayah.juz=27;
        } else if(surahnumber==58 && ayah.ayah==1){ //Mujadila
            ayah.isJuz=true;
            ayah.juz=28;
        } else if(surahnumber==67 && ayah.ayah==1){ //Mulk
            ayah.isJuz=true;
            ayah.juz=29;
        } else if(surahnumber==78 && ayah.ayah==1){ //Nabah
            ayah.isJuz=true;
            ayah.juz=30;
        }

        // Keys must equal the column names in the CREATE statement; a misspelled key makes insert
        // fail and return -1.
        contentValues.put("surah", surahnumber);
        contentValues.put("ayah", ayah.ayah);
        contentValues.put("text", ayah.text);
        contentValues.put("note", ayah.note);
        contentValues.put("juz", ayah.juz);
        contentValues.put("hizb", ayah.hizb);
        contentValues.put("fz1", ayah.fz1);
        contentValues.put("fz6", ayah.fz6);
        // Booleans are written as 1 or 0 so that the readers' "== 1" tests map them back.
        contentValues.put("important", ayah.important ? 1 : 0);
        contentValues.put("dua", ayah.dua ? 1 : 0);
        contentValues.put("is_hizb", ayah.isHizb ? 1 : 0);
        contentValues.put("is_juz", ayah.isJuz ? 1 : 0);
        contentValues.put("is_bm", ayah.isBm ? 1 : 0);
        contentValues.put("is_last", ayah.isLast ? 1 : 0);

        // SQLiteOpenHelper caches the open handle, so this call and the insert below use the same
        // database.
        if (getWritableDatabase() == null){
            logger.showInfoDialog("dbase==null");
            return false;
        }
        boolean success;
        try {
            // insert returns the new row id, or -1 on failure. An exception is caught and logged
            // and also gives false.
            long res = getWritableDatabase().insert("qurantable", null, contentValues);
            success = (res != -1);
        } catch (Exception e) {
            success = false;
            logger.logDebug( e.getLocalizedMessage());
        }
        return success;
    }

    /**
     * id is the AUTOINCREMENT primary key, so at most one row matches. The method returns null
     * when the table or the row is missing.
     */
    public Ayah getAyahById(long ayahId) {
        if(!tableExists()){
            return null;
        }
        String query = "SELECT * FROM qurantable WHERE id = " + ayahId;
        Cursor cur = getWritableDatabase().rawQuery(query, null);
        if (cur.moveToFirst()) {
            Ayah ayah = new Ayah();
            ayah.id = cur.getInt(0); // id
            ayah.surahNumber = cur.getInt(1); // surah
            ayah.ayah = cur.getInt(2); // ayah
            ayah.text = cur.getString(3); // text
            ayah.note = cur.getString(4); // note
            ayah.juz = cur.getInt(5); // juz
            ayah.hizb = cur.getInt(6); // hizb
            ayah.fz1 = cur.getInt(7); // fz1
            ayah.fz6 = cur.getString(8); // fz6
            ayah.important = cur.getInt(9) == 1; // important
            ayah.dua = cur.getInt(10) == 1; // dua
            ayah.isHizb = cur.getInt(11) == 1; // is_hizb
            ayah.isJuz = cur.getInt(12) == 1; // is_juz
            ayah.isBm = cur.getInt(13) == 1; // is_bm
            ayah.isLast = cur.getInt(14) == 1; // is_last
            cur.close();
            return ayah;
        }
        cur.close();
        return null;
    }

    public ArrayList<Ayah> getAyahsBySurah(int surah) {
        ArrayList<Ayah> ayahList = new ArrayList<>();
        if(!tableExists()){
            return ayahList;
        }
        // The surah is quoted as a text literal such as '2'. Because the column has INTEGER
        // affinity, SQLite converts the literal to a number before comparing, so rows with surah 2
        // match.
        String query = "SELECT * FROM qurantable WHERE surah = '" + surah + "'";
        Cursor cur = getWritableDatabase().rawQuery(query, null);
        rowCount = cur.getCount();
        logger.logDebug("rowCount " + rowCount);
        if (cur.moveToFirst()) {
            do {
                logger.logDebug(cur.getString(1));
                Ayah ayah = new Ayah();
                ayah.id = cur.getInt(0); // id
                ayah.surahNumber = cur.getInt(1); // surah
                ayah.ayah = cur.getInt(2); // ayah
                ayah.text = cur.getString(3); // text
                ayah.note = cur.getString(4); // note
                ayah.juz = cur.getInt(5); // juz
                ayah.hizb = cur.getInt(6); // hizb
                ayah.fz1 = cur.getInt(7); // fz1
                ayah.fz6 = cur.getString(8); // fz6
                ayah.important = cur.getInt(9) == 1; // important
                ayah.dua = cur.getInt(10) == 1; // dua
                ayah.isHizb = cur.getInt(11) == 1; // is_hizb
                ayah.isJuz = cur.getInt(12) == 1; // is_juz
                ayah.isBm = cur.getInt(13) == 1; // is_bm
                ayah.isLast = cur.getInt(14) == 1; // is_last
                ayahList.add(ayah);
            } while (cur.moveToNext());
        }
        cur.close();
        return ayahList;
    }

    /**
     * Looks up qurantable in sqlite_master; DISTINCT collapses any duplicate tbl_name rows to one.
     * A missing table shows an info dialog on every call, so each reader called before creation
     * raises that dialog.
     */
    public boolean tableExists(){
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'qurantable'";
        Cursor cur = getWritableDatabase().rawQuery(query, null);
        if (cur != null) {
            int count = cur.getCount();
            cur.close();
            if (count > 0) {
                return true;
            }
        }
        logger.showInfoDialog("Table Not Exists !! remove this alert");
        return false;
    }

    /**
     * Writes only is_bm, taken from ayah.isBm, to the row whose id equals ayah.id; all other
     * columns keep their values.
     */
    public boolean updateBookmark (Ayah ayah){
        int i = ayah.isBm ? 1 : 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_bm", i);
        // update() returns the number of changed rows. A missing id gives 0, which makes this
        // method return false.
        long cnt = getWritableDatabase().update("qurantable", contentValues, "id = "+ ayah.id, null);

        logger.logDebug("update = " + cnt);
        // The count is captured before the database is closed, and later calls reopen it through
        // getWritableDatabase.
        getWritableDatabase().close();
        if ( cnt > 0 ) {
        	  return true;
        }
        return false;
    }

    /**
     * Deletes every row, including bookmarks, and rebuilds an empty schema on the open database
     * without changing the stored version number.
     */
    public void recreateTable() {
        // Drop the table
        String dbCreateQuery =
                String.format("DROP TABLE IF EXISTS %s", "qurantable");
        getWritableDatabase().execSQL(dbCreateQuery);
        // re-create the table
        onCreate(getWritableDatabase());
    }

    /**
     * Called by SQLiteOpenHelper only when the database file is first created, and also directly
     * by recreateTable and onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // execute the query string to the database.
        String dbCreateQuery =
                String.format("CREATE TABLE IF NOT EXISTS %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER , %s INTEGER, %s TEXT, %s TEXT, %s INTEGER , %s INTEGER , %s INTEGER , %s TEXT , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER , %s INTEGER )",
                "qurantable",
                "id",
                "surah",
                "ayah",
                "text",
                "note",
                "juz",
                "hizb",
                "fz1",
                "fz6",
                "important",
                "dua",
                "is_hizb",
                "is_juz",
                "is_bm",
                "is_last"
                );
        Log.d("TaskDBHelper", "Query to form table " + dbCreateQuery);
        db.execSQL(dbCreateQuery);
    }

    /**
     * Any version increase drops all stored rows and rebuilds an empty table, whatever oldVersion
     * was; content must then be inserted again through insertAyah.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the table
        String dbDropQuery =
                String.format("DROP TABLE IF EXISTS %s", "qurantable");
        db.execSQL(dbDropQuery);
        // re-create the table
        onCreate(db);
    }

    /**
     * Matches rows by the surah/ayah pair rather than by id, so every row with that pair receives
     * the new text. The result compares the changed-row count to -1, so a pair with no matching
     * row still returns true, unlike updateBookmark, which needs a count above 0.
     */
    public boolean updateText(Ayah ayah) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("text", ayah.text);
        long cnt = getWritableDatabase().update("qurantable", contentValues, "surah = "+ ayah.surahNumber +" AND ayah = " + ayah.ayah, null);
        logger.logDebug("updateText = " + cnt);
        getWritableDatabase().close();
        return cnt != -1;
    }
}
