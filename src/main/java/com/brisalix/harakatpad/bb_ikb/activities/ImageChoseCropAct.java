/*
 * Lets the user pick, rotate and crop an image with a CropImageView, then writes the crop as a
 * JPEG. onCreate resolves the default output and camera files. readIntent and loadInitialImage
 * then choose the source: a file path passed by start, a shared EXTRA_STREAM URI, or a
 * Camera/Gallery dialog whose results come back through onActivityResult. Each path that loads an
 * image wires the buttons through setupButtons. The save button either writes in-thread into the
 * source file and returns a result intent, or runs SaveImageTask, which shares outputFile and the
 * size fields with the activity.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import base.BaseActivity;

import com.canhub.cropper.CropImageView;
import com.brisalix.harakatpad.R;

import files.FileFactory;
import files.ImageFiles;

import com.brisalix.harakatpad.images.BitmapScaler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageChoseCropAct extends BaseActivity{
    /**
     * Destination of the JPEG. It starts as FileFactory's output file, readIntent replaces it with
     * cameraFile, and the in-thread save replaces it with sourceFile just before writing.
     */
    private File outputFile;
    /**
     * File the camera app writes its photo into through a FileProvider URI; it is read back when
     * request code 143 returns.
     */
    private File cameraFile;

    /**
     * When true, saving runs in SaveImageTask and the activity stays open instead of returning a
     * result.
     */
    boolean useAsyncSave = false;
    String imagePath = "";
    /**
     * Set only when the "image_file" extra exists. The in-thread save overwrites this file, and
     * returns without writing while it is null.
     */
    File sourceFile = null;

    String pendingText="";
    /**
     * Filled by the save routines: the pixel size of the written bitmap after any downscale, and
     * the file length after an async save.
     */
    long fileSize=0,croppedHeight=0,croppedWidth=0;

    /**
     * Launches the activity through the caller's launcher so the RESULT_OK intent reaches its
     * callback. A null launcher makes this a no-op, and imageFile must be non-null because its
     * absolute path goes into the "image_file" extra.
     */
    public static void start(AppCompatActivity ctx, File imageFile, ActivityResultLauncher rl) {

        if(rl==null)
        {
            return;
        }
        Intent intent = new Intent(ctx, ImageChoseCropAct.class);
        intent.putExtra("image_file", imageFile.getAbsolutePath());
        rl.launch(intent);
    }

    /**
     * Round-trips the crop through an encoded stream to decode a fresh bitmap and downscales it
     * when outputFile passes the image-file check. It then compresses the chosen bitmap into
     * outputFile as JPEG at quality 90. Any exception is shown as an error and makes it return
     * false.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        try {


            InputStream is = BitmapScaler.toInputStream(bitmap);

            if (ImageFiles.isImageFile(outputFile)) {
                Bitmap outBitmap = BitmapFactory.decodeStream(is);
                int h = outBitmap.getHeight();
                int w = outBitmap.getWidth();
                // scale large images down so the longer side becomes 550 px
                int ss = 650, ds = 550;
                // Only images with a side over 650 are resized, and the height branch wins
                // whenever h exceeds 650. For example, h=1300, w=800 gives w=800*550/1300=338,
                // h=550; h=700, w=1000 gives w=785, h=550; h=600, w=1000 takes the else branch,
                // giving h=330, w=550. Multiplying before dividing keeps the integer ratio from
                // truncating to zero.
                if (h > ss || w > ss) {
                    if (h > ss) {
                        w *= ds;
                        w /= h;
                        h = ds;
                    } else {
                        h *= ds;
                        h /= w;
                        w = ds;
                    }
                    Bitmap rszBitmap = BitmapScaler.scaleBitmap(outBitmap, w, h, BitmapScaler.ScaleType.FIT);
                    BitmapScaler.toInputStream(rszBitmap);
                    bitmap=rszBitmap;
                    outBitmap = rszBitmap;
                }
                // Records the dimensions of the bitmap being written, whether or not it was
                // resized.
                croppedHeight = outBitmap.getHeight();
                croppedWidth = outBitmap.getWidth();

            }

            // Closing the buffered stream flushes the JPEG bytes before try-with-resources closes
            // the file stream.
            try(FileOutputStream os = new FileOutputStream(outputFile)) {
                BufferedOutputStream ostream = new BufferedOutputStream(os);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                ostream.close();
            }
            return true;
        } catch (Exception e) {
            appHelper.showError(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Runs the same resize-and-write as saveBitmapToFile off the UI thread. As an inner class it
     * reads outputFile and writes the activity's size fields.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            appHelper.showMessage("Proceeding, wait..");
        }

        /**
         * Returns outputFile's absolute path on success and the exception message on failure, so
         * one String carries both outcomes.
         */
        @Override
        protected String doInBackground(Bitmap... params) {
            try {
                Bitmap bitmap = params[0];
                InputStream is = BitmapScaler.toInputStream(bitmap);
                if (ImageFiles.isImageFile(outputFile)) {
                    Bitmap outBitmap = BitmapFactory.decodeStream(is);

                    int h = outBitmap.getHeight();
                    int w = outBitmap.getWidth();
                    int ss = 650, ds = 550;
                    if (h > ss || w > ss) {
                        if (h > ss) {
                            w *= ds;
                            w /= h;
                            h = ds;
                        } else {
                            h *= ds;
                            h /= w;
                            w = ds;
                        }
                        Bitmap rszBitmap = BitmapScaler.scaleBitmap(outBitmap, w, h, BitmapScaler.ScaleType.FIT);

                        bitmap = rszBitmap;
                        outBitmap = rszBitmap;
                    }
                    croppedHeight = outBitmap.getHeight();
                    croppedWidth = outBitmap.getWidth();

                }

                try(FileOutputStream os = new FileOutputStream(outputFile)) {
                    BufferedOutputStream ostream = new BufferedOutputStream(os);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                    ostream.close();
                }
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                // on failure the error message is returned instead of a path
                return e.getLocalizedMessage();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Tells the two outcomes apart by whether the result names an existing file. An error
            // message normally does not, so it is shown as an error.
            File f = new File(result);
            if (f.exists()) {
                fileSize = outputFile.length();
            } else {
                appHelper.showError(result);

            }
        }
    }

    /**
     * Creates a new task on every call, because an AsyncTask instance can be executed only once.
     */
    private void saveBitmapAsync(Bitmap bitmap) {
        SaveImageTask task = new SaveImageTask();
        task.execute(bitmap);
    }
    private void rotateImage(CropImageView cropImageView, View view) {
        cropImageView.rotateImage(90);
        appHelper.showMessage("Rotating ");
    }

    /**
     * With useAsyncSave set, the crop goes to SaveImageTask and the screen stays open. Otherwise
     * the crop overwrites sourceFile. On success the activity returns RESULT_OK with "text1" set
     * to "Image Changed" and "text2" set to the original path, then finishes. Without a source
     * file nothing is written.
     */
    private void onSaveClicked(CropImageView cropImageView, View rlDpSettings, View view) {
        if (cropImageView.getCroppedImage() != null) {
            Bitmap bitmap = cropImageView.getCroppedImage();
            if(useAsyncSave)
            {
                saveBitmapAsync(bitmap);
                return;
            }
            if(sourceFile==null)
            {
                return;
            }
            outputFile=sourceFile;

            if (saveBitmapToFile(bitmap)) {
                rlDpSettings.setVisibility(View.GONE);
                if(useAsyncSave)
                {
                    fileSize=outputFile.length();
                    return;
                }
                appHelper.showMessage("Success, Image Changed ");
                Intent intent11=new Intent();
                intent11.putExtra("text1","Image Changed");
                intent11.putExtra("text2",imagePath);
                setResult(RESULT_OK,intent11);

                finish();
                return;

            } else {
                appHelper.showError("Could not save as file !");
            }
        } else {
            appHelper.showError("Something went wrong , Could not get cropped image..!!");
        }
    }

    /**
     * Finishing without setResult means the launcher receives RESULT_CANCELED.
     */
    private void onCancelClicked(View rlDpSettings, View view) {
        rlDpSettings.setVisibility(View.GONE);
        finish();
    }


    /**
     * Asks the camera app to write into cameraFile through a URI from the "<package>.provider"
     * FileProvider authority, granting it write access; request code 143 is handled in
     * onActivityResult. If building or starting the intent throws, it falls back to the gallery
     * picker with code 123.
     */
    private void openCamera(DialogInterface dialogInterface, int i) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", FileProvider.getUriForFile(getApplicationContext(), appHelper.getAppPackageName() + ".provider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 143);
        } catch (Exception e) {
            if (appHelper.debug) {
                e.printStackTrace();
            }

            appHelper.showMessage("Camera not available");
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 123);
        }
    }

    private void openGallery(DialogInterface dialogInterface, int i) {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 123);
    }

    /**
     * Cancel in the source dialog closes the activity without setting a result.
     */
    private void onDialogCancel(DialogInterface dialogInterface, int i) {
        finish();
    }



    /**
     * A non-null "image_file" extra selects in-place cropping of that file. This must run after
     * cameraFile is assigned, because outputFile is copied from it.
     */
    private void readIntent() {
        Intent qq = getIntent();
        String action = qq.getAction();
        String type = qq.getType();
        if (qq.getStringExtra("image_file") != null) {
            imagePath = qq.getStringExtra("image_file");
             sourceFile = new File(imagePath);
               useAsyncSave=false;
            outputFile = cameraFile;
            
        }
    }

    /**
     * Shows the crop panel and binds rotate, save and cancel. It runs again on every image load,
     * and setOnClickListener replaces the earlier listeners.
     */
    private void setupButtons() {

        View rlDpSettings = findViewById(R.id.rlDpSettings);
        rlDpSettings.setVisibility(View.VISIBLE);
        rlDpSettings.bringToFront();
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
        findViewById(R.id.tvRotateDp).setOnClickListener(v -> {
            rotateImage(cropImageView, v);

        });
        findViewById(R.id.tvSaveDp).setOnClickListener(v -> {

            onSaveClicked(cropImageView, rlDpSettings, v);
        });
        findViewById(R.id.tvCancel).setOnClickListener(v ->  {
            onCancelClicked(rlDpSettings, v);

        });


    }

    /**
     * Picks the image source in priority order: sourceFile, then an EXTRA_STREAM URI from a share
     * intent, and otherwise a non-cancelable Camera/Gallery/Cancel dialog. A cancelled pick comes
     * back here, so the dialog reappears until the user chooses an image or cancels.
     */
    private void loadInitialImage() {

        // The given image file ("image_file") is cropped in place.
        if (sourceFile != null) {
            ((CropImageView) findViewById(R.id.ivDpSet)).setImageUriAsync(Uri.fromFile(sourceFile));
            setupButtons();
        } else
        if (getIntent() != null && getIntent().getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
            cropImageView.setImageUriAsync((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
            setupButtons();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Image From")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Camera", (dialogInterface, i) -> openCamera(dialogInterface, i))
                    .setNegativeButton("Gallery", (dialogInterface, i) -> openGallery(dialogInterface, i))
                    .setNeutralButton("Cancel", (dialogInterface, i) -> onDialogCancel(dialogInterface, i))
                    .create().show();
        }


    }

    /**
     * Request 123 is the gallery pick and 143 is the camera capture. A resultCode of 0
     * (RESULT_CANCELED) or missing data counts as cancelled and calls loadInitialImage again. The
     * camera photo is read from cameraFile, not from data, because it was written to the supplied
     * output URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {

            if (resultCode == 0 || data == null) {
                appHelper.showMessage("Cancelled !!");
                loadInitialImage();

            } else {
                CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
                cropImageView.setImageUriAsync(data.getData());

                setupButtons();
            }

        } else if (requestCode == 143) {

            if (resultCode == RESULT_OK) {
                CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
                cropImageView.setImageUriAsync(Uri.fromFile(cameraFile));
                setupButtons();

            } else {
                appHelper.showMessage("Cancelled !!");
                loadInitialImage();
            }
        }

    }

    /**
     * outputFile and cameraFile are resolved before readIntent, which depends on cameraFile.
     * loadInitialImage needs both the layout and the sourceFile that readIntent sets.
     */
    @Override
    protected void onCreate(Bundle sdI) {
        super.onCreate(sdI);
        setContentView((R.layout.act_image_cropper));
        TextView saveButton = (TextView) findViewById(R.id.tvSaveDp);
        saveButton.setText("Set this image ✅\uD83D\uDE0A");
        outputFile = FileFactory.getOutputFile(activity);
        cameraFile = FileFactory.getCameraFile(activity);
        readIntent();
        loadInitialImage();
    }
}
