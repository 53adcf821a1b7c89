/*
 * Opens the shared database when constructed and keeps it and its DAO for the model's lifetime.
 */
package com.brisalix.harakatpad.database;

import android.app.Application;

import app.data.AyahDao;

public class AyathViewModel extends androidx.lifecycle.AndroidViewModel {
    public AyathViewModel(Application app) {
        super(app);
        database = AyathDatabase.getInstance(app);
        dao = database.getAyathDao();
    }

    AyahDao dao;
    AyathDatabase database;
}
