/*
 * Builds Room insert and delete adapters for Ayah rows in the `ayaths` table. The insert adapter
 * binds 15 columns in the exact order of its column list. Nullable strings are written as SQL NULL
 * and booleans as 1 or 0. The delete adapter matches on `id` alone.
 */
package app.data;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Ayah;

public final class AyahDao implements ExtSuggestionAdapter {

    public AyahDao(RoomDatabase __db) {
        new EntityInsertionAdapter<Ayah>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a conflicting row, such as a duplicate id, fail the
                // statement instead of replacing the existing row.
                return "INSERT OR ABORT INTO `ayaths` (`id`,`surah`,`ayah`,`text`,`note`,`juz`,`hizb`,`fz1`,`fz6`,`important`,`dua`,`is_hizb`,`is_juz`,`is_bm`,`is_last`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Ayah entity) {
                // Bind indexes are 1-based and must follow the column list above; adding a column
                // means shifting every later index.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.surahNumber);
                statement.bindLong(3, entity.ayah);
                // text, note and fz6 may be null, so each is bound as SQL NULL rather than as a
                // string.
                if (entity.text == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.text);
                }
                if (entity.note == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.note);
                }
                statement.bindLong(6, entity.juz);
                statement.bindLong(7, entity.hizb);
                statement.bindLong(8, entity.fz1);
                if (entity.fz6 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.fz6);
                }
                // The six flags are stored as integers; for example important == true writes 1 and
                // false writes 0.
                statement.bindLong(10, entity.important ? 1 : 0);
                statement.bindLong(11, entity.dua ? 1 : 0);
                statement.bindLong(12, entity.isHizb ? 1 : 0);
                statement.bindLong(13, entity.isJuz ? 1 : 0);
                statement.bindLong(14, entity.isBm ? 1 : 0);
                statement.bindLong(15, entity.isLast ? 1 : 0);
            }
        };

        new EntityDeletionOrUpdateAdapter<Ayah>(__db) {
            @Override
            public String createQuery() {
                // Deletion needs only the primary key, so any other field of the entity passed in
                // is ignored.
                return "DELETE FROM `ayaths` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Ayah entity) {
                statement.bindLong(1, entity.id);
            }
        };

    }

    /**
     * Every bound field is a primitive, a boolean or a String, so Room needs no type converters
     * and this returns an empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
