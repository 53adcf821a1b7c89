/*
 * Screen for picking a keyboard theme and a photo background, with a text field for trying the
 * keyboard. Theme taps from ThemeAdapter store the theme and, when a background image is set, ask
 * whether to keep it before refreshing the list and refocusing the test field. The photo path runs
 * through opnWallpaper, the system picker, onActivityResult and the crop panel, and a save calls
 * saveCroppedBitmap and then applyWallpaper, which stores the written file's path as the
 * background. While cropping, the crop panel takes the test field's place on screen.
 */
package com.brisalix.harakatpad.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;
import com.brisalix.harakatpad.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import base.BaseActivity;
import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

public class ThemesAct extends BaseActivity {
    private EditText testInput;
    private PreferenceStore settings;
    private Context context = this;
    private AppDialogHelper helper;
    private ThemeAdapter themeAdapter;

    private void initThemeList() {
        // Two theme cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        RecyclerView rvTheme = (RecyclerView) findViewById(R.id.rvTheme);
        rvTheme.setLayoutManager(gridLayoutManager);
        ArrayList<Theme> alItem = new Theme().themeArray(context);
        themeAdapter = new ThemeAdapter(context, alItem, createThemeListener());
        rvTheme.setAdapter(themeAdapter);
    }

    private boolean saveCroppedBitmap(Bitmap bitmap) {
        try {
            File directory = new File(getFilesDir(), "");
            final String WALLPAPER_PATH = "images/bg/";
            // The image is always written to images/bg/selected_bg.jpg in the app's files
            // directory, so each save replaces the previous photo; applyWallpaper rebuilds the
            // same path.
            File newFile = new File(directory, WALLPAPER_PATH);
            File path = new File(newFile, "selected_bg.jpg");
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            OutputStream fos = new BufferedOutputStream(new FileOutputStream(path));
            // Quality 100 is the highest JPEG setting; the compress result is returned, and false
            // keeps the crop panel open in saveCrop.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return written;
        } catch (IOException e) {
            // An IO failure is shown to the user and reported as false.
            helper.showInfoDialog(e.getMessage());
            return false;
        }
    }

    private void rotateCrop(final CropImageView cropImageView, View view) {
        // Each tap turns the image 90 degrees, so four taps bring it back to the start.
        cropImageView.rotateImage(90);
        helper.showShortMessage("Rotating ");
    }

    private void saveCrop(final CropImageView cropImageView, final View rlDpSettings, View view) {
        if (cropImageView.getCroppedImage() != null) {
            if (!saveCroppedBitmap(cropImageView.getCroppedImage())) {
                // The crop panel stays visible so the user can try again or cancel.
                return;
            }
            testInput.setVisibility(View.VISIBLE);
            rlDpSettings.setVisibility(View.GONE);
            // Runs only after the file was written, since applyWallpaper stores the path without
            // checking the file.
            applyWallpaper();
        } else {
            // A null crop shows an error and leaves the panel open.
            helper.showInfoDialog("Something went wrong ..!!");
        }
    }

    private void cancelCrop(View rlDpSettings, View view) {
        // Nothing is saved; the stored background stays as it was.
        rlDpSettings.setVisibility(View.GONE);
        testInput.setVisibility(View.VISIBLE);
    }

