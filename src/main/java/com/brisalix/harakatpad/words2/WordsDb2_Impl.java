package com.brisalix.harakatpad.words2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import dao.WordDao;
import dao.WordDao_Impl;

import dbutil.DbUtils;
import dbutil.TableSchema;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migration.MigrationSpec;
import migration.SchemaMigration;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordsDb2_Impl extends WordsDb2 {
  @Override
  protected SqlOpenHelper h(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(SqlDatabase _db) {
        // order and group are SQL keywords and must stay backticked. word is the primary key, so
        // two rows cannot share a word.
        _db.execSql("CREATE TABLE IF NOT EXISTS `words_2` (`word` TEXT NOT NULL, `id` INTEGER NOT NULL, `non_har` TEXT, `non_common` TEXT, `segments` TEXT, `content` TEXT, `json` TEXT, `order` INTEGER NOT NULL, `used` INTEGER NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT, `str6` TEXT, `group` TEXT, `long1` INTEGER NOT NULL, `long2` INTEGER NOT NULL, `long3` INTEGER NOT NULL, `long4` INTEGER NOT NULL, `long5` INTEGER NOT NULL, `long6` INTEGER NOT NULL, `boolean1` INTEGER NOT NULL, `boolean2` INTEGER NOT NULL, `boolean3` INTEGER NOT NULL, `boolean4` INTEGER NOT NULL, `boolean5` INTEGER NOT NULL, `boolean6` INTEGER NOT NULL, PRIMARY KEY(`word`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed id of 42 with INSERT OR REPLACE keeps exactly one hash row. This hash must match
        // the first hash passed to RoomOpenHelper below, so they change together.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dac8493018d636b9632e3522b3565957')");
      }

      @Override
      public void b(SqlDatabase _db) {
        // Destroys all stored words before g is walked. The loop runs only when g is non-null, in
        // list order.
        _db.execSql("DROP TABLE IF EXISTS `words_2`");
        if (WordsDb2_Impl.this.g != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.g.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(SqlDatabase _db) {
        if (WordsDb2_Impl.this.g != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.g.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SqlDatabase _db) {
        // a is set before v and before the loop, so both see the newly opened database.
        WordsDb2_Impl.this.a = _db;
        WordsDb2_Impl.this.v(_db);
        if (WordsDb2_Impl.this.g != null) {
          for (int _i = 0, _size = WordsDb2_Impl.this.g.size(); _i < _size; _i++) {
            WordsDb2_Impl.this.g.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SqlDatabase _db) {
      }

      @Override
      public void f(SqlDatabase _db) {
        DbUtils.dropSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(SqlDatabase _db) {
        // The expected columns must match the CREATE statement above in name, type, nullability
        // and key position. Any drift fails validation on open.
        final HashMap<String, TableSchema.Column> _columnsWords2 = new HashMap<String, TableSchema.Column>(28);
        _columnsWords2.put("word", new TableSchema.Column("word", "TEXT", true, 1, null, 1));
        _columnsWords2.put("id", new TableSchema.Column("id", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("non_har", new TableSchema.Column("non_har", "TEXT", false, 0, null, 1));
        _columnsWords2.put("non_common", new TableSchema.Column("non_common", "TEXT", false, 0, null, 1));
        _columnsWords2.put("segments", new TableSchema.Column("segments", "TEXT", false, 0, null, 1));
        _columnsWords2.put("content", new TableSchema.Column("content", "TEXT", false, 0, null, 1));
        _columnsWords2.put("json", new TableSchema.Column("json", "TEXT", false, 0, null, 1));
        _columnsWords2.put("order", new TableSchema.Column("order", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("used", new TableSchema.Column("used", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("str1", new TableSchema.Column("str1", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str2", new TableSchema.Column("str2", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str3", new TableSchema.Column("str3", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str4", new TableSchema.Column("str4", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str5", new TableSchema.Column("str5", "TEXT", false, 0, null, 1));
        _columnsWords2.put("str6", new TableSchema.Column("str6", "TEXT", false, 0, null, 1));
        _columnsWords2.put("group", new TableSchema.Column("group", "TEXT", false, 0, null, 1));
        _columnsWords2.put("long1", new TableSchema.Column("long1", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long2", new TableSchema.Column("long2", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long3", new TableSchema.Column("long3", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long4", new TableSchema.Column("long4", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long5", new TableSchema.Column("long5", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("long6", new TableSchema.Column("long6", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean1", new TableSchema.Column("boolean1", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean2", new TableSchema.Column("boolean2", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean3", new TableSchema.Column("boolean3", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean4", new TableSchema.Column("boolean4", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean5", new TableSchema.Column("boolean5", "INTEGER", true, 0, null, 1));
        _columnsWords2.put("boolean6", new TableSchema.Column("boolean6", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysWords2 = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesWords2 = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoWords2 = new TableSchema("words_2", _columnsWords2, _foreignKeysWords2, _indicesWords2);
        final TableSchema _existingWords2 = TableSchema.read(_db, "words_2");
        // A mismatch is reported as a failed result whose text holds both the expected and found
        // schemas. Nothing is thrown here.
        if (! _infoWords2.equals(_existingWords2)) {
          return new RoomOpenHelper.ValidationResult(false, "words_2(com.brisalix.harakatpad.words2.Word2).\n"
                  + " Expected:\n" + _infoWords2 + "\n"
                  + " Found:\n" + _existingWords2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dac8493018d636b9632e3522b3565957", "19fa24c72bc5e544d670bac3b691c84d");
    final SqlOpenHelper.Config _sqliteConfig = SqlOpenHelper.Config.builder(configuration.b)
        .name(configuration.c)
        .callback(_openCallback)
        .build();
    final SqlOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only words_2 is observed for changes, with empty shadow-table and view maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words_2");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are listed per DAO class, so another DAO needs its own entry here.
    _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends MigrationSpec>> o() {
    return new HashSet<Class<? extends MigrationSpec>>();
  }

  @Override
  public List<SchemaMigration> getAutoMigrations(final Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations exist, so raising the version in Delegate(1) needs some other
    // migration path.
    return Arrays.asList();
  }
}
