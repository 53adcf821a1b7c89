/*
 * Mutable serializable record of one token in the text being converted, holding its original
 * characters, its replacement, its character position, its original length and the separator that
 * ended it.
 */
package com.brisalix.harakatpad.auto_harakat;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WordReplace implements Serializable
{
	public String word = "";
	public String replaced = "";
	public int position = 0;
	public long oldLength = 0;
	public long newLength = 0;
	public String separator = "";
	public WordReplace()
	{

	}

	public WordReplace(String word,long length, int position, String separator)
	{
		this.word = word;
		this.position = position;
		this.oldLength = length;
		this.separator = separator;
	}
}
