package app.model;

/**
 * One ayah of the shipped Quran text: its surah, its number in that surah and its text.
 */
public class QuranEntry {
    public int surahNumber;
    public int ayahNumber;
    public String text;

    public QuranEntry(int surahNumber, int ayahNumber, String text) {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
        this.text = text;
    }
}
