/*
 * Abstract Room database for the words_2 table; WordsDb2_Impl supplies the schema, and package
 * code can run work on the four-thread pool held here.
 */
package com.brisalix.harakatpad.words2;

import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class WordsDb2 extends RoomDatabase {
    static final ExecutorService executor = Executors.newFixedThreadPool(4);

    static {
        new RoomDatabase.Callback() {
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        };
    }
}
