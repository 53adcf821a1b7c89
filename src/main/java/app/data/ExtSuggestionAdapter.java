package app.data;

/**
 * The DAO of the Room table "ayaths" (AyathDatabase): AyahDao is its implementation. Nothing
 * queries it yet, so it declares no query.
 */
public interface ExtSuggestionAdapter {
}
