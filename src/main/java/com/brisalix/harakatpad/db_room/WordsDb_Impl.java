package com.brisalix.harakatpad.db_room;

import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.j0_2;
import androidx.room.p_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.arabic.WordDao;
import app.arabic.WordDaoImpl;
import dbutil.DbUtils;
import dbutil.TableSchema;
import migration.MigrationSpec;
import migration.SchemaMigration;
import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

/**
 * Schema and DAO wiring for WordsDb, which has one table, words_table_room.
 */
public final class WordsDb_Impl extends WordsDb {
  private volatile WordDao _wordDao;

  @Override
  public WordDao getWordDao() {
    // Double-checked on the volatile field, so concurrent first calls still create only one
    // WordDaoImpl.
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDaoImpl(this);
        }
        return _wordDao;
      }
    }
  }

  @Override
  protected p_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new p_2(this, _shadowTablesMap, _viewTables, "words_table_room");
  }

  @Override
  protected SqlOpenHelper h(i_2 configuration) {
    final j0_2 _openCallback = new j0_2(configuration, new j0_2.a_2(1) {
      @Override
      public void a(SqlDatabase _db) {
        // word is the primary key, so each word has at most one row. order is quoted because it is
        // an SQL keyword. Any column change here must match the expected columns in g() below.
        _db.execSql("CREATE TABLE IF NOT EXISTS `words_table_room` (`word` TEXT NOT NULL, `id` INTEGER NOT NULL, `non_har` TEXT, `segments` TEXT, `content` TEXT, `json` TEXT, `order` INTEGER NOT NULL, `used` INTEGER NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `long1` INTEGER NOT NULL, `long2` INTEGER NOT NULL, `long3` INTEGER NOT NULL, `boolean1` INTEGER NOT NULL, `boolean2` INTEGER NOT NULL, `boolean3` INTEGER NOT NULL, PRIMARY KEY(`word`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed after this callback; change both together.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fc8b0aac17dfed5db23103767a4aff9')");
      }

      @Override
      public void b(SqlDatabase _db) {
        // Dropping the table discards every stored word before the callbacks run.
        _db.execSql("DROP TABLE IF EXISTS `words_table_room`");
        if (WordsDb_Impl.this.g != null) {
          final int _size = WordsDb_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((i0_2.b_2) WordsDb_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(SqlDatabase _db) {
        if (WordsDb_Impl.this.g != null) {
          final int _size = WordsDb_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((i0_2.b_2) WordsDb_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(SqlDatabase _db) {
        WordsDb_Impl.this.a = _db;
        WordsDb_Impl.this.v(_db);
        if (WordsDb_Impl.this.g != null) {
          final int _size = WordsDb_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((i0_2.b_2) WordsDb_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(SqlDatabase _db) {
      }

      @Override
      public void f(SqlDatabase _db) {
        DbUtils.dropFtsSyncTriggers(_db);
      }

      @Override
      protected j0_2.b_2 g(SqlDatabase _db) {
        final HashMap<String, TableSchema.Column> _columnsWordsTableRoom = new HashMap<String, TableSchema.Column>(17);
        // Arguments mirror the CREATE TABLE: true means NOT NULL, and word alone has primary-key
        // position 1.
        _columnsWordsTableRoom.put("word", new TableSchema.Column("word", "TEXT", true, 1, null, 1));
        _columnsWordsTableRoom.put("id", new TableSchema.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("non_har", new TableSchema.Column("non_har", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("segments", new TableSchema.Column("segments", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("content", new TableSchema.Column("content", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("json", new TableSchema.Column("json", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("order", new TableSchema.Column("order", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("used", new TableSchema.Column("used", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("str1", new TableSchema.Column("str1", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("str2", new TableSchema.Column("str2", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("str3", new TableSchema.Column("str3", "TEXT", false, 0, null, 1));
        _columnsWordsTableRoom.put("long1", new TableSchema.Column("long1", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("long2", new TableSchema.Column("long2", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("long3", new TableSchema.Column("long3", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean1", new TableSchema.Column("boolean1", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean2", new TableSchema.Column("boolean2", "INTEGER", true, 0, null, 1));
        _columnsWordsTableRoom.put("boolean3", new TableSchema.Column("boolean3", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysWordsTableRoom = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesWordsTableRoom = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoWordsTableRoom = new TableSchema("words_table_room", _columnsWordsTableRoom, _foreignKeysWordsTableRoom, _indicesWordsTableRoom);
        final TableSchema _existingWordsTableRoom = TableSchema.read(_db, "words_table_room");
        // A difference in any column's type, nullability or key position fails validation, and
        // both schemas go into the message.
        if (! _infoWordsTableRoom.equals(_existingWordsTableRoom)) {
          return new j0_2.b_2(false, "words_table_room(com.brisalix.harakatpad.db_room.Word).\n"
                  + " Expected:\n" + _infoWordsTableRoom + "\n"
                  + " Found:\n" + _existingWordsTableRoom);
        }
        return new j0_2.b_2(true, null);
      }
    }, "8fc8b0aac17dfed5db23103767a4aff9", "3acdc75203fd708c15a82e5a90ec8f59");
    final SqlOpenHelper.Config _sqliteConfig = SqlOpenHelper.Config.builder(configuration.b)
        .name(configuration.c)
        .callback(_openCallback)
        .build();
    final SqlOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<SchemaMigration> j(Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so this list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends MigrationSpec>> o() {
    final HashSet<Class<? extends MigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends MigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // WordDao is registered with an empty converter list.
    _typeConvertersMap.put(WordDao.class, WordDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }
}
