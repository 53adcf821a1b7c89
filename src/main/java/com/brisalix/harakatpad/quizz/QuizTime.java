/*
 * Preference-stored record of one started quiz pack: its start and end timestamps, its epoch start
 * and its submission time, read and written by QuizPackPlayAct as a one-element JSON array.
 */
package com.brisalix.harakatpad.quizz;

import androidx.annotation.Keep;

import com.google.firebase.firestore.Exclude;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class QuizTime implements Serializable {
    public String qid;
    public long start = 0;//yyyyMMddHHmmss timestamp
    public long startMillis = 0;//epoch millis when the quiz was started
    public long end = 0;
    /**
     * 0 until onSubmitSuccess stamps it; showStartDialog refuses play once it is nonzero.
     */
    public long submitted = 0;

    /**
     * Expects the one-element array from convertQuizToJsonString and returns null when parsing
     * throws or finds no element.
     */
    @Exclude
    public static QuizTime convertJsonToQuizTime(String jsonString) {
        try {
            Gson jsonHelper = new Gson();
            ArrayList list = jsonHelper.fromJson(jsonString, new TypeToken<ArrayList<QuizTime>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                return (QuizTime) list.get(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String convertQuizToJsonString(QuizTime quizPack) {
        ArrayList<QuizTime> quizzes = new ArrayList<>();
        quizzes.add(quizPack);
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(quizzes);
    }


}
