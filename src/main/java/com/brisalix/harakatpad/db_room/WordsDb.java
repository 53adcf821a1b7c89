/*
 * Room database for the words table. getInstance builds one process-wide instance named
 * "rm_all_db2" from the application context, using double-checked locking on a volatile field.
 */
package com.brisalix.harakatpad.db_room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.arabic.WordDao;

public abstract class WordsDb extends RoomDatabase {

    public abstract WordDao getWordDao();

    private static volatile WordsDb instance;
    static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Only defers to the default onOpen; getInstance registers it on the builder.
     */
    private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };

    public static WordsDb getInstance(Context context) {
        if (instance == null) {
            synchronized (WordsDb.class) {
                if (instance == null) {
                    // The application context keeps the shared instance from holding an activity
                    // or a service.
                    instance = Room.databaseBuilder(context.getApplicationContext(), WordsDb.class, "rm_all_db2")
                            .addCallback(callback)
                            .build();
                }
            }
        }
        return instance;
    }
}
