/*
 * Lets the user set the keyboard background, either from a two-column grid of preset colours or by
 * cropping an image from storage. A tap in the grid stores that entry's colour and uri string
 * through PreferenceStore. The image path checks storage permission first, asks for it with
 * request code 1502 and opens the picker again once it is granted, then opens the cropper at a
 * 15:11 aspect ratio. A finished crop is stored as the background, copied into the app's files
 * directory, and the copy's path is stored in its place.
 */
package com.brisalix.harakatpad.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.brisalix.harakatpad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class BackGroundAct extends base.BaseActivity {

    private PreferenceStore prefs;
    private Context context = this;
    private AppDialogHelper toaster;
    private BackgroundAdapter adapter;


    private void setupRecyclerView() {

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        RecyclerView recyclerView = findViewById(R.id.rvBg);
        recyclerView.setLayoutManager(layoutManager);
        Background background = new Background();
        ArrayList<Background> array = background.backgroundArray(context);
        adapter = new BackgroundAdapter(context, array, createNoteClickListener());
        recyclerView.setAdapter(adapter);

    }

    private BackgroundAdapter.OnBackgroundClickListener createNoteClickListener() {
        return new BackgroundAdapter.OnBackgroundClickListener() {

            // Fired when a background is picked from the list
            @Override
            public void onBackgroundClick(Background background, int position) {
                // Stores this entry's colour and uri string, then rebinds the whole grid.
                prefs.setBackground(background.color, background.uriString);
                toaster.showInfoDialog("Background Activated !! Check The Keyboard");
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_background);
        prefs = new PreferenceStore(this);
        prefs.getUsedCount();
        toaster = new AppDialogHelper(this);

        setupRecyclerView();
    }

    public void openImageSelector(View view) {
        if (toaster.checkStoragePermission()) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(15, 11)
                    .start(this);
        } else {
            // 1502 must match the code checked in onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1502);
        }
    }

    public void opnColor(View view) {
        toaster.openActivityWithExtra(ColorActivity.class, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUriContent();

                // Each setBackground call replaces the one before it: first the content uri
                // string, then its encoded path, then, if the copy below finishes, the path of the
                // copied file, with colour 0 each time.
                prefs.setBackground(
                        0,
                        resultUri.toString()
                );
                toaster.logDebug(resultUri.toString());
                prefs.setBackground(
                        0,
                        resultUri.getEncodedPath()
                );
                InputStream inputStream;

                byte[] buffer = new byte[1024];
                int length;
                // Copy the cropped image into the app's files directory
                try {
                    // The target is images/bg/selected_bg.jpg under the files directory, and each
                    // crop overwrites the same file.
                    File cache = new File(getFilesDir(), "");
                    File images = new File(cache, "images/bg/");
                    if (!images.exists()) {
                        images.mkdirs();
                    }
                    File cacheImage = new File(images, "selected_bg.jpg");
                    inputStream = this.getContentResolver().openInputStream(resultUri);
                    try (InputStream in = inputStream;
                         OutputStream outputStream = new FileOutputStream(cacheImage)) {
                    if (inputStream != null) {
                        // Copies in chunks of up to 1024 bytes, writing only the bytes read in
                        // each pass, until read returns 0 or less.
                        while ((length = inputStream.read(buffer)) > 0) {
                            int l = Math.max(0, length);
                            outputStream.write(Arrays.copyOfRange(buffer, 0, l));
                        }
                        inputStream.close();
                        outputStream.close();

                        // Reached only when the stream opened, and it replaces the earlier stored
                        // values with the copy's path.
                        prefs.setBackground(
                                0,
                                Uri.fromFile(cacheImage).getEncodedPath()
                        );
                    }
                    }
                } catch (Exception ex) {
                }

                // Shown after the copy attempt either way; an exception leaves the encoded path as
                // the stored background.
                toaster.showInfoDialog("Wallpaper Changed");
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a cropper error, its message is shown and no background is stored.
                Exception error = result.getError();
                toaster.showInfoDialog(error.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1502) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Passing a null view is fine because openImageSelector does not use it.
                openImageSelector(null);
            } else {
                toaster.showInfoDialog("Oops you just denied the permission");
            }
        }
    }

}
