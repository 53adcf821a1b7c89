/*
 * Plain note model mapped by Firestore, which takes id from the document id and fills time with
 * the server timestamp, and by Gson for JSON lists. The factory methods build fixed placeholder
 * notes, and the conversion methods turn a JSON array into a list of notes and back. None of these
 * methods read the fields of the instance they are called on.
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
public class Note implements Serializable {

    @DocumentId
    public String id;
    public String name;
    public String content;
    public String user;
    public String cat = "";
    public String privacy = "private";
    public long updated = 0;
    public int likes = 0;
    /**
     * Left null on creation. On a write, Firestore replaces a null value here with the server's
     * time.
     */
    @ServerTimestamp
    public Date time;

    public Note() {
    }

    public Note(String name, String user, long updated) {
        this.name = name;
        this.user = user;
        this.updated = updated;
        this.content = "";
    }

    public Note(String name, String content, String user, String privacy, long updated) {
        this.name = name;
        this.content = content;
        this.user = user;
        this.privacy = privacy;
        this.updated = updated;
    }

    public Note(String id, String name, String content, String user, String cat, String privacy, long updated) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.user = user;
        this.cat = cat;
        this.privacy = privacy;
        this.updated = updated;
    }

    /**
     * Placeholders use the seven-argument constructor, so "Empty" lands in id and the next two
     * strings in name and content. In each of them cat is "error", privacy is "public" and updated
     * is 100.
     */
    public Note emptyNotes() {
        return new Note("Empty", "You don't have any Notes", "Not found, Please Try again Later", "user", "error", "public", 100L);
    }

    public Note emptyFavNotes() {
        return new Note("Empty", "You don't have any Notes", "Please Add Something to favourite and try again", "user", "error", "public", 100L);
    }

    public Note loadingNote() {
        return new Note("Loading", "Loading Your Notes", "Please wait a moment", "user", "error", "public", 100L);
    }

    public Note noInternetNote() {
        return new Note("no_internet", "NO Connection Found", "Offline Mode Only Available after subscribe.\n Otherwise Please Connect to internet and Press Refresh\n\n If you already subscribed, connect and refresh for first time only.", "user", "error", "public", 100L);
    }

    /**
     * Returns an empty list, never null, when the input is null, empty, the literal null or not a
     * valid JSON array of notes.
     */
    public ArrayList<Note> convertJsonToArray(String jsonString) {
        try {
            Gson gson1 = new Gson();
            ArrayList<Note> data = gson1.fromJson(jsonString, new TypeToken<ArrayList<Note>>() {
            }.getType());
            if (data == null) {
                return new ArrayList<>();
            }
            return data;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /** Whether a note in the list has this id. */
    public static boolean hasId(ArrayList<Note> notes, String id) {
        // id must not be null, because equals is called on it. Notes whose own id is null never
        // match.
        for (Note n : notes) if (id.equals(n.id)) return true;
        return false;
    }

    /**
     * Gson leaves out null fields by default, so a note without an id or time is written without
     * those keys. A null list becomes the string null, which convertJsonToArray turns back into an
     * empty list.
     */
    public String convertArrayToJsonString(ArrayList<Note> data) {
        Gson gson1 = new Gson();
        return gson1.toJson(data);
    }

}
