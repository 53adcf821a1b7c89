/*
 * Wraps one piece of text built from a char, a string or a code point. Equality and hashing use
 * only that text, so equal texts act as the same key in sets and maps.
 */
package app.emoji;

import java.io.Serializable;

public class EmojiSymbol implements Serializable {
    private String text;

    private EmojiSymbol() {
    }

    public EmojiSymbol(String text) {
        this.text = text;
    }

    public static EmojiSymbol fromChar(char c) {
        EmojiSymbol emoji = new EmojiSymbol();
        emoji.text = Character.toString(c);
        return emoji;
    }

    public static EmojiSymbol fromString(String s) {
        EmojiSymbol emoji = new EmojiSymbol();
        emoji.text = s;
        return emoji;
    }

    public static EmojiSymbol fromCodePoint(int c) {
        EmojiSymbol emoji = new EmojiSymbol();
        emoji.text = codePointToString(c);
        return emoji;
    }

    public static final String codePointToString(final int codePoint) {
        // 0x41 needs one char and is cast directly; 0x10000 needs two, so toChars returns a
        // surrogate pair.
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    public String getText() {
        return text;
    }

    public String getEmoji() { return getText(); }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode read text directly, so text must be non-null.
        return obj instanceof EmojiSymbol && this.text.equals(((EmojiSymbol) obj).text);
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }
}
