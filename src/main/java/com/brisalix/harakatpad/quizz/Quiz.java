/*
 * Holds one multiple-choice question, its four options ansA to ansD and the letter of the correct
 * option, in a form that maps to Firestore documents and to Gson JSON. Firestore leaves out id
 * because of @Exclude and fills time on the server through @ServerTimestamp. The static helpers
 * turn a stored letter into the matching option text. The conversion methods move lists of quizzes
 * or of strings to and from JSON arrays, and the parsers return an empty list instead of null or
 * an exception.
 */
package com.brisalix.harakatpad.quizz;

import androidx.annotation.Keep;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.ServerTimestamp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the class and its members through code shrinking, so the reflection that Firestore and
 * Gson use still finds the field names.
 */
@Keep
public class Quiz implements Serializable {
    @Exclude
    public String id;
    public String quest;
    public String ansA;
    public String ansB;
    public String ansC;
    public String ansD;
    /**
     * Read as a single letter from A to D by GetCorrectAnswer.
     */
    public String answer;
    public long level;
    public String user;
    public String cat = "quiz";
    public ArrayList<String> tags;
    public ArrayList<String> langs;
    public String privacy = "private";
    public long updated = 0;
    public long likes = 0;
    public long used = 0;
    public boolean liked = false;
    public boolean approved = false;
    public boolean confirmed = false;
    public boolean deleted = false;
    public String des = "";
    //extras
    public boolean isLarge = false;
    /**
     * GetSelectedAnswer reads this field as the letter the user selected.
     */
    public String source = "";

    @ServerTimestamp
    public Date time;

    /**
     * Firestore needs a public no-argument constructor to build objects from documents.
     */
    public Quiz() {
    }

    public Quiz(String id, String quest, String ansA, String ansB, String ansC, String ansD, String answer, long level, String user, String cat, ArrayList<String> tags, ArrayList<String> langs) {
        this.id = id;
        this.quest = quest;
        this.ansA = ansA;
        this.ansB = ansB;
        this.ansC = ansC;
        this.ansD = ansD;
        this.answer = answer;
        this.level = level;
        this.user = user;
        this.cat = cat;
        this.tags = tags;
        this.langs = langs;
    }

    /**
     * The letter's index in "ABCD" selects the option: "C" gives index 2, which is ansC. The
     * answer must be A, B, C or D, or the lookup fails.
     */
    public static String GetCorrectAnswer(Quiz quest) {
        String[] ops = {quest.ansA, quest.ansB, quest.ansC, quest.ansD};
        return ops["ABCD".indexOf(quest.answer)];
    }

    /**
     * Same lookup as GetCorrectAnswer, but keyed by the letter stored in source.
     */
    public static String GetSelectedAnswer(Quiz quest) {
        String[] ops = {quest.ansA, quest.ansB, quest.ansC, quest.ansD};
        return ops["ABCD".indexOf(quest.source)];
    }

    public static String convertArrayToJsonString(ArrayList<Quiz> arrayList) {
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(arrayList);
    }

    /**
     * Gson yields null for empty input, and that case and malformed JSON both come back as an
     * empty list, so callers never get null.
     */
    public ArrayList<Quiz> convertJsonToArray(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            Type type = new TypeToken<ArrayList<Quiz>>() {
            }.getType();
            ArrayList<Quiz> array = jsonHelper.fromJson(jsonString, type);
            return array == null ? new ArrayList<>() : array;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public ArrayList<String> convertJsonToStrArray(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> array = jsonHelper.fromJson(jsonString, type);
            return array == null ? new ArrayList<>() : array;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Wraps the single quiz in a one-element list, so the output is a JSON array that
     * convertJsonToArray can read back.
     */
    public String convertQuizToJsonString(Quiz quiz) {
        ArrayList<Quiz> array = new ArrayList<>();
        array.add(quiz);
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(array);
    }

    public String convertStrArrayToJsonString(ArrayList<String> arrayList) {
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(arrayList);
    }
}
