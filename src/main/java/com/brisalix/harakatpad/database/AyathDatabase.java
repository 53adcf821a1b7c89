/*
 * Hands out one shared Room database file, "ayath_data_base", built lazily on the first request,
 * whose only accessor returns an AyahDao.
 */
package com.brisalix.harakatpad.database;

import android.content.Context;

import androidx.room.Room;

import app.data.AyahDao;

public abstract class AyathDatabase extends androidx.room.RoomDatabase {
    static AyathDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AyathDatabase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding an Activity; the
                    // second null check inside the lock stops two threads that both passed the
                    // first check from each building a database.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AyathDatabase.class, "ayath_data_base")
                            .build();
                }
            }
        }
        return instance;
    }

    abstract public AyahDao getAyathDao();

    private static volatile AyathDatabase instance;

}
