/*
 * Describes a quiz set with its play settings, counters and owner, stored in Firestore and
 * converted to and from JSON with Gson. Its questions are not a typed list but a JSON array of
 * Quiz objects kept in the quests string, which getQuests parses whenever it is called. The static
 * converters mirror those in Quiz: list parsers return an empty list on null or bad input, while
 * the single-pack parsers return null. A pack written by convertQuizToJsonString is a one-element
 * array and must be read back with convertJsonToQuizPackSavedAsArray, not convertJsonToQuizPack.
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

@Keep
public class QuizPack implements Serializable {
    @Exclude
    public String id;
    public String name = "";
    public long counts = 0;
    /**
     * JSON text of an ArrayList of Quiz; it starts empty, and getQuests turns that into an empty
     * list.
     */
    public String quests = "";
    public long duration = 500;
    public long multiplier = 5;
    public long level = 5;
    public String user = "";
    public String status = "private";
    public long updated = 0;
    public long likes = 0;
    public long played = 0;
    public boolean liked = false;
    public String des = "";
    public long start = 0;
    public long end = 0;
    public boolean finished = false;

    public long l1 = 0;
    public long l2 = 0;
    public long l3 = 0;
    public String s1 = "";
    public String s2 = "";
    public String s3 = "";
    public boolean b1 = false;
    public boolean b2 = false;
    public boolean b3 = false;

    public ArrayList<String> tags;
    public ArrayList<String> langs;

    @ServerTimestamp
    public Date time;

    @Exclude
    public static ArrayList<QuizPack> convertJsonToArray(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            Type type = new TypeToken<ArrayList<QuizPack>>() {
            }.getType();
            ArrayList<QuizPack> array = jsonHelper.fromJson(jsonString, type);
            return array == null ? new ArrayList<>() : array;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Exclude
    public static QuizPack convertJsonToQuizPack(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            Type type = new TypeToken<QuizPack>() {
            }.getType();
            return jsonHelper.fromJson(jsonString, type);
        } catch (Exception e) {
            return null;
        }
    }

    @Exclude
    public static QuizPack convertJsonToQuizPackSavedAsArray(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            Type type = new TypeToken<ArrayList<QuizPack>>() {
            }.getType();
            ArrayList<QuizPack> array = jsonHelper.fromJson(jsonString, type);
            return array == null || array.isEmpty() ? null : array.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Exclude
    public static String convertArrayToJsonString(ArrayList<QuizPack> arrayList) {
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(arrayList);
    }

    @Exclude
    public static String convertQuizToJsonString(QuizPack quiz) {
        ArrayList<QuizPack> array = new ArrayList<>();
        array.add(quiz);
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(array);
    }

    @Exclude
    public static ArrayList<Quiz> getQuests(String jsonString) {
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

    @Exclude
    public ArrayList<Quiz> getQuests() {
        return getQuests(quests);
    }

}
