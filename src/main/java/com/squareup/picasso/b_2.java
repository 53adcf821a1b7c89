/*
 * Picasso request handler that serves images from the app's assets. canHandleRequest accepts file
 * URIs whose first path segment is android_asset, and load strips that prefix and opens the rest
 * through the AssetManager, reporting the result as read from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import stream.InputSource;
import stream.Streams;

class b_2 extends RequestHandler {
  // Length of the "file:///android_asset/" prefix.
  private static final int d =
      (android.content.ContentResolver.SCHEME_FILE + ":///android_asset/").length();
  private final Object b = new Object();
  private final Context a;

  private AssetManager c;

  b_2(Context context) {
    this.a = context;
  }

  static String j(Request data) {
    return data.uri.toString().substring(d);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return (android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy)
      throws IOException {
    // The AssetManager is fetched on first load, with lock b so concurrent loads fetch it once.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }
    InputSource source = Streams.source(c.open(j(request)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
