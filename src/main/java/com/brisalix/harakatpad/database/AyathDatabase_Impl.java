/*
 * Backs AyathDatabase with one table, "ayaths", at schema version 1, and lazily builds a single
 * AyahDao bound to this database. createOpenHelper wires a RoomOpenHelper delegate into the SQLite
 * open helper. On first open, the delegate creates the table and stamps room_master_table. On each
 * open it checks the stored columns against the expected ones and records the connection in
 * mDatabase before user callbacks run. clearAllTables and the DAO reach the file through the
 * helper returned here.
 */
package com.brisalix.harakatpad.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.AyahDao;

public final class AyathDatabase_Impl extends AyathDatabase {
    /**
     * Returns the same AyahDao on every call; the unlocked volatile read serves later calls, and
     * the recheck inside synchronized(this) keeps two first callers from creating two DAOs.
     */
    @Override
    public AyahDao getAyathDao() {
        if (ayathDao != null) {
            return ayathDao;
        } else {
            synchronized (this) {
                if (ayathDao == null) {
                    ayathDao = new AyahDao(this);
                }
                return ayathDao;
            }
        }
    }

    private volatile AyahDao ayathDao;

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed when the database was
        // built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the delete back, so the table ends up either fully emptied or unchanged.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ayaths`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so only changes to "ayaths" are tracked for
        // observers.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ayaths");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The schema is version 1; the two strings after the delegate are the identity hash
        // compared with room_master_table and a legacy hash used when that table is absent.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column except text, note and fz6 is NOT NULL, and id is the primary key.
                // The column list in onValidateSchema below must match this statement, or the check there fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ayaths` (`id` INTEGER NOT NULL, `surah` INTEGER NOT NULL, `ayah` INTEGER NOT NULL, `text` TEXT, `note` TEXT, `juz` INTEGER NOT NULL, `hizb` INTEGER NOT NULL, `fz1` INTEGER NOT NULL, `fz6` TEXT, `important` INTEGER NOT NULL, `dua` INTEGER NOT NULL, `is_hizb` INTEGER NOT NULL, `is_juz` INTEGER NOT NULL, `is_bm` INTEGER NOT NULL, `is_last` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string must equal the first hash passed to the RoomOpenHelper constructor below. A
                // schema change means updating both.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05f7755a244a7f0d5c596b8f1bc2c999')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The table is dropped before any entry of mCallbacks sees _db, so every stored row is
                // lost. mCallbacks may be null, which is why each loop is guarded.
                _db.execSQL("DROP TABLE IF EXISTS `ayaths`");
                if (AyathDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Called on the first creation of the file, after createAllTables, handing the new
                // database to each registered callback.
                if (AyathDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // _db is stored in mDatabase and passed to internalInitInvalidationTracker before the loop over mCallbacks runs.
                AyathDatabase_Impl.this.mDatabase = _db;
                AyathDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AyathDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers left in the file after a migration.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 15, one entry per column created above.
                final HashMap<String, TableInfo.Column> _columnsAyaths = new HashMap<String, TableInfo.Column>(15);
                // Arguments are name, affinity, not-null flag, primary-key position, default value
                // and source; id is key position 1 and every other column is 0. A stored text
                // column declared NOT NULL, for example, would make the flags differ and fail
                // validation.
                _columnsAyaths.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAyaths.put("surah", new TableInfo.Column("surah", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("ayah", new TableInfo.Column("ayah", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("juz", new TableInfo.Column("juz", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("hizb", new TableInfo.Column("hizb", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("fz1", new TableInfo.Column("fz1", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("fz6", new TableInfo.Column("fz6", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("important", new TableInfo.Column("important", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("dua", new TableInfo.Column("dua", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_hizb", new TableInfo.Column("is_hizb", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_juz", new TableInfo.Column("is_juz", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_bm", new TableInfo.Column("is_bm", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_last", new TableInfo.Column("is_last", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAyaths = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAyaths = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAyaths = new TableInfo("ayaths", _columnsAyaths, _foreignKeysAyaths, _indicesAyaths);
                // Reads the columns, foreign keys and indices that the table actually has in the
                // open file.
                final TableInfo _existingAyaths = TableInfo.read(_db, "ayaths");
                // Any difference, such as a missing is_last column or an extra index, returns a
                // failed result whose message shows both descriptions, and RoomOpenHelper then
                // refuses to open the database.
                if (!_infoAyaths.equals(_existingAyaths)) {
                    return new RoomOpenHelper.ValidationResult(false, "ayaths(com.brisalix.harakatpad.database.Ayath).\n"
                            + " Expected:\n" + _infoAyaths + "\n"
                            + " Found:\n" + _existingAyaths);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "05f7755a244a7f0d5c596b8f1bc2c999", "952f4599ab13bd68265635f58d202759");
        // The helper opens the file named in config and routes its create, upgrade and open events
        // to _openCallback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // Uses whichever factory the configuration carries; the returned helper is what
        // getOpenHelper() later gives back, as clearAllTables relies on.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because the builder does not need to supply any AutoMigrationSpec class.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the converters AyahDao declares, so the converters given to the builder can be
        // checked against them.
        _typeConvertersMap.put(AyahDao.class, AyahDao.getRequiredConverters());
        return _typeConvertersMap;
    }
}