    private ThemeAdapter.OnThemeClickListener createThemeListener() {
        return new ThemeAdapter.OnThemeClickListener() {
            private void resetThemeInput(){
                helper.showShortMessage(getString(R.string.theme_activated));
                // Rebinding all rows lets ThemeAdapter move the check to the newly stored theme.
                themeAdapter.notifyDataSetChanged();
                try {
                    testInput.setEnabled(true);
                    helper.showKeyboard(testInput);
                    testInput.requestFocus();
                    testInput.setText("");
                    testInput.setHint(getString(R.string.test_keyboard_here));
                } catch (Exception ignored) {
                }
            }
            @Override
            public void onThemeClick(Theme theme, int position) {
                try{
                    helper.hideKeyboardFromField(testInput);
                }catch (Exception ignored){
                }

                // The theme is saved before the dialog, so it applies whichever button is pressed.
                settings.setTheme(theme.layout);
                String oldBg = settings.getBgImage();
                // An empty stored image means there is no photo background, so there is nothing to
                // ask about.
                if (!oldBg.isEmpty()) {
                    // ask to keep the already selected background or clear it
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.keep_bg)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    resetThemeInput();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    // Clears the stored image the same way the remove option in
                                    // opnWallpaper does.
                                    settings.setBackground(0,"");
                                    resetThemeInput();
                                }
                            })
                            .create()
                            .show();
                } else {
                    resetThemeInput();
                }
            }
        };
    }

    private void showCropPanel() {
        final View rlDpSettings = findViewById(R.id.rlDpSettings);
        rlDpSettings.setVisibility(View.VISIBLE);
        testInput.setVisibility(View.GONE);

        final CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
        // The crop frame is held at a 25:18 width-to-height ratio.
        cropImageView.setAspectRatio(25, 18);
        // Listeners are set again each time the panel opens, replacing earlier ones, so they
        // always act on this crop view and panel.
        findViewById(R.id.tvRotateDp).setOnClickListener(view -> rotateCrop(cropImageView, view));
        findViewById(R.id.tvSaveDp).setOnClickListener(view -> saveCrop(cropImageView, rlDpSettings, view));
        findViewById(R.id.tvCancel).setOnClickListener(view -> cancelCrop(rlDpSettings, view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick or missing data
        // stops here before the panel opens.
        if (resultCode == 0 || data == null) {
            helper.showInfoDialog("Can't read data");
            return;
        }
        CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
        // The image loads in the background while the panel is already being shown.
        cropImageView.setImageUriAsync(data.getData());
        showCropPanel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_theme);
        testInput = (EditText) findViewById(R.id.etTest);
        settings = new PreferenceStore(this);
        settings.getUsedCount();
        helper = new AppDialogHelper(this);
        initThemeList();
    }

    public void opnWallpaper(View view) {
        helper.hideKeyboardFromField(testInput);

        String[] options = {getString(R.string.add_a_phot), getString(R.string.remove_photo)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.drawable.theme)
                .setTitle(R.string.photo_wall)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 1; the picked image arrives in onActivityResult.
                            startActivityForResult(photoPickerIntent, 1);
                        } else {
                            // The image string is cleared to empty, which the theme click treats
                            // as no background to keep.
                            settings.setBackground(0,"");
                            helper.showInfoDialog(getString(R.string.removed));
                            try {
                                testInput.setEnabled(true);
                                helper.showKeyboard(testInput);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                })
                .create()
                .show();
        try {
            // Runs right after show(), so the keyboard stays hidden while the dialog is up.
            helper.hideKeyboardFromField(testInput);
        } catch (Exception ignored) {
        }
    }

    protected void applyWallpaper() {
        File directory = new File(getFilesDir(), "");
        final String WALLPAPER_PATH = "images/bg/";
        File newFile = new File(directory, WALLPAPER_PATH);
        File path = new File(newFile, "selected_bg.jpg");
        if (!newFile.exists()) {
            newFile.mkdirs();
        }
        // The stored value is the encoded path of a file URI, so characters such as spaces are
        // percent-escaped.
        Uri uri = Uri.fromFile(path);
        String encodedPath = uri.getEncodedPath();
        settings.setBackground(0, encodedPath);
        helper.logDebug(encodedPath);
        settings.setBackground(0, encodedPath);
        helper.showInfoDialog(getString(R.string.wall_changed));
        // Focus and the keyboard return to the test field so the new background can be tried at
        // once.
        testInput.setEnabled(true);
        testInput.requestFocus();
        helper.showKeyboard(testInput);
    }
}
