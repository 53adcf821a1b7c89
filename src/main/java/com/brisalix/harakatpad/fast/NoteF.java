/*
 * Richer note model that adds a description, source, tags, languages, counters and flags, used
 * with Firestore and Gson like Note. The field defaults mean an object made through the
 * no-argument constructor, as Firestore and Gson do, starts with empty strings, zero counters and
 * false flags. In that case tags and langs stay null; only the other constructors set them to
 * empty lists. The rest of the class converts a Note, builds placeholders and moves notes or
 * strings between JSON and lists.
 */
package com.brisalix.harakatpad.fast;

import androidx.annotation.Keep;

import com.google.firebase.firestore.ServerTimestamp;
import com.google.firebase.firestore.DocumentId;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

@Keep
public class NoteF implements Serializable {

    @DocumentId
    public String id;
    public String name = "";
    public String content = "";
    public String user = "user";
    public String cat = "";
    public String privacy = "private";
    public String des = "";
    public String source = "";
    public ArrayList<String> tags;
    public ArrayList<String> langs;
    public long updated = 0;
    public long likes = 0;
    public long used = 0;
    public boolean liked = false;
    public boolean approved = false;
    public boolean confirmed = false;
    public boolean deleted = false;
    public boolean isLarge = false;

    @ServerTimestamp
    public Date time;

    public NoteF() {
    }

    public NoteF(String name, String user, long updated) {
        this.name = name;
        this.user = user;
        this.updated = updated;
        this.content = "";
        this.tags = new ArrayList<>();
        this.langs = new ArrayList<>();
    }

    public NoteF(String name, String content, String user, String privacy, long updated) {
        this.name = name;
        this.content = content;
        this.user = user;
        this.privacy = privacy;
        this.updated = updated;
        this.tags = new ArrayList<>();
        this.langs = new ArrayList<>();
    }

    public NoteF(String id, String name, String content, String user, String cat, String privacy, long updated) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.user = user;
        this.cat = cat;
        this.privacy = privacy;
        this.updated = updated;
        this.tags = new ArrayList<>();
        this.langs = new ArrayList<>();
    }

    /**
     * Copies id, name, content, user, cat, privacy and updated only. The Note's likes and time are
     * not carried over, and tags and langs start as empty lists.
     */
    public NoteF note2NoteF(Note note) {
        return new NoteF(note.id, note.name, note.content, note.user, note.cat, note.privacy, note.updated);
    }

    /**
     * Same argument layout as the Note placeholders: "Empty" goes into id, and cat "error" with
     * updated 100 marks the entry.
     */
    public NoteF emptyNotes() {
        return new NoteF("Empty", "You don't have any Notes", "Not found, Please Try again Later", "user", "error", "public", 100L);
    }

    public NoteF emptyFavNotes() {
        return new NoteF("Empty", "You don't have any Notes", "Please Add Something to favourite and try again", "user", "error", "public", 100L);
    }

    public NoteF loadingNote() {
        return new NoteF("Loading", "Loading Your Notes", "Please wait a moment", "user", "error", "public", 100L);
    }

    public NoteF noInternetNote() {
        return new NoteF("no_internet", "NO Connection Found", "Please Connect to internet and Press Refresh", "user", "error", "public", 100L);
    }

    public ArrayList<NoteF> convertJsonToArray(String jsonString) {
        try {
            Gson gson1 = new Gson();
            ArrayList<NoteF> data = gson1.fromJson(jsonString, new TypeToken<ArrayList<NoteF>>() {
            }.getType());
            if (data == null) {
                return new ArrayList<>();
            }
            return data;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Drops null elements, so the JSON ["en",null] yields a one-element list. Null or invalid
     * input yields an empty list.
     */
    public ArrayList<String> convertJsonToStrArray(String jsonString) {
        try {
            Gson gson1 = new Gson();
            ArrayList<String> ldata = gson1.fromJson(jsonString, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (ldata == null) {
                ldata = new ArrayList<>();
            }
            ArrayList<String> fin = new ArrayList<>();
            for (String lang : ldata) {
                if (lang != null) {
                    fin.add(lang);
                }
            }
            return fin;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Parses a JSON array of NoteF objects but keeps only each content string, skipping null array
     * entries. A note whose content key holds an explicit null still adds a null string, because
     * that value overrides the field default.
     */
    public ArrayList<String> convertNoteFJsonToStrArray(String jsonString) {
        try {
            Gson gson1 = new Gson();
            ArrayList<NoteF> ldata = gson1.fromJson(jsonString, new TypeToken<ArrayList<NoteF>>() {
            }.getType());
            if (ldata == null) {
                ldata = new ArrayList<>();
            }
            ArrayList<String> fin = new ArrayList<>();
            for (NoteF lang : ldata) {
                if (lang != null) {
                    fin.add(lang.content);
                }
            }
            return fin;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    public String convertArrayToJsonString(ArrayList<NoteF> data) {
        Gson gson1 = new Gson();
        return gson1.toJson(data);
    }

    public String convertStrArrayToJsonString(ArrayList<String> data) {
        Gson gson1 = new Gson();
        return gson1.toJson(data);
    }

    /**
     * Serializes this instance. Gson leaves out null fields, such as tags, langs, id, time or
     * rateNote when they are unset.
     */
    public String toJsonString() {
        Gson gson1 = new Gson();
        return gson1.toJson(this);
    }

    public String convertNoteFToJsonString(NoteF data) {
        Gson gson1 = new Gson();
        return gson1.toJson(data);
    }

    /**
     * Unlike the list parsers, this returns null rather than an empty object, both for invalid
     * JSON and for null or empty input.
     */
    public NoteF convertJsonStringToNoteF(String jsonString) {
        try {
            Gson gson1 = new Gson();
            NoteF data = gson1.fromJson(jsonString, new TypeToken<NoteF>() {
            }.getType());
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Holds another NoteF by reference and stays null until assigned. Gson writes it as a nested
     * object only once it is set.
     */
    public NoteF rateNote;
}
