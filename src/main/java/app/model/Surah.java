/*
 * Holds a serializable chapter record with a number, a verse count, an Arabic display name and a
 * selection flag, along with a fixed catalogue of 114 such records and Gson conversion of lists to
 * and from JSON. allSurahs builds the catalogue from scratch on every call, in number order, with
 * 11 entries pre-marked selected. getSurah indexes into a fresh copy of that list by number.
 * filterSelected narrows any list to its flagged entries, and fromJson falls back to an empty list
 * instead of null or an exception, so callers can iterate its result directly. No state is shared
 * between calls, since every list is newly allocated.
 */
package app.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets instances go through Java serialization; Gson needs no interface and writes
 * and reads the same four public fields.
 */
public class Surah implements Serializable {
    /**
     * One-based position in the catalogue; getSurah relies on entry n sitting at list index n - 1,
     * and 0 remains only on records that neither the catalogue nor JSON filled in.
     */
    public int number = 0;
    /**
     * Verse count copied from the catalogue; it stays 0 for objects built by the no-argument
     * constructor whose JSON lacks this field.
     */
    public int verseCount = 0;
    /**
     * The placeholder text remains only when neither the second constructor nor JSON supplies a
     * name, so seeing it in output marks a record whose name was never set.
     */
    public String arabicName = "SurahAr";

    /**
     * Selection flag read by filterSelected; allSurahs sets it on a fixed subset, and Gson
     * serializes it with the other fields, so a saved selection survives a toJson then fromJson
     * round trip.
     */
    public boolean selected = false;

    /**
     * Leaves the field defaults in place; Gson uses a no-argument constructor when one exists, so
     * a field missing from the JSON keeps its default, such as 0 or "SurahAr", rather than a bare
     * Java zero value.
     */
    public Surah() {
        super();
        new ArrayList<>();
        new ArrayList<>();
    }

    // Only the number, verse count and Arabic name are stored; the other values are ignored.
    public Surah(int number, int verseCount, String englishName, String revealedAt, String arabicName, String meaning, String urduName) {
        super();
        new ArrayList<>();
        new ArrayList<>();

        // Only these three fields are assigned, so selected stays false until setSelected is
        // called, which is why the catalogue chains setSelected(true) onto the chosen entries.
        this.number = number;
        this.verseCount = verseCount;
        this.arabicName = arabicName;
    }

    /**
     * Serializes each element's public fields into a JSON array; a one-element list holding
     * catalogue entry 1 gives one object with number 1, verseCount 7, the Arabic name and selected
     * true. Null elements are written as JSON null.
     */
    public static String toJson(ArrayList<Surah> surahList) {
        return new Gson().toJson(surahList);
    }

