/*
 * Room database implementation for a single table, words_2, keyed by its word column.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema at version 1, passing each lifecycle event on to the registered mCallbacks after its own
 * work. onOpen stores the database in mDatabase and starts invalidation tracking, which
 * createInvalidationTracker limits to words_2. clearAllTables empties the table inside a
 * transaction off the main thread.
 */
package com.brisalix.harakatpad.words2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.arabic.WordDao;
import app.arabic.WordDaoImpl;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;



@SuppressWarnings({"unchecked", "deprecation"})
public final class WordsDb2_Impl extends WordsDb2 {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here is the schema version; the identity hash given after the delegate must equal
    // the one written into room_master_table, or RoomOpenHelper refuses to open the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column other than word, the primary key, is nullable TEXT or NOT NULL INTEGER,
        // with the booleans stored as INTEGER; order and group are SQL keywords, so the backquotes
        // are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `words_2` (`word` TEXT NOT NULL, `id` INTEGER NOT NULL, `non_har` TEXT, `non_common` TEXT, `segments` TEXT, `content` TEXT, `json` TEXT, `order` INTEGER NOT NULL, `used` INTEGER NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT, `str6` TEXT, `group` TEXT, `long1` INTEGER NOT NULL, `long2` INTEGER NOT NULL, `long3` INTEGER NOT NULL, `long4` INTEGER NOT NULL, `long5` INTEGER NOT NULL, `long6` INTEGER NOT NULL, `boolean1` INTEGER NOT NULL, `boolean2` INTEGER NOT NULL, `boolean3` INTEGER NOT NULL, `boolean4` INTEGER NOT NULL, `boolean5` INTEGER NOT NULL, `boolean6` INTEGER NOT NULL, PRIMARY KEY(`word`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash that later opens compare against; INSERT OR REPLACE
        // keeps a single row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dac8493018d636b9632e3522b3565957')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Destroys all stored words before mCallbacks is walked. The loop runs only when mCallbacks is non-null, in
        // list order.
        _db.execSQL("DROP TABLE IF EXISTS `words_2`");
        if (WordsDb2_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file was just created, after createAllTables, forwarding to callbacks
        // in list order.
        if (WordsDb2_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker and before the loop, so both see the newly opened database.
        WordsDb2_Impl.this.mDatabase = _db;
        WordsDb2_Impl.this.internalInitInvalidationTracker(_db);
        if (WordsDb2_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Runs after any migration step and removes Room's FTS sync triggers; this schema declares
        // no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of words_2 to compare with what is in the file; the capacity
        // of 28 matches the 28 columns.
        final HashMap<String, TableInfo.Column> _columnsWords2 = new HashMap<String, TableInfo.Column>(28);
        // Column arguments are name, SQL type, NOT NULL, primary key position, default value and
        // created-from flag; only word has position 1, so it alone forms the key.
        _columnsWords2.put("word", new TableInfo.Column("word", "TEXT", true, 1, null, 1));
        _columnsWords2.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("non_har", new TableInfo.Column("non_har", "TEXT", false, 0, null, 1));
        _columnsWords2.put("non_common", new TableInfo.Column("non_common", "TEXT", false, 0, null, 1));
        _columnsWords2.put("segments", new TableInfo.Column("segments", "TEXT", false, 0, null, 1));
        _columnsWords2.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsWords2.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
        _columnsWords2.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("used", new TableInfo.Column("used", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("str1", new TableInfo.Column("str1", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str2", new TableInfo.Column("str2", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str3", new TableInfo.Column("str3", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str4", new TableInfo.Column("str4", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str5", new TableInfo.Column("str5", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str6", new TableInfo.Column("str6", "TEXT", false, 0, null, 1));
        _columnsWords2.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, 1));
        _columnsWords2.put("long1", new TableInfo.Column("long1", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long2", new TableInfo.Column("long2", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long3", new TableInfo.Column("long3", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long4", new TableInfo.Column("long4", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long5", new TableInfo.Column("long5", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long6", new TableInfo.Column("long6", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean1", new TableInfo.Column("boolean1", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean2", new TableInfo.Column("boolean2", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean3", new TableInfo.Column("boolean3", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean4", new TableInfo.Column("boolean4", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean5", new TableInfo.Column("boolean5", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean6", new TableInfo.Column("boolean6", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWords2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWords2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWords2 = new TableInfo("words_2", _columnsWords2, _foreignKeysWords2, _indicesWords2);
        // TableInfo.read takes the actual columns, foreign keys and indices from the open
        // database.
        final TableInfo _existingWords2 = TableInfo.read(_db, "words_2");
        // Any difference, such as a changed type or nullability on one column, fails validation,
        // and the message lists both shapes so the mismatch can be seen.
        if (! _infoWords2.equals(_existingWords2)) {
          return new RoomOpenHelper.ValidationResult(false, "words_2(com.brisalix.harakatpad.words2.Word2).\n"
                  + " Expected:\n" + _infoWords2 + "\n"
                  + " Found:\n" + _existingWords2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dac8493018d636b9632e3522b3565957", "19fa24c72bc5e544d670bac3b691c84d");
    // The helper uses the configured file name and routes SQLite's create, upgrade and open events
    // through _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Fails if called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the delete all or nothing; endTransaction in finally closes it even
      // if execSQL throws, rolling back when setTransactionSuccessful was not reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `words_2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views, so the tracker watches only the words_2 table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words_2");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers, under WordDao, the converter classes that WordDaoImpl says it needs.
    _typeConvertersMap.put(WordDao.class, WordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below stay empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }
}
