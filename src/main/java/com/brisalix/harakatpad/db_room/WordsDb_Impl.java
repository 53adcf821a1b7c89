/*
 * Concrete WordsDb that Room instantiates. It creates and validates the single words_table_room
 * table at schema version 1, lazily builds one WordDaoImpl, and wires an InvalidationTracker and a
 * SupportSQLiteOpenHelper for that table. createOpenHelper gives RoomOpenHelper a delegate that
 * creates, drops and checks the table. Its onOpen stores the open database and starts invalidation
 * tracking before it forwards to any registered callbacks, such as the one added in
 * WordsDb.getInstance.
 */
package com.brisalix.harakatpad.db_room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

import app.arabic.WordDao;
import app.arabic.WordDaoImpl;

public final class WordsDb_Impl extends WordsDb {
  /**
   * volatile so that the unlocked fast path in getWordDao sees a fully built DAO.
   */
  private volatile WordDao _wordDao;

  @Override
  public WordDao getWordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      // The second null check under the lock on this database ensures at most one WordDaoImpl per
      // database, even when two threads race past the first check.
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDaoImpl(this);
        }
        return _wordDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread. All rows are deleted in one transaction, so a
    // failure before setTransactionSuccessful rolls the delete back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `words_table_room`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only words_table_room is tracked, with no shadow tables or views, so observers hear about
    // changes to that table alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words_table_room");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version that this delegate creates and validates.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // word is the primary key, so each word has at most one row. order is quoted because it is
        // an SQL keyword. Any column change here must match the expected columns in onValidateSchema() below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `words_table_room` (`word` TEXT NOT NULL, `id` INTEGER NOT NULL, `non_har` TEXT, `segments` TEXT, `content` TEXT, `json` TEXT, `order` INTEGER NOT NULL, `used` INTEGER NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `long1` INTEGER NOT NULL, `long2` INTEGER NOT NULL, `long3` INTEGER NOT NULL, `boolean1` INTEGER NOT NULL, `boolean2` INTEGER NOT NULL, `boolean3` INTEGER NOT NULL, PRIMARY KEY(`word`))");
        // The identity hash stored here must equal the first hash passed to RoomOpenHelper at the
        // end of this delegate, or opening the database fails the identity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fc8b0aac17dfed5db23103767a4aff9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table and then notifies each registered callback through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `words_table_room`");
        if (WordsDb_Impl.this.mCallbacks != null) {
          final int _size = WordsDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) WordsDb_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to each registered callback, after the tables have been
        // created.
        if (WordsDb_Impl.this.mCallbacks != null) {
          final int _size = WordsDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) WordsDb_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and invalidation tracking are set up before the callbacks run, so a callback
        // can already use this database.
        WordsDb_Impl.this.mDatabase = _db;
        WordsDb_Impl.this.internalInitInvalidationTracker(_db);
        if (WordsDb_Impl.this.mCallbacks != null) {
          final int _size = WordsDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) WordsDb_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column gives its name, SQL type, whether it is NOT NULL, and its
        // primary-key position, which is 1 only for word.
        final HashMap<String, TableInfo.Column> _columnsWordsTableRoom = new HashMap<String, TableInfo.Column>(17);
        _columnsWordsTableRoom.put("word", new TableInfo.Column("word", "TEXT", true, 1, null, 1));
        _columnsWordsTableRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("non_har", new TableInfo.Column("non_har", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("segments", new TableInfo.Column("segments", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("used", new TableInfo.Column("used", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("str1", new TableInfo.Column("str1", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("str2", new TableInfo.Column("str2", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("str3", new TableInfo.Column("str3", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("long1", new TableInfo.Column("long1", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("long2", new TableInfo.Column("long2", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("long3", new TableInfo.Column("long3", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean1", new TableInfo.Column("boolean1", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean2", new TableInfo.Column("boolean2", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean3", new TableInfo.Column("boolean3", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordsTableRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordsTableRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordsTableRoom = new TableInfo("words_table_room", _columnsWordsTableRoom, _foreignKeysWordsTableRoom, _indicesWordsTableRoom);
        final TableInfo _existingWordsTableRoom = TableInfo.read(_db, "words_table_room");
        // TableInfo.read describes the table as it is on disk. Any difference in columns, foreign
        // keys or indices fails validation with a message showing both forms, and Room then
        // refuses to open the database.
        if (! _infoWordsTableRoom.equals(_existingWordsTableRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "words_table_room(com.brisalix.harakatpad.db_room.Word).\n"
                  + " Expected:\n" + _infoWordsTableRoom + "\n"
                  + " Found:\n" + _existingWordsTableRoom);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8fc8b0aac17dfed5db23103767a4aff9", "3acdc75203fd708c15a82e5a90ec8f59");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the SQLite helper for the file named in the configuration,
    // with _openCallback handling create, migration and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the type converters that WordDaoImpl reports it needs.
    _typeConvertersMap.put(WordDao.class, WordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
