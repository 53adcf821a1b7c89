package com.brisalix.harakatpad.database;

import androidx.room.i_2;
import androidx.room.j0_2;
import androidx.room.p_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.AyahDao;
import app.data.AyahDao_Impl;
import y0.g_2;
import y0.h_2;

public final class AyathDatabase_Impl extends AyathDatabase {
    @Override
    public AyahDao getAyathDao() {
        // The same double-checked pattern, so each database object creates exactly one
        // AyahDao_Impl even when called from several threads.
        if (ayathDao != null) {
            return ayathDao;
        } else {
            synchronized (this) {
                if (ayathDao == null) {
                    ayathDao = new AyahDao_Impl(this);
                }
                return ayathDao;
            }
        }
    }

    private volatile AyahDao ayathDao;

    @Override
    protected p_2 g() {
        // There are no shadow tables or views, so "ayaths" is the only table named here.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new p_2(this, _shadowTablesMap, _viewTables, "ayaths");
    }

    @Override
    protected h_2 h(i_2 config) {
        final j0_2 _openCallback = new j0_2(config, new j0_2.a_2(1) {
            @Override
            public void a(g_2 _db) {
                // Every column except text, note and fz6 is NOT NULL, and id is the primary key.
                // The column list in g below must match this statement, or the check there fails.
                _db.u("CREATE TABLE IF NOT EXISTS `ayaths` (`id` INTEGER NOT NULL, `surah` INTEGER NOT NULL, `ayah` INTEGER NOT NULL, `text` TEXT, `note` TEXT, `juz` INTEGER NOT NULL, `hizb` INTEGER NOT NULL, `fz1` INTEGER NOT NULL, `fz6` TEXT, `important` INTEGER NOT NULL, `dua` INTEGER NOT NULL, `is_hizb` INTEGER NOT NULL, `is_juz` INTEGER NOT NULL, `is_bm` INTEGER NOT NULL, `is_last` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string must equal the first hash passed to the j0_2 constructor below. A
                // schema change means updating both.
                _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '05f7755a244a7f0d5c596b8f1bc2c999')");
            }

            @Override
            public void b(g_2 _db) {
                // The table is dropped before any entry of g sees _db, so every stored row is
                // lost. g may be null, which is why each loop is guarded.
                _db.u("DROP TABLE IF EXISTS `ayaths`");
                if (AyathDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.g.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(g_2 _db) {
                if (AyathDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                // _db is stored in a and passed to v before the loop over g runs.
                AyathDatabase_Impl.this.a = _db;
                AyathDatabase_Impl.this.v(_db);
                if (AyathDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AyathDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        AyathDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(g_2 _db) {
            }

            @Override
            public void f(g_2 _db) {
                x0.c_2.a(_db);
            }

            @Override
            protected j0_2.b_2 g(g_2 _db) {
                // There are fifteen entries, one per created column. Only id has primary-key
                // position 1; all others use 0.
                final HashMap<String, x0.g_2.a_2> _columnsAyaths = new HashMap<String, x0.g_2.a_2>(15);
                _columnsAyaths.put("id", new x0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsAyaths.put("surah", new x0.g_2.a_2("surah", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("ayah", new x0.g_2.a_2("ayah", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("text", new x0.g_2.a_2("text", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("note", new x0.g_2.a_2("note", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("juz", new x0.g_2.a_2("juz", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("hizb", new x0.g_2.a_2("hizb", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("fz1", new x0.g_2.a_2("fz1", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("fz6", new x0.g_2.a_2("fz6", "TEXT", false, 0, null, 1));
                _columnsAyaths.put("important", new x0.g_2.a_2("important", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("dua", new x0.g_2.a_2("dua", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_hizb", new x0.g_2.a_2("is_hizb", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_juz", new x0.g_2.a_2("is_juz", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_bm", new x0.g_2.a_2("is_bm", "INTEGER", true, 0, null, 1));
                _columnsAyaths.put("is_last", new x0.g_2.a_2("is_last", "INTEGER", true, 0, null, 1));
                final HashSet<x0.g_2.b_2> _foreignKeysAyaths = new HashSet<x0.g_2.b_2>(0);
                final HashSet<x0.g_2.d_2> _indicesAyaths = new HashSet<x0.g_2.d_2>(0);
                final x0.g_2 _infoAyaths = new x0.g_2("ayaths", _columnsAyaths, _foreignKeysAyaths, _indicesAyaths);
                final x0.g_2 _existingAyaths = x0.g_2.a(_db, "ayaths");
                // Any difference in columns, types or nullability between the expected and found
                // table yields false, with both descriptions in the message.
                if (!_infoAyaths.equals(_existingAyaths)) {
                    return new j0_2.b_2(false, "ayaths(com.brisalix.harakatpad.database.Ayath).\n"
                            + " Expected:\n" + _infoAyaths + "\n"
                            + " Found:\n" + _existingAyaths);
                }
                return new j0_2.b_2(true, null);
            }
        }, "05f7755a244a7f0d5c596b8f1bc2c999", "952f4599ab13bd68265635f58d202759");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b)
                .c(config.c)
                .b(_openCallback)
                .a();
        final h_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<w0.b_2> j(Map<Class<? extends w0.a_2>, w0.a_2> autoMigrationSpecs) {
        // The list is always empty, whatever specs are passed in.
        return Arrays.asList(new w0.b_2[0]);
    }

    @Override
    public Set<Class<? extends w0.a_2>> o() {
        final HashSet<Class<? extends w0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends w0.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AyahDao.class, AyahDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
