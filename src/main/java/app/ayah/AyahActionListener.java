package app.ayah;

/**
 * Interface for communicating actions on Ayahs:
 * copying, adding to list, removing from list, or adding the full sura.
 */
public interface AyahActionListener {
    /**
     * Adapters pass the RecyclerView position as ayahNo, not the ayah's own number.
     */
    void onCopyAyah(int ayahNo);
    void onAddAyahToList(int ayahNo);
    void onRemoveAyah(int ayahNo);
    void onAddFullSura();
}
