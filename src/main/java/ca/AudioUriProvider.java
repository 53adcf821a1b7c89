package ca;

import android.content.Context;
import android.net.Uri;

import com.brisalix.harakatpad.phrases.Phrase;

import app.prefs.PreferenceStore;

/**
 * The audio address of a phrase, found by its order in the cached phrase list (its audio_url).
 */
public class AudioUriProvider {
    private final Context context;

    public AudioUriProvider(Context context) {
        this.context = context;
    }

    /**
     * remote asks for the phrase's address on the server, the only copy there is; a phrase without
     * one gives Uri.EMPTY, which the player refuses.
     */
    public Uri getUri(long order, boolean remote) {
        for (Phrase p : Phrase.convertJsonToArray(new PreferenceStore(context).getPhraseJson())) {
            if (p.order == order && p.audio_url != null && !p.audio_url.isEmpty()) {
                return Uri.parse(p.audio_url);
            }
        }
        return Uri.EMPTY;
    }
}
