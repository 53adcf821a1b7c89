/*
 * Holds one phrase record: its text in several languages, metadata and counters. It also converts
 * lists of phrases to and from JSON with Gson. It is Serializable so that a Phrase can travel as
 * the "phrase" intent extra read by PhraseViewAct. The Firestore annotations map the document id
 * and a server timestamp onto fields. Text fields default to the empty string, while tags and
 * langs stay null unless the (user, updated) constructor runs.
 */
package com.brisalix.harakatpad.phrases;

import androidx.annotation.Keep;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

@Keep
public class Phrase implements Serializable {
	public String en = "";
	public String arabic = "";
	public String indonesian = "";
	public String enAr = "";
	/**
	 * Firestore fills this field with the document's id when the object is read from a snapshot.
	 */
	@DocumentId
	public String id;
	public String group = "";
	public String hindi = "";
	public String urdu = "";
	public String mallu = "";
	public String all_lang = "";
	
	public String audio_url = "";
	/**
	 * Left null, this field is filled by Firestore with the server's time when the object is
	 * written.
	 */
	@ServerTimestamp
	public Date time;
	public ArrayList<String> tags;
	public String user = "user";
	
	public String cat = "";
	public String privacy = "private";
	public String des = "";
	
	public String source = "";
	public long order = 0;
	public long updated = 0;
	public long likes = 0;
	public long used = 0;
	public boolean deleted = false;
	public ArrayList<String> langs;
	
	
	public Phrase() {
	}
	
	public Phrase(String id, String en, String arabic, String enAr, String group, String user, long order, long updated) {
		this.id = id;
		this.en = en;
		this.arabic = arabic;
		this.enAr = enAr;
		this.group = group;
		this.order = order;
		this.updated = updated;
		this.user = user;
	}
	
	
	/**
	 * This is the only constructor that creates the tags and langs lists; the others leave them
	 * null.
	 */
	public Phrase(String _user, long updated) {
		user = _user;
		this.updated = updated;
		en = "";
		arabic = "";
		indonesian = "";
		hindi = "";
		urdu = "";
		mallu = "";
		all_lang = "";
		tags = new ArrayList<>();
		langs = new ArrayList<>();
		
		
	}
	
	public static String convertArrayToJsonString(ArrayList<Phrase> phrases) {
		return new Gson().toJson(phrases);
	}
	
	/**
	 * Never returns null. A null Gson result or any parse exception gives an empty list.
	 */
	public static ArrayList<Phrase> convertJsonToArray(String json) {
		try {
			ArrayList<Phrase> phrases = new Gson().fromJson(json, new TypeToken<ArrayList<Phrase>>() {
			}.getType());
			return phrases == null ? new ArrayList<>() : phrases;
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}
	
	/**
	 * Drops null entries as well. For example, a JSON array of "a", null and "b" becomes the list
	 * [a, b].
	 */
	public static ArrayList<String> convertJsonToStrArray(String json) {
		try {
			ArrayList<String> phrases = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
			}.getType());
			phrases = phrases == null ? new ArrayList<>() : phrases;
			ArrayList<String> strings = new ArrayList<>();
			for (String s : phrases) {
				if (s != null) strings.add(s);
			}
			return strings;
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}
	
	/**
	 * Wraps the single note in a list, so the output has the same array shape that
	 * convertJsonToArray reads back. It uses only the argument, never this.
	 */
	public String convertPhraseToJsonString(Phrase note) {
		ArrayList<Phrase> phrases = new ArrayList<>();
		phrases.add(note);
		return new Gson().toJson(phrases);
	}
}
