package app.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One row of qurantable (QuranDbHelper). It travels to the reader as an intent extra and to
 * AyahOptionsDialog as JSON in the fragment tag.
 */
public class Ayah implements Serializable {
    public int id;
    public int surahNumber;
    public int ayah;
    public String text;
    public String note;
    public int juz;
    public int hizb;
    public int fz1;
    public String fz6;
    public boolean important;
    public boolean dua;
    public boolean isHizb;
    public boolean isJuz;
    public boolean isBm;
    public boolean isLast;

    public Ayah() {
    }

    public Ayah(int surah, String text, int ayah) {
        this.surahNumber = surah;
        this.text = text;
        this.ayah = ayah;
    }

    public String getTag() {
        return new Gson().toJson(this);
    }

    public Ayah fromJson(String json) {
        return new Gson().fromJson(json, Ayah.class);
    }
}
