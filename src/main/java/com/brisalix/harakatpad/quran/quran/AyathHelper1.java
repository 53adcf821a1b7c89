/*
 * Captures the ArrayList<Ayath2> generic type as a Gson TypeToken for list deserialization.
 */
package com.brisalix.harakatpad.quran.quran;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AyathHelper1 extends TypeToken<ArrayList<Ayath2>> {}
