/*
 * Serializable holder for one row of the notes table. NotesDatabaseHelper fills it from cursor
 * columns through the setters. updateNote reads it back, taking the JSON, priority and usage
 * counters from it. The JSON field is the full note body, and getNoteF turns it into a NoteF on
 * demand.
 */
package app.data;

import com.brisalix.harakatpad.fast.NoteF;

import java.io.Serializable;

public class Note2 implements Serializable
{

    private long noteId;
    private String name;
    private String json;
    private long priority;
    private long lastUsed;
    private long used;
    /**
     * Timestamp written by the database helper from the same clock as lastUsed; getNotesSorted can
     * order rows by it.
     */
    private long updated;

    public Note2()
    {
    }

    public Note2(long noteId, String name, String json, long priority , long created, long lastUsed, String category, long used, long updated) {
        this.noteId = noteId;
        this.name = name;
        this.json = json;
        this.priority=priority;
        this.lastUsed=lastUsed;
        this.used=used;
        this.updated=updated;
    }



    public long getNoteId() {
        return noteId;
    }

    public String getJson() {
        return json;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses the stored JSON into a new NoteF on every call and caches nothing, so a later setJson
     * is reflected on the next call.
     */
    public NoteF getNoteF()
    {
        return new NoteF().convertJsonStringToNoteF(getJson());
    }

    public long getPriority() {
        return priority;
    }

    public long getUpdated()
    {
        return updated;
    }

    public long getUsed()
    {
        return used;
    }

    public void setCategory(String cat) {
    }

    public void setCreated(long created)
    {
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setUpdated(long updated) {

        this.updated = updated;
    }

    public void setUsed(long used)
    {
        this.used = used;
    }

}
