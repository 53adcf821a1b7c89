/*
 * Holds one user record as a Firestore document model: id is filled from the document id, updated
 * from the server write time, and the other public fields map one to one onto document fields. The
 * same object round-trips through Gson via toJsonString and ConvertJsonStringToUser, and is
 * Serializable.
 */
package com.brisalix.harakatpad.user;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;

import com.google.firebase.firestore.ServerTimestamp;
import com.google.firebase.firestore.DocumentId;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

@Keep
public class UserQ implements Serializable {
    /**
     * Set by Firestore from the document's id when reading; the annotation keeps it out of the
     * stored fields on write.
     */
    @DocumentId public String id;
    public String name;
    public String user;
    public String dp;
    public String phone;
    public String mail;
    public long created;
    public long last;
    public long count;
    public long data;
    public long points;
    public long version;
    public String token;
    public boolean notf;
    public boolean verify;
    public String app;
    public boolean bol1,bol2,bol3;
    public String str1,str2,str3;
    public long l1,l2,l3;

    /**
     * Left null by the no-argument constructor; a null value here makes Firestore fill in the
     * server time on write.
     */
    @ServerTimestamp
    public Date updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Firestore and Gson both use this no-argument form; the string fields start as "" rather than
     * null, notf is left at the Java default false, and updated stays null.
     */
    public UserQ(){
        this.id = "";
        this.name = "";
        this.user = "";
        this.dp = "";
        this.phone = "";
        this.mail = "";
        this.created = 0;
        this.last = 0;
        this.count = 0;
        this.data = 0;
        this.points = 0;
        this.version = 0;
        this.token = "";
        this.verify = false;
        this.app = "";
        this.bol1 = false;
        this.bol2 = false;
        this.bol3 = false;
        this.str1 = "";
        this.str2 = "";
        this.str3 = "";
        this.l1 = 0;
        this.l2 = 0;
        this.l3 = 0;
    }

    /**
     * Calls this() first, so phone, dp and token stay "" and the other defaults hold. count widens
     * from int, and updated takes the current time from Timestamp.
     */
    public UserQ(String userid,String pname,String socialuser,String email,long created,long last,int count,String app, boolean verify){
        this();
        this.id = userid;
        this.name = pname;
        this.user = socialuser;
        this.mail = email;
        this.last = last;
        this.count = count;
        this.app = app;
        this.verify = verify;
        this.created = created;
        this.updated = Timestamp.now().toDate();
        this.notf = false;
        this.bol1 = false;
        this.bol2 = false;
        this.bol3 = false;
    }
    /**
     * Returns null instead of throwing when Gson rejects the input, so callers must check for
     * null; fields missing from the JSON keep the no-argument constructor's defaults.
     */
    public static UserQ ConvertJsonStringToUser(String jsonstring){
        UserQ user2 = null;
        try {
            user2 = new Gson().fromJson(jsonstring, new TypeToken<UserQ>() {  }.getType());
        } catch (Exception e) {
            user2 = null;
        }
        return user2;
    }
    /**
     * Writes every public field, including id and updated as a Gson date string, so
     * ConvertJsonStringToUser can read the output back.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
