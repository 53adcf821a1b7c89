/*
 * Receives a view intent for a PDF, copies its content into a local file, and shows that file two
 * ways: a scrolling PdfRendererView and a RecyclerView of page bitmaps drawn with PdfRenderer.
 * Control runs onCreate → handleIntent → savePdfFromUri, which sets savedFile, then loadPdf →
 * renderPages, which finally starts UsageTask. UsageTask adds to Firestore usage counters in the
 * background and deletes cached files other than savedFile. Tapping a page offers to share the
 * whole PDF or just that page as a JPEG. A failed copy that triggers a permission request sets
 * needsRecreate, and onResume then rebuilds the activity to retry.
 */
package h2n.pdf_viewer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;
import com.brisalix.harakatpad.R;
import com.rajat.pdfviewer.PdfRendererView;

import device.DeviceIdProvider;

import files.FileFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shareconfig.ShareTarget;

import sharing.FileSharer;

import storage.FileHelper;

public class PdfViewerFzAct extends base.BaseActivity {
    private Uri dataUri;
    private boolean pendingFinish = false;
    /**
     * Set only when a permission request is started after a failed copy; onResume consumes it once
     * and recreates the activity so handleIntent runs again.
     */
    private boolean needsRecreate = false;
    /**
     * Replaced by the content provider's display name before the copy, and used as the name of the
     * local copy.
     */
    private String fileName = "harakat_kb.pdf";
    private RecyclerView previewList;
    private PdfRendererView pdfRendererView;
    private AppCompatButton closeButton;
    /**
     * Assigned at the start of savePdfFromUri even if the copy then fails; loadPdf, sharePdf and
     * cleanOldFiles all read it.
     */
    private File savedFile;

