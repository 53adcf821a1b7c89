package com.brisalix.harakatpad.db_room;

import android.content.Context;

import androidx.room.h0_2;
import androidx.room.i0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.arabic.WordDao;
import sqlite.SqlDatabase;

public abstract class WordsDb extends i0_2 {

    public abstract WordDao getWordDao();

    private static volatile WordsDb instance;
    static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private static i0_2.b_2 callback = new i0_2.b_2() {
        @Override
        public void c(SqlDatabase db) {
            super.c(db);
        }
    };

    /**
     * Double-checked locking on the volatile field gives one database per process. The application
     * context keeps the singleton from holding an activity.
     */
    public static WordsDb getInstance(Context context) {
        if (instance == null) {
            synchronized (WordsDb.class) {
                if (instance == null) {
                    instance = h0_2.a(context.getApplicationContext(), WordsDb.class, "rm_all_db2")
                            .a(callback)
                            .d();
                }
            }
        }
        return instance;
    }
}
