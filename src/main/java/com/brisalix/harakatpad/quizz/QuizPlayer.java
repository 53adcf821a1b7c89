/*
 * Data model for one player's submitted result in a quiz pack, written to Firestore by
 * QuizPackPlayAct and convertible to and from Gson JSON. A single object is stored as a
 * one-element JSON array, so convertQuizToJsonString and convertJsonToQuizPlayer work as a pair.
 * The readers return an empty list or null instead of throwing.
 */
package com.brisalix.harakatpad.quizz;

import androidx.annotation.Keep;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.ServerTimestamp;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@Keep
public class QuizPlayer implements Serializable {

    /**
     * Excluded from Firestore fields; QuizPackPlayAct uses it as the document key instead.
     */
    @Exclude
    public String id = "";
    public String quests = "";
    public String user = "";
    public String name = "";
    public String fbToken = "";
    public String dp = "";
    //competition pack
    public String qpk_id = "";
    public String status = "private";
    public long counts = 0;
    public long updated = 0;
    public long start = 0;//start time
    public long end = 0;//end time
    public long level = 0;
    public boolean liked = false;
    public long points = 0;
    public String des = "";//description
    public long position = 0;
    public boolean finished = false;
    public long l1 = 0;
    public long l2 = 0;
    public long l3 = 0;
    public String s1 = "";
    public String s2 = "";
    public String s3 = "";
    public long duration = 0;
    public boolean b1 = false;
    public boolean b2 = false;
    public boolean b3 = false;
    public ArrayList<String> tags;
    /**
     * Firestore fills this with the server's time when it is null at write time.
     */
    @ServerTimestamp
    public Date time;

    public QuizPlayer() {
    }

    @Exclude
    public static String convertArrayToJsonString(ArrayList<QuizPlayer> quizzes) {
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(quizzes);
    }

    /**
     * Returns an empty list when Gson yields null or throws on the input.
     */
    @Exclude
    public static ArrayList<QuizPlayer> convertJsonToArray(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            ArrayList<QuizPlayer> tmp = jsonHelper.fromJson(jsonString, new TypeToken<ArrayList<QuizPlayer>>() {
            }.getType());
            if (tmp != null) {
                return tmp;
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Reads the array form written by convertQuizToJsonString and returns its first element, or
     * null when parsing throws or finds no element.
     */
    @Exclude
    public static QuizPlayer convertJsonToQuizPlayer(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            ArrayList<QuizPlayer> list = jsonHelper.fromJson(jsonString, new TypeToken<ArrayList<QuizPlayer>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Exclude
    public static String convertQuizToJsonString(QuizPlayer quizPack) {
        ArrayList<QuizPlayer> quizzes = new ArrayList<>();
        quizzes.add(quizPack);
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(quizzes);
    }

    @Exclude
    public ArrayList<Quiz> getQuests() {
        return getQuests(quests);
    }

    /**
     * Decodes a question JSON array; callers get an empty list, never null, on a null result or
     * bad JSON.
     */
    @Exclude
    public static ArrayList<Quiz> getQuests(String qus) {
        try {

            Gson jsonHelper = new Gson();
            ArrayList<Quiz> tmp = jsonHelper.fromJson(qus, new TypeToken<ArrayList<Quiz>>() {
            }.getType());
            if (tmp != null)
                return tmp;
            else
                return new ArrayList<>();
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

}
