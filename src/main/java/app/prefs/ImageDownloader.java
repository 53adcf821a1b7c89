/*
 * Saves a remote image under a given file name in a local folder on a background AsyncTask and
 * reports through DownloadListener2. The constructor starts the task at once: onStart runs on the
 * UI thread before the work and onFinish after it ends. The task first asks Glide for its
 * disk-cached copy and copies that file into the folder; if that fails, it streams the URL
 * directly. onFinish gets null and the path "Null File" when no folder can be created or both
 * routes fail.
 */
package app.prefs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

public class ImageDownloader {
	DownloadListener2 listener;
	Context context;

	public interface DownloadListener2 {
		void onStart();

		void onFinish(File imageFile, String path, boolean internet);
	}

	/**
	 * fUrl and fFileName reach doInBackground as params[0] and params[1].
	 */
	public ImageDownloader(Context context, String fUrl, String fFileName, DownloadListener2 listener) {
		this.context = context;
		this.listener = listener;
		new DownloadTask().execute(new String[] { fUrl, fFileName });
	}


	private  class DownloadTask extends AsyncTask<String, Integer, File> {
		// false once the image had to be downloaded directly instead of through Glide's cache
		boolean fromCache = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listener.onStart();
		}

		@Override
		protected File doInBackground(String... params) {


			// Uses a harakat folder on external storage first; only when it is missing and mkdir
			// fails does it switch to imagesCache under the app's internal files directory.
			String folderToSDcard = Environment.getExternalStorageDirectory() + "/harakat/";

			File directory = new File(folderToSDcard);
			if (!directory.exists()) {
				boolean isSuccess = directory.mkdir();
				Log.d("FFazl", (isSuccess + " Creating Folder !! " + folderToSDcard));
				if (!isSuccess) {
					folderToSDcard = context.getApplicationContext().getFilesDir().getPath() + "/imagesCache/";
					directory = new File(folderToSDcard);
					if (!directory.exists()) {
						isSuccess = directory.mkdir();
						Log.d("FFazl", (isSuccess + " Creating Folder  !!"));

						if (!isSuccess) {
							Log.d("FFazl", (isSuccess + " Creating Folder !! Cancelled !!"));
							// Returning null still reaches onPostExecute, so the listener receives
							// a null file.
							return null;
						}
					}
					

				}
			}


			try {
				// downloadOnly with DiskCacheStrategy.DATA keeps the original bytes in Glide's
				// disk cache, and future.get() blocks this worker thread until that file is ready.
				java.util.concurrent.Future<File> future = Glide.with(context)
						.downloadOnly()
						.load(params[0])
						.diskCacheStrategy(DiskCacheStrategy.DATA)
						.submit();
				File file = future.get();
				String imagePath = file.getAbsolutePath();
				Log.d("FFazl", " image path: " + imagePath);
				try (InputStream input = new FileInputStream(imagePath);

					OutputStream output = new FileOutputStream(folderToSDcard + params[1])) {
					byte[] buffer = new byte[1024];
					int len1;
					while ((len1 = input.read(buffer)) > 0) {
						output.write(buffer, 0, len1);
					}
					output.flush();
					input.close();
					output.close();
					return new File(folderToSDcard + params[1]);

				} catch (IOException e) {
					// fall back to a direct download below
				}

			} catch (ExecutionException e) {
				// fall back to a direct download below
			} catch (InterruptedException e) {
				// fall back to a direct download below
			}

			try {
				// Reached when Glide fails or is interrupted, or when copying its file throws
				// IOException.
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				connection.getContentLength();

				// download the file
				try (InputStream input = new BufferedInputStream(url.openStream());

				OutputStream output = new FileOutputStream(folderToSDcard + params[1])) {
				byte data[] = new byte[1024];

				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// This is the only place fromCache becomes false, and onFinish receives its inverse as
				// its internet argument.
				fromCache = false;
				return new File(folderToSDcard + params[1]);
				}

			} catch (Exception e) {
				// Any failure here, such as a malformed URL or a write error, ends with a null
				// result.
				return null;
			}
		}

		/**
		 * Runs on the UI thread, so listener code may update views.
		 */
		@Override
		protected void onPostExecute(File result) {
			// result is the file here
			listener.onFinish(result, result != null ? result.getAbsolutePath() : "Null File", !fromCache);
		}
	}

}
