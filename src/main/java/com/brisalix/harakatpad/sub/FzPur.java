/*
 * Holds one purchase record as public fields and converts such records, singly or in lists, to and
 * from JSON with Gson. Keep stops code shrinking from renaming the fields, whose names become the
 * JSON and Firestore keys. The conversion methods read no instance state, so any instance can call
 * them.
 */
package com.brisalix.harakatpad.sub;

import androidx.annotation.Keep;

import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.ServerTimestamp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

@Keep
public class FzPur implements Serializable {
    public String orderId,sku_, countryCode,priceCurrencyCode,  priceAmountMicros, expiryTimeMillis,
            startTimeMillis,userCancellationTimeMillis,kind, json_, order_id,token_,developerPayload,id_;
    public long time_;

    public String userid=null,fb_token=null,install_id=null;
    public int STATE_, cancelReason,acknowledgementState,purchaseType ,app_version_,and_version_;
    public boolean refund_,error_,autoRenewing;
    public long expiry_;

    /**
     * Firestore fills this with the server's write time when the field is null at save.
     */
    @ServerTimestamp
   public Date created;

    public boolean bypass_;
    public boolean free_;

    /**
     * Firestore's object mapping needs a public no-argument constructor.
     */
    public FzPur() {
    }

    public String convertArrayToJsonString(ArrayList<FzPur> responseJson) {
        return new Gson().toJson(responseJson);
    }
    public  ArrayList<FzPur> convertJsonToArray(String jsonAllValues) {
        try{
            ArrayList<FzPur> listinpur = (ArrayList<FzPur>) new Gson().fromJson(jsonAllValues, new TypeToken<ArrayList<FzPur>>(){}.getType());
            // Gson can return null instead of throwing, so callers always get a list, empty on
            // null or malformed input.
            if(listinpur==null){
                listinpur=new ArrayList<>();
            }
            return listinpur;

        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    public FzPur convertJsonToFzPur(String jsonAccessbook) {

        try {
            FzPur records = new Gson().fromJson(jsonAccessbook, new TypeToken<FzPur>() {
            }.getType());
            return records;
        } catch (Exception e) {
            return null;
        }
    }

    public  String toStringJson(FzPur pur){
        return new Gson().toJson(pur);
    }

    public String toPurchaseToStringJson(Purchase pur) {
        return new Gson().toJson(pur);
    }


}
