package paths;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * The file path behind a Uri (also named files.UriPathResolver): file Uris give their path, content
 * Uris the path their provider reports, if any. Null when there is none, so callers copy the
 * content instead.
 */
public class UriPathResolver {

    public String getPath(Context context, Uri uri) throws URISyntaxException {
        if (uri == null) throw new URISyntaxException("null", "No uri");
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) return cursor.getString(column);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
