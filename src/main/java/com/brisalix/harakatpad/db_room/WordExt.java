/*
 * Serializable holder pairing a word string with an ext string and a start flag.
 */
package com.brisalix.harakatpad.db_room;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WordExt implements Serializable {
    public String wd;
    public String ext;
    public boolean start = false;

}