    /**
     * Parses a JSON array of records back into a list. Input that Gson reads as no value, such as
     * a null string, an empty string or the literal null, yields null, which the conditional
     * replaces with an empty list. The anonymous TypeToken subclass carries the generic element
     * type, so elements come back as Surah objects rather than generic maps.
     */
    public static ArrayList<Surah> fromJson(String jsonHashmap) {
        try {
            ArrayList<Surah> surahList = new Gson().fromJson(jsonHashmap, new TypeToken<ArrayList<Surah>>() { }.getType());
            return surahList == null ? new ArrayList<Surah>() : surahList;
        }
        catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns a fresh catalogue entry for a one-based number, or null outside 1 to 114. For
     * example, getSurah(18) reads index 17 and gives number 18 with 110 verses and selected true,
     * while getSurah(0) or getSurah(115) gives null.
     */
    public static Surah getSurah(int number) {
        // The bounds are checked before the list is built, so an out-of-range number returns null
        // without allocating the catalogue.
        if(number > 0 && number < 115) {
            // The whole 114-entry list is rebuilt for each lookup, so changes made to a returned
            // object, including through setSelected, never carry over to later calls.
            ArrayList<Surah> list = allSurahs();
            // Subtracting one maps the one-based number to a zero-based index, and the check above
            // keeps it within 0 to 113, the last valid index.
            return list.get(number - 1);
        }
        return null;
    }
    /**
     * Builds the fixed catalogue in ascending number order with entry n at index n - 1, which
     * getSurah depends on; inserting, removing or reordering entries would shift every lookup.
     * Each call allocates new objects, so callers may change the result without affecting anyone
     * else.
     */
    public static ArrayList<Surah> allSurahs() {
        ArrayList<Surah> list = new ArrayList<>();

        // Entries ending in setSelected(true) are the 11 default selections: numbers 1, 18, 36,
        // 44, 55, 56, 67, 78, 112, 113 and 114. filterSelected(allSurahs()) returns exactly these,
        // in that order. Chaining works because setSelected returns the same object, which add
        // then stores.
        list.add(new Surah(1, 7, "Al-Fatiha", "Makkah", "\u0671\u0644\u0652\u0641\u064e\u0627\u062a\u0650\u062d\u064e\u0629", "The Opening, The Opening of the Divine Writ, The Essence of the Divine Writ, The Surah of Praise, The Foundation of the Qur'an, and", "").setSelected(true));
        // Of the seven arguments, only the first, second and fifth reach a field, so editing the
        // English name, place or meaning text in any entry changes nothing observable, not even
        // the JSON output.
        list.add(new Surah(2, 286, "Al-Baqarah", "Madinah", "\u0671\u0644\u0652\u0628\u064e\u0642\u064e\u0631\u064e\u0629", "The Calf, The Cow", ""));
        list.add(new Surah(3, 200, "Al Imran", "Madinah", "\u0622\u0644\u0650 \u0639\u0650\u0645\u0652\u0631\u064e\u0627\u0646", "The Family of\u00a0Imraan, The House of \u02bfImr\u0101n", ""));
        list.add(new Surah(4, 176, "An-Nisa", "Madinah", "\u0671\u0644\u0646\u0650\u0651\u0633\u064e\u0627\u0621", "The Women", ""));
        list.add(new Surah(5, 120, "Al-Ma'idah", "Madinah", "\u0671\u0644\u0652\u0645\u064e\u0627\u0626\u0650\u062f\u064e\u0629", "The Food, The Repast, The Table", ""));
        list.add(new Surah(6, 165, "Al-An'am", "Makkah", "\u0671\u0644\u0652\u0623\u064e\u0646\u0652\u0639\u064e\u0627\u0645", "The Cattle", ""));
        list.add(new Surah(7, 206, "Al-A'raf", "Makkah", "\u0671\u0644\u0652\u0623\u064e\u0639\u0652\u0631\u064e\u0627\u0641", "The Heights, The Faculty of Discernment", ""));
        list.add(new Surah(8, 75, "Al-Anfal", "Madinah", "\u0671\u0644\u0652\u0623\u064e\u0646\u0652\u0641\u064e\u0627\u0644", "The Spoils of War", ""));
        list.add(new Surah(9, 129, "At-Tawbah", "Madinah", "\u0671\u0644\u062a\u064e\u0651\u0648\u0652\u0628\u064e\u0629", "The Repentance", ""));
        list.add(new Surah(10, 109, "Yunus", "Makkah", "\u064a\u064f\u0648\u0646\u064f\u0633", "Jonah", ""));
        list.add(new Surah(11, 123, "Hud", "Makkah", "\u0647\u064f\u0648\u062f", "Hud", ""));
        list.add(new Surah(12, 111, "Yusuf", "Makkah", "\u064a\u064f\u0648\u0633\u064f\u0641", "Joseph", ""));
        list.add(new Surah(13, 43, "Ar-Ra'd", "Madinah", "\u0671\u0644\u0631\u064e\u0651\u0639\u0652\u062f", "The Thunder", ""));
        list.add(new Surah(14, 52, "Ibrahim", "Makkah", "\u0625\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645", "Abraham", ""));
        list.add(new Surah(15, 99, "Al-Hijr", "Makkah", "\u0671\u0644\u0652\u062d\u0650\u062c\u0652\u0631", "The Rocky Tract, The Stoneland, The Rock City, Al-Hijr", ""));
        list.add(new Surah(16, 128, "An-Nahl", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u062d\u0652\u0644", "The Honey Bees, The Bee", ""));
        list.add(new Surah(17, 111, "Al-Isra", "Makkah", "\u0671\u0644\u0652\u0625\u0650\u0633\u0652\u0631\u064e\u0627\u0621", "The Night Journey", ""));
        list.add(new Surah(18, 110, "Al-Kahf", "Makkah", "\u0671\u0644\u0652\u0643\u064e\u0647\u0652\u0641", "The Cave", "").setSelected(true));
        list.add(new Surah(19, 98, "Maryam", "Makkah", "\u0645\u064e\u0631\u0652\u064a\u064e\u0645", "Mary", ""));
        list.add(new Surah(20, 135, "Ta-Ha", "Makkah", "\u0637\u0647", "\u1e6c\u0101\u02be\u00a0H\u0101\u02be\u00a0(a name of Muhammad)", ""));
        list.add(new Surah(21, 112, "Al-Anbiya", "Makkah", "\u0671\u0644\u0652\u0623\u064e\u0646\u0652\u0628\u0650\u064a\u064e\u0627\u0621", "The Prophets", ""));
        list.add(new Surah(22, 78, "Al-Hajj", "Madinah", "\u0671\u0644\u0652\u062d\u064e\u062c\u0651", "The Pilgrimage, The\u00a0Hajj", ""));
        list.add(new Surah(23, 118, "Al-Mu'minun", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u064f\u0648\u0646", "The Believers", ""));
        list.add(new Surah(24, 64, "An-Nur", "Madinah", "\u0671\u0644\u0646\u064f\u0651\u0648\u0631", "The Light", ""));
        list.add(new Surah(25, 77, "Al-Furqan", "Makkah", "\u0671\u0644\u0652\u0641\u064f\u0631\u0652\u0642\u064e\u0627\u0646", "The Criterion, The Standard, The Standard of True and False", ""));
        list.add(new Surah(26, 227, "Ash-Shu'ara", "Makkah", "\u0671\u0644\u0634\u064f\u0651\u0639\u064e\u0631\u064e\u0627\u0621", "The Poets", ""));
        list.add(new Surah(27, 93, "An-Naml", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u0645\u0652\u0644", "The Ant, The Ants", ""));
        list.add(new Surah(28, 88, "Al-Qasas", "Makkah", "\u0671\u0644\u0652\u0642\u064e\u0635\u064e\u0635", "The Narrations, The Stories, The Story", ""));
        list.add(new Surah(29, 69, "Al-Ankabut", "Makkah", "\u0671\u0644\u0652\u0639\u064e\u0646\u0652\u0643\u064e\u0628\u064f\u0648\u062a", "The Spider", ""));
        list.add(new Surah(30, 60, "Ar-Rum", "Makkah", "\u0671\u0644\u0631\u064f\u0651\u0648\u0645", "Rome,\u00a0Byzantium", ""));
        list.add(new Surah(31, 34, "Luqmaan", "Makkah", "\u0644\u064f\u0642\u0652\u0645\u064e\u0627\u0646", "Luqman", ""));
        list.add(new Surah(32, 30, "As-Sajda", "Makkah", "\u0671\u0644\u0633\u064e\u0651\u062c\u0652\u062f\u064e\u0629", "The Prostration, Worship, Adoration", ""));
        list.add(new Surah(33, 73, "Al-Ahzaab", "Madinah", "\u0671\u0644\u0652\u0623\u064e\u062d\u0652\u0632\u064e\u0627\u0628", "The Clans, The Confederates, The Combined Forces", ""));
        list.add(new Surah(34, 54, "Saba (surah)", "Makkah", "\u0633\u064e\u0628\u064e\u0623", "Sheba", ""));
        list.add(new Surah(35, 45, "Faatir", "Makkah", "\u0641\u064e\u0627\u0637\u0650\u0631", "The Originator", ""));
        list.add(new Surah(36, 83, "Yaseen", "Makkah", "\u064a\u0633", "Y\u0101\u02be\u00a0S\u012bn\u00a0(a name of Muhammad)", "").setSelected(true));
        list.add(new Surah(37, 182, "As-Saaffaat", "Makkah", "\u0671\u0644\u0635\u064e\u0651\u0627\u0641\u064e\u0651\u0627\u062a", "Those Who Set The Ranks, Drawn Up In Ranks, Those Ranged in Ranks", ""));
        list.add(new Surah(38, 88, "Saad", "Makkah", "\u0635", "\u1e62\u0101d", ""));
        list.add(new Surah(39, 75, "Az-Zumar", "Makkah", "\u0671\u0644\u0632\u064f\u0651\u0645\u064e\u0631", "The Crowds, The Troops, Throngs", ""));
        list.add(new Surah(40, 85, "Ghafir", "Makkah", "\u063a\u064e\u0627\u0641\u0650\u0631", "The Forgiver (God), Forgiving", ""));
        list.add(new Surah(41, 54, "Fussilat", "Makkah", "\u0641\u064f\u0635\u0650\u0651\u0644\u064e\u062a", "Expounded, Explained In Detail, Clearly Spelled Out", ""));
        list.add(new Surah(42, 53, "Ash_Shooraa", "Makkah", "\u0671\u0644\u0634\u064f\u0651\u0648\u0631\u0649\u0670", "The Consultation", ""));
        list.add(new Surah(43, 89, "Az-Zukhruf", "Makkah", "\u0671\u0644\u0652\u0632\u064f\u0651\u062e\u0652\u0631\u064f\u0641", "The Gold Adornments, The Ornaments of Gold, Luxury, Gold", ""));
        list.add(new Surah(44, 59, "Ad-Dukhaan", "Makkah", "\u0671\u0644\u062f\u064f\u0651\u062e\u064e\u0627\u0646", "The Smoke", "").setSelected(true));
        list.add(new Surah(45, 37, "Al-Jaathiyah", "Makkah", "\u0671\u0644\u0652\u062c\u064e\u0627\u062b\u0650\u064a\u064e\u0629", "The Kneeling Down, Crouching", ""));
        list.add(new Surah(46, 35, "Al-Ahqaaf", "Makkah", "\u0671\u0644\u0652\u0623\u064e\u062d\u0652\u0642\u064e\u0627\u0641", "Winding Sand-tracts, The Dunes, The Sand-Dunes", ""));
        list.add(new Surah(47, 38, "Muhammad", "Madinah", "\u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f", "Muhammad", ""));
        list.add(new Surah(48, 29, "Al-Fath", "Madinah", "\u0671\u0644\u0652\u0641\u064e\u062a\u0652\u062d", "The Victory, Conquest", ""));
        list.add(new Surah(49, 18, "Al-Hujuraat", "Madinah", "\u0671\u0644\u0652\u062d\u064f\u062c\u064f\u0631\u064e\u0627\u062a", "The Private Apartments, The Inner Apartments", ""));
        list.add(new Surah(50, 45, "Qaaf", "Makkah", "\u0642", "Q\u0308\u0101f", ""));
        list.add(new Surah(51, 60, "Adh-Dhaariyaat", "Makkah", "\u0671\u0644\u0630\u064e\u0651\u0627\u0631\u0650\u064a\u064e\u0627\u062a", "The Wind That Scatter, The Winnowing Winds, The Dust-Scattering Winds", ""));
        list.add(new Surah(52, 49, "At-Toor", "Makkah", "\u0671\u0644\u0637\u064f\u0651\u0648\u0631", "The Mount, Mount Sinai", ""));
        list.add(new Surah(53, 62, "An-Najm", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u062c\u0652\u0645", "The Star, The Unfolding", ""));
        list.add(new Surah(54, 55, "Al-Qamar", "Makkah", "\u0671\u0644\u0652\u0642\u064e\u0645\u064e\u0631", "The Moon", ""));
        list.add(new Surah(55, 78, "Ar-Rahman", "Madinah", "\u0671\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u064e\u0670\u0646", "The Most Merciful, The Most Gracious", "").setSelected(true));
        list.add(new Surah(56, 96, "Al-Waqi'a", "Makkah", "\u0671\u0644\u0652\u0648\u064e\u0627\u0642\u0650\u0639\u064e\u0629", "The Inevitable, The Event, That Which Must Come to Pass", "").setSelected(true));
        list.add(new Surah(57, 29, "Al-Hadeed", "Madinah", "\u0671\u0644\u0652\u062d\u064e\u062f\u0650\u064a\u062f", "The Iron", ""));
        list.add(new Surah(58, 22, "Al-Mujadila", "Madinah", "\u0671\u0644\u0652\u0645\u064f\u062c\u064e\u0627\u062f\u0650\u0644\u064e\u0629", "The Pleading, The Pleading Woman", ""));
        list.add(new Surah(59, 24, "Al-Hashr", "Madinah", "\u0671\u0644\u0652\u062d\u064e\u0634\u0652\u0631", "The Mustering, The Gathering, Exile, Banishment", ""));
        list.add(new Surah(60, 13, "Al-Mumtahanah", "Madinah", "\u0671\u0644\u0652\u0645\u064f\u0645\u0652\u062a\u064e\u062d\u064e\u0646\u064e\u0629", "The Examined One, She That Is To Be Examined", ""));
        list.add(new Surah(61, 14, "As-Saff", "Madinah", "\u0671\u0644\u0635\u064e\u0651\u0641\u0651", "The Ranks, Battle Array", ""));
        list.add(new Surah(62, 11, "Al-Jumu'ah", "Madinah", "\u0671\u0644\u0652\u062c\u064f\u0645\u064f\u0639\u064e\u0629", "Congregation, Friday", ""));
        list.add(new Surah(63, 11, "Al-Munafiqoon", "Madinah", "\u0671\u0644\u0652\u0645\u064f\u0646\u064e\u0627\u0641\u0650\u0642\u064f\u0648\u0646", "The Hypocrites", ""));
        list.add(new Surah(64, 18, "At-Taghabun", "Madinah", "\u0671\u0644\u062a\u064e\u0651\u063a\u064e\u0627\u0628\u064f\u0646", "The Cheating, The Mutual Disillusion, The Mutual Loss and Gain, Loss and Gain", ""));
        list.add(new Surah(65, 12, "At-Talaq", "Madinah", "\u0671\u0644\u0637\u064e\u0651\u0644\u064e\u0627\u0642", "Divorce", ""));
        list.add(new Surah(66, 12, "At-Tahreem", "Madinah", "\u0671\u0644\u062a\u064e\u0651\u062d\u0652\u0631\u0650\u064a\u0645", "The Prohibition", ""));
        list.add(new Surah(67, 30, "Al-Mulk", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u0644\u0652\u0643", "The Dominion, Sovereignty, Control", "").setSelected(true));
        list.add(new Surah(68, 52, "Al-Qalam", "Makkah", "\u0671\u0644\u0652\u0642\u064e\u0644\u064e\u0645", "The Pen", ""));
        list.add(new Surah(69, 52, "Al-Haaqqa", "Makkah", "\u0671\u0644\u0652\u062d\u064e\u0627\u0642\u064e\u0651\u0629", "The Sure Reality, The Laying-Bare of the Truth", ""));
        list.add(new Surah(70, 44, "Al-Ma'aarij", "Makkah", "\u0671\u0644\u0652\u0645\u064e\u0639\u064e\u0627\u0631\u0650\u062c", "The Ways of Ascent, The Ascending Stairways", ""));
        list.add(new Surah(71, 28, "Nooh", "Makkah", "\u0646\u064f\u0648\u062d", "Noah", ""));
        list.add(new Surah(72, 28, "Al-Jinn", "Makkah", "\u0671\u0644\u0652\u062c\u0650\u0646\u0651", "The\u00a0Jinn, The Spirits, The Unseen Beings", ""));
        list.add(new Surah(73, 20, "Al-Muzzammil", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u0632\u064e\u0651\u0645\u0650\u0651\u0644", "The Enfolded One, The Enshrouded One, Bundled Up, The Enwrapped One", ""));
        list.add(new Surah(74, 56, "Al-Muddaththir", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u062f\u064e\u0651\u062b\u0650\u0651\u0631", "The One Wrapped Up, The Cloaked One, The Man Wearing A Cloak, The Enfolded One", ""));
        list.add(new Surah(75, 40, "Al-Qiyamah", "Makkah", "\u0671\u0644\u0652\u0642\u0650\u064a\u064e\u0627\u0645\u064e\u0629", "Resurrection, The Day of Resurrection, Rising Of The Dead", ""));
        list.add(new Surah(76, 31, "Al-Insaan", "Madinah", "\u0671\u0644\u0652\u0625\u0650\u0646\u0652\u0633\u064e\u0627\u0646", "The Human, Man", ""));
        list.add(new Surah(77, 50, "Al-Mursalaat", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u0631\u0652\u0633\u064e\u0644\u064e\u0627\u062a", "Those Sent Forth, The Emissaries, Winds Sent Forth", ""));
        list.add(new Surah(78, 40, "An-Naba'", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u0628\u064e\u0623", "The Great News, The Announcement, The Tiding", "").setSelected(true));
        list.add(new Surah(79, 46, "An-Naazi'aat", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u0627\u0632\u0650\u0639\u064e\u0627\u062a", "Those Who Tear Out, Those Who Drag Forth, Soul-snatchers, Those That Rise", ""));
        list.add(new Surah(80, 42, "Abasa", "Makkah", "\u0639\u064e\u0628\u064e\u0633\u064e", "He Frowned", ""));
        list.add(new Surah(81, 29, "At-Takweer", "Makkah", "\u0671\u0644\u062a\u064e\u0651\u0643\u0652\u0648\u0650\u064a\u0631", "The Folding Up, The Overthrowing, Shrouding in Darkness", ""));
        list.add(new Surah(82, 19, "Al-Infitar", "Makkah", "\u0671\u0644\u0652\u0625\u0650\u0646\u0652\u0641\u0650\u0637\u064e\u0627\u0631", "The Cleaving Asunder, Bursting Apart", ""));
        list.add(new Surah(83, 36, "Al-Mutaffifeen", "Makkah", "\u0671\u0644\u0652\u0645\u064f\u0637\u064e\u0641\u0650\u0651\u0641\u0650\u064a\u0646", "The Dealers in Fraud, Defrauding, The Cheats, Those Who Give Short Measure", ""));
        list.add(new Surah(84, 25, "Al-Inshiqaaq", "Makkah", "\u0671\u0644\u0652\u0625\u0650\u0646\u0652\u0634\u0650\u0642\u064e\u0627\u0642", "The Rending Asunder, The Sundering, Splitting Open, The Splitting Asunder", ""));
        list.add(new Surah(85, 22, "Al-Burooj", "Makkah", "\u0671\u0644\u0652\u0628\u064f\u0631\u064f\u0648\u062c", "The Mansions Of The Stars, The Constellations, The Great Constellations", ""));
        list.add(new Surah(86, 17, "At-Taariq", "Makkah", "\u0671\u0644\u0637\u064e\u0651\u0627\u0631\u0650\u0642", "The Night-Visitant, The Morning Star, The Nightcomer, That Which Comes in the Night", ""));
        list.add(new Surah(87, 19, "Al-A'laa", "Makkah", "\u0671\u0644\u0652\u0623\u064e\u0639\u0652\u0644\u064e\u0649\u0670", "The Most High, The All-Highest, Glory To Your Lord In The Highest", ""));
        list.add(new Surah(88, 26, "Al-Ghaashiyah", "Makkah", "\u0671\u0644\u0652\u063a\u064e\u0627\u0634\u0650\u064a\u064e\u0629", "The Overwhelming Event, The Overshadowing Event, The Pall", ""));
        list.add(new Surah(89, 30, "Al-Fajr", "Makkah", "\u0671\u0644\u0652\u0641\u064e\u062c\u0652\u0631", "The Break of Day, The Daybreak, The Dawn", ""));
        list.add(new Surah(90, 20, "Al-Balad", "Makkah", "\u0671\u0644\u0652\u0628\u064e\u0644\u064e\u062f", "The City, The Land", ""));
        list.add(new Surah(91, 15, "Ash-Shams", "Makkah", "\u0671\u0644\u0634\u064e\u0651\u0645\u0652\u0633", "The Sun", ""));
        list.add(new Surah(92, 21, "Al-Layl", "Makkah", "\u0671\u0644\u0644\u064e\u0651\u064a\u0652\u0644", "The Night", ""));
        list.add(new Surah(93, 11, "Ad-Dhuha", "Makkah", "\u0671\u0644\u0636\u064f\u0651\u062d\u064e\u0649\u0670", "The Glorious Morning Light, The Forenoon, Morning Hours, Morning Bright, The Bright Morning Hours", ""));
        list.add(new Surah(94, 8, "Ash-Sharh", "Makkah", "\u0671\u0644\u0634\u064e\u0651\u0631\u0652\u062d", "The Expansion of Breast, Solace, Consolation, Relief, Patient, The Opening-Up of the Heart", ""));
        list.add(new Surah(95, 8, "At-Teen", "Makkah", "\u0671\u0644\u062a\u0650\u0651\u064a\u0646", "The Fig Tree, The Fig", ""));
        list.add(new Surah(96, 19, "Al-'Alaq", "Makkah", "\u0671\u0644\u0652\u0639\u064e\u0644\u064e\u0642", "The Clinging Clot, Clot of Blood, The Germ-Cell", ""));
        list.add(new Surah(97, 5, "Al-Qadr", "Makkah", "\u0671\u0644\u0652\u0642\u064e\u062f\u0652\u0631", "The Night of Honor, The Night of Decree, Power, Fate, Destiny", ""));
        list.add(new Surah(98, 8, "Al-Bayyinahh", "Madinah", "\u0671\u0644\u0652\u0628\u064e\u064a\u0650\u0651\u0646\u064e\u0629", "The Clear Evidence, The Evidence of the Truth", ""));
        list.add(new Surah(99, 8, "Az-Zalzalah", "Madinah", "\u0671\u0644\u0632\u064e\u0651\u0644\u0652\u0632\u064e\u0644\u064e\u0629", "The Earthquake", ""));
        list.add(new Surah(100, 11, "Al-'Aadiyaat", "Makkah", "\u0671\u0644\u0652\u0639\u064e\u0627\u062f\u0650\u064a\u064e\u0627\u062a", "The Courser, The Chargers, The War Horse", ""));
        list.add(new Surah(101, 11, "Al-Qaari'ah", "Makkah", "\u0671\u0644\u0652\u0642\u064e\u0627\u0631\u0650\u0639\u064e\u0629", "The Striking Hour, The Great Calamity, The Stunning Blow, The Sudden Calamity", ""));
        list.add(new Surah(102, 8, "At-Takaathur", "Makkah", "\u0671\u0644\u062a\u064e\u0651\u0643\u064e\u0627\u062b\u064f\u0631", "The Piling Up, Rivalry in World Increase, Competition, Greed for More and More", ""));
        list.add(new Surah(103, 3, "Al-'Asr", "Makkah", "\u0671\u0644\u0652\u0639\u064e\u0635\u0652\u0631", "The Time, The Declining Day, The Epoch, The Flight of Time", ""));
        list.add(new Surah(104, 9, "Al-Humazah", "Makkah", "\u0671\u0644\u0652\u0647\u064f\u0645\u064e\u0632\u064e\u0629", "The Scandalmonger, The Traducer, The Gossipmonger, The Slanderer", ""));
        list.add(new Surah(105, 5, "Al-Feel", "Makkah", "\u0671\u0644\u0652\u0641\u0650\u064a\u0644", "The Elephant", ""));
        list.add(new Surah(106, 4, "Quraysh", "Makkah", "\u0642\u064f\u0631\u064e\u064a\u0652\u0634", "The\u00a0Quraysh", ""));
        list.add(new Surah(107, 7, "Al-Maa'oon", "Makkah", "\u0671\u0644\u0652\u0645\u064e\u0627\u0639\u064f\u0648\u0646", "The Neighbourly Assistance, Small Kindnesses, Almsgiving, Assistance", ""));
        list.add(new Surah(108, 3, "Al-Kawthar", "Makkah", "\u0671\u0644\u0652\u0643\u064e\u0648\u0652\u062b\u064e\u0631", "Abundance, Plenty, Good in Abundance", ""));
        list.add(new Surah(109, 6, "Al-Kaafiroon", "Makkah", "\u0671\u0644\u0652\u0643\u064e\u0627\u0641\u0650\u0631\u064f\u0648\u0646", "The Disbelievers, The\u00a0Kuffar, Those Who Deny the Truth", ""));
        list.add(new Surah(110, 3, "An-Nasr", "Madinah", "\u0671\u0644\u0646\u064e\u0651\u0635\u0652\u0631", "The Help, Divine Support, Victory, Succour", ""));
        list.add(new Surah(111, 5, "Al-Masad", "Makkah", "\u0671\u0644\u0652\u0645\u064e\u0633\u064e\u062f", "The Plaited Rope, The Palm Fibre, The Twisted Strands", ""));
        list.add(new Surah(112, 4, "Al-Ikhlaas", "Makkah", "\u0671\u0644\u0652\u0625\u0650\u062e\u0652\u0644\u064e\u0627\u0635", "Purity of Faith, The Fidelity, The Declaration of [God's] Perfection", "").setSelected(true));
        list.add(new Surah(113, 5, "Al-Falaq", "Makkah", "\u0671\u0644\u0652\u0641\u064e\u0644\u064e\u0642", "The Daybreak, Dawn, The Rising Dawn", "").setSelected(true));
        // The last entry, number 114, lands at index 113, the highest index getSurah can reach,
        // because its check rejects every number from 115 up.
        list.add(new Surah(114, 6, "Al-Naas", "Makkah", "\u0671\u0644\u0646\u064e\u0651\u0627\u0633", "Mankind, Men", "").setSelected(true));

        // The returned list always has 114 elements, but getSurah hard-codes its own upper bound
        // of 114 rather than reading this size, so the two values have to be kept in step by hand.
        return list;
    }

    /**
     * Collects, in source order, the elements whose selected flag is true and skips null elements;
     * the receiver's own fields are never read, so any instance can make the call. An empty source
     * gives an empty list, and a null source throws NullPointerException when the loop starts.
     */
    public ArrayList<Surah> filterSelected(ArrayList<Surah> source) {
        ArrayList<Surah> selected = new ArrayList<>();
        // The result holds the same objects as the source, not copies, so toggling a flag through
        // the returned list also changes the matching source entry.
        for(Surah item : source) {
            if(item != null && item.selected)
                selected.add(item);
        }
        return selected;
    }

    /**
     * Sets the flag and returns this so the call can be chained, as in new
     * Surah(...).setSelected(true) passed straight to list.add inside allSurahs.
     */
    public Surah setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