    private void initViews() {
        previewList = findViewById(R.id.rvPdfPreview);
        pdfRendererView = findViewById(R.id.pdfView);
        closeButton = findViewById(R.id.btCloseAct);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void handleIntent() {
        if (getIntent() == null) return;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // All three conditions must hold: a view action, a non-null MIME type and a data URI;
        // anything else ends the activity.
        if (Intent.ACTION_VIEW.equals(action) && type != null && intent.getData() != null) {

            dataUri = getIntent().getData();
            String uriString = dataUri.toString();
            prefs.saveLastUri(uriString);
            appHelper.log("Found URI = " + uriString);
            appHelper.log("getUserInfo = " + dataUri.getEncodedPath());
            // Resolved before saving because savePdfFromUri names the local copy after fileName.
            fileName = getDisplayName(dataUri);
            setFileName(fileName);
            setActionBarTitle("Harakat PDF Viewer");

            // Rendering works from a File, so the content URI is copied first and the pages load
            // only when the copy succeeds.
            boolean saved = savePdfFromUri(getIntent().getData());
            if (saved) {
                appHelper.log("Pdf Saved");
                loadPdf(savedFile);
            } else {
                appHelper.log("Pdf NOT Saved");
                appHelper.showToast("Pdf NOT Saved");
                finish();
            }
        } else {
            appHelper.log("Not Found URI");
            appHelper.showToast("Not Found URI (File data)");
            finish();
        }
    }


    /**
     * Writes at JPEG quality 100 into a file from FileFactory; returns null on an IOException,
     * which the share dialog checks for.
     */
    private File saveBitmapAsJpeg(Bitmap bmp) {
        File jpegFile = FileFactory.createJpegFile(context);
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(jpegFile))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            return jpegFile;
        } catch (IOException e) {
            appHelper.log(e.getMessage());
            return null;
        }
    }


    /**
     * Returns true only after the whole stream is copied in 1024-byte chunks. The target folder is
     * not created here, so a missing parent folder fails at once.
     */
    private boolean savePdfFromUri(Uri pdfUri) {

        File cacheDir = FileHelper.getSavedFile(context, fileName);
        savedFile = cacheDir;

        if (cacheDir.getParentFile() != null && cacheDir.getParentFile().exists()) {
            appHelper.log("File to save folder exists,");
        } else {
            appHelper.log("File to save folder NOT exists,");
            appHelper.showToast("File to save folder NOT exists!!");
            return false;
        }
        // Read form resolver
        try {
            InputStream inStream = getContentResolver().openInputStream(pdfUri);

            // Both streams sit in the try-with-resources header so they are closed on every exit
            // path.
            try (InputStream inputToClose = inStream; FileOutputStream outStream = new FileOutputStream(cacheDir)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                return true;
            }
        } catch (Exception e) {
            appHelper.log("Can't save\n\n" + e.getMessage());
            // An error whose message contains "permission", in any case, leads to a permission
            // check through appHelper using the inherited permission field. If that check returns
            // false, the retry is left to onResume; if it returns true, an alert is shown instead.
            if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.ROOT).contains("permission")) {
                if (!appHelper.checkPermission(permission, true)) {
                    //Permission will re-ask on resume
                    needsRecreate = true;
                } else {
                    appHelper.showAlert("Require permission to open this file");
                }
            } else {
                appHelper.showAlert("Can't save\n\n" + e.getMessage());
            }
            return false;
        }
    }


    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Renders every page up front on the calling thread, the UI thread when reached from onCreate,
     * and hands the adapter one list of bitmaps. Any exception or OutOfMemoryError ends in the
     * error state.
     */
    private void renderPages(File file) {
        PdfRenderer renderer = null;
        try {
            previewList.setLayoutManager(new LinearLayoutManager(context));
            PdfPageAdapter adapter = new PdfPageAdapter(appHelper, new LinkedList<>(), getPageListener());
            previewList.setAdapter(adapter);

            // Below snippets to handle Pdf Extraction and there Image View
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int density = metrics.densityDpi;
            long count = 0;
            List<PdfPageBtmp> pdfPageBtmps = new LinkedList<>();
            // Bitmap size is densityDpi × page size / 150, with integer division. At 420 dpi a
            // 612×792 page gives 1713×2217 pixels, about 15 MB in ARGB_8888, and every page stays
            // in memory.
            for (int i = 0, n = renderer.getPageCount(); i < n; i++) {

                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(
                        density * page.getWidth() / 150,
                        density * page.getHeight() / 150,
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Fills the bitmap with white so areas the page does not paint show white rather
                // than transparent.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);

                int renderMode;
                renderMode = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY;
                page.render(bitmap, null, null, renderMode);
                page.close();
                // count is the 1-based page number, and n, the page total, goes with each page.
                count++;
                pdfPageBtmps.add(new PdfPageBtmp(file.getName(), count, bitmap,
                        page.getWidth(), page.getHeight(), n));
            }
            // The adapter was created empty above and receives all pages in one update.
            adapter.updatePages(pdfPageBtmps);

            // Usage counting and cache cleanup run only after every page has rendered.
            new UsageTask().execute(context);
        } catch (Exception | OutOfMemoryError e) {
            // Clears the default-app choices held for this package, so the system stops opening
            // files with this viewer automatically after a failure; the error text then appears on
            // the close button.
            context.getPackageManager().clearPackagePreferredActivities(appHelper.getAppPackage());
            showError(getString(R.string.pdf_error));
            appHelper.log("Error Pdf Extraction\n\n" + e.getLocalizedMessage());
        } finally {
            if (renderer != null) {
                renderer.close();
            }
        }
    }

    /**
     * Built lazily by getPageListener and reused for every adapter made afterwards.
     */
    PdfPageAdapter.PageActionListener pageListener;

    private PdfPageAdapter.PageActionListener getPageListener() {
        if (pageListener == null) {
            pageListener = new PdfPageAdapter.PageActionListener() {
                @Override
                public void onPageClicked(Bitmap bitmap, int position) {

                }

                @Override
                public void onPageViewClicked(Bitmap bitmap, int position, PhotoView photoView) {
                    showShareDialog(bitmap);
                }

                @Override
                public void onPageLongClicked(Bitmap bitmap, int position) {
                    showShareDialog(bitmap);
                }

                // The negative button shares the whole local PDF through sharePdf, the positive
                // button saves the tapped page as a JPEG and shares it, and Cancel only dismisses.
                void showShareDialog(Bitmap bitmap) {
                    new AlertDialog.Builder(context)
                            .setTitle("Current Page / Pdf file??")
                            .setIcon(R.drawable.share_3)
                            .setNegativeButton("Share Pdf file", this::shareDocument)
                            .setPositiveButton("Current Page Only ( as jpg)", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    File jpgFile = saveBitmapAsJpeg(bitmap);
                                    if (jpgFile != null && jpgFile.exists()) {
                                        new FileSharer(appHelper).shareFile(jpgFile, new ShareTarget());
                                    } else {
                                        appHelper.log("Something went wrong, file not saved !!");
                                    }
                                }
                            })
                            .setNeutralButton("Cancel", null)
                            .create().show();
                }

                private void shareDocument(DialogInterface dialog, int which) {
                    sharePdf();
                }
            };
        }
        return pageListener;
    }


    /**
     * Chooses PdfRendererView quality by SDK level: below 24 FAST, 24 to 28 NORMAL, 29 and up
     * ENHANCED, so SDK 26 gets NORMAL. Then it builds the page list.
     */
    private void loadPdf(File file) {
        try {
            setFileName(fileName);
            com.rajat.pdfviewer.PdfQuality compatibilityConfig =
                    appHelper.getSdkVersion() < 24 ?
                            com.rajat.pdfviewer.PdfQuality.FAST :
                            appHelper.getSdkVersion() < 29 ? com.rajat.pdfviewer.PdfQuality.NORMAL : com.rajat.pdfviewer.PdfQuality.ENHANCED;
            pdfRendererView.initWithFile(file, compatibilityConfig);

            renderPages(file);
        } catch (Exception e) {
            appHelper.log("Error Pdf Extraction\n\n" + e.getLocalizedMessage());
            appHelper.showToast("Chose another Pdf Viewer");
            showError(getString(R.string.pdf_error));
        }
    }

    /**
     * Runs on UsageTask's background thread and deletes every entry in FileHelper's cache folder
     * whose name differs from savedFile's. It is reached only after a successful save, so
     * savedFile is set. Failures are ignored.
     */
    void cleanOldFiles() {
        try {
            File cacheDir = FileHelper.getCacheDir(context);
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.getName().equals(savedFile.getName())) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row. File.getName strips any path, so
     * "a/b/doc.pdf" becomes "doc.pdf". An empty name, "." or ".." falls back to the default, and
     * so does a null cursor or any exception.
     */
    String getDisplayName(Uri uri) {
        String displayName = "Acme PDF Viewer";

        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                if (name != null) {
                    name = new File(name).getName();
                    if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                        name = displayName;
                    }
                }
                displayName = name;
                cursor.close();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Reuses the close button as the error display, showing the message as its label.
     */
    void showError(String message) {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(message);
    }

    /**
     * Background work started once per successful render; the Firestore calls it makes complete
     * later through their listeners.
     */
    class UsageTask extends AsyncTask<Context, Void, String> {

        // Outer activity, read by UsageResultListener
        final PdfViewerFzAct activity = PdfViewerFzAct.this;

        @Override
        protected String doInBackground(Context... strings) {
            return updateUsage(strings);
        }

        private String updateUsage(Context... strings) {
            prefs.refresh();
            // Outside demo mode, one merged write adds 1 to three counters in the same document:
            // the overall "used" total, one keyed by the package name with dots made underscores
            // ("a.b.c" becomes "a_b_c"), and one keyed by device id. Merge keeps the document's
            // other fields.
            if (!appHelper.isDemo) {
                Map<String, Object> map = new HashMap<>();
                map.put("used", FieldValue.increment(1L));
                map.put(appHelper.getAppPackage().replace(".", "_"), FieldValue.increment(1L));
                map.put(DeviceIdProvider.getDeviceId(), FieldValue.increment(1L));
                backend.firestore.document("hrkd_pdf_viewer/usage").set(map, SetOptions.merge())
                        .addOnFailureListener(this::onUsageError)
                        .addOnSuccessListener(this::onUsageSuccess);
            }
            // Runs whether or not the counters were written.
            cleanOldFiles();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        private void onUsageError(Exception e) {
            appHelper.log("Error \n" + e.getMessage());
        }

        /**
         * Only after the increment succeeds is the document read back, so the milestone check sees
         * a total that includes this view.
         */
        private void onUsageSuccess(Void aVoid) {
            appHelper.log("Used updated");
            backend.firestore.document("hrkd_pdf_viewer/usage")
                    .get()
                    .addOnSuccessListener(new UsageResultListener(this));
        }
    }

    /**
     * Shares the local copy, not the original URI, and only if that file still exists.
     */
    void sharePdf() {
        if (savedFile != null && savedFile.exists()) {
            appHelper.showProgress("Sharing... ");
            appHelper.prepareShare(previewList);
            new FileSharer(appHelper).shareFile(savedFile, new ShareTarget());
        } else {
            appHelper.showToast("No file found");
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_act);
        setActionBarIcon(R.mipmap.ic_launcher);
        initViews();
        handleIntent();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getNetworkCountryIso();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pdf_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            // The share menu toggles the PdfRendererView; hiding it uncovers the page list, where
            // tapping a page opens the share dialog.
            if (pdfRendererView.getVisibility() == View.VISIBLE) {
                pdfRendererView.setVisibility(View.GONE);
                appHelper.showProgress("Chose Share from pages..");
            } else {
                pdfRendererView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only while the window has focus, as tracked by onWindowFocusChanged. needsRecreate
        // is cleared before recreate so the rebuild happens once.
        if (pendingFinish && hasWindowFocus) {
            finish();
            return;
        }

        if (needsRecreate && hasWindowFocus) {
            needsRecreate = false;
            recreate();
        }
    }

    /**
     * Starts true because the first focus callback arrives after the first onResume.
     */
    boolean hasWindowFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

}
