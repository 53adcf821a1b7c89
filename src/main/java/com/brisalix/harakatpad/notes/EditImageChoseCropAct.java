/*
 * Lets the user pick a picture from the camera or the gallery, crop or rotate it, and overwrite a
 * fixed image file with the JPEG result. onCreate resolves imageFile and cameraFile, then opens a
 * non-cancelable source dialog. Its Camera and Gallery buttons start activities whose results come
 * back to onActivityResult under request codes 143 and 123. A good result loads the picture into
 * the CropImageView and shows the crop panel, whose buttons rotate, save or hide it, while a
 * cancelled pick reopens the dialog. Saving goes through saveBitmap and finishes the activity only
 * on success.
 */
package com.brisalix.harakatpad.notes;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;
import storage.FileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.brisalix.harakatpad.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EditImageChoseCropAct extends AppCompatActivity {
    private final Context context = this;
    private final Activity activity = this;
    private AppDialogHelper messageHelper;
    private PreferenceStore configHolder;
    private PreferenceStore settingsStore;
    /**
     * Destination that saveBitmap overwrites with the final JPEG; resolved once in onCreate and
     * never reassigned.
     */
    private File imageFile;
    /**
     * Capture target shared with the camera app through FileProvider, then read back as a file URI
     * when request 143 returns.
     */
    private File cameraFile;


    /**
     * Overwrites imageFile with the bitmap as JPEG at quality 100. Returns false when the JPEG is
     * not written, and shows the error only on IOException.
     */
    private boolean saveBitmap(@NonNull Bitmap bitmap) {
        try {
            OutputStream outputStream = null;
            outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            // compress reports encoding failure by returning false rather than throwing, so its
            // result is passed through instead of assuming success.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            return written;
        } catch (IOException e) {
            messageHelper.showError(e.getMessage());
        }
        return false;
    }


    /**
     * Each tap calls rotateImage(90) on the crop view and shows a message.
     */
    private void rotateImage(@NonNull CropImageView cropImageView, View v) {
        cropImageView.rotateImage(90);
        messageHelper.showMessage("Rotating ");
    }

    private void saveCroppedImage(@NonNull CropImageView cropImageView, @NonNull View vSetting, View v) {
        // A null cropped image leads to the generic error, while a failed write keeps the panel
        // open so the user can press save again.
        if (cropImageView.getCroppedImage() != null) {
            if (saveBitmap(cropImageView.getCroppedImage())) {
                vSetting.setVisibility(View.GONE);
                messageHelper.showMessage("Success, Image Changed ");
                // Closing only after a successful write means imageFile has already been replaced
                // when control returns to the previous screen.
                finish();
            } else {
                messageHelper.showError("Could not save as file !");
            }
        } else {
            messageHelper.showError("Something went wrong ..!!");
        }
    }

    private static void hideView(@NonNull View vSetting, View v) {
        // Only hides the crop panel; the activity stays open and the source dialog is not shown
        // again.
        vSetting.setVisibility(View.GONE);
    }

    private void showCropper() {
        @NonNull View vSetting = findViewById(R.id.rlDpSettings);
        vSetting.setVisibility(View.VISIBLE);
        vSetting.bringToFront();
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
        // setOnClickListener replaces any earlier listener, so calling showCropper again after
        // another pick does not stack handlers.
        findViewById(R.id.tvRotateDp).setOnClickListener((v) -> rotateImage(cropImageView, v));
        findViewById(R.id.tvSaveDp).setOnClickListener((v) -> saveCroppedImage(cropImageView, vSetting, v));
        findViewById(R.id.tvCancel).setOnClickListener((v) -> hideView(vSetting, v));
    }

    private void openCamera(DialogInterface dialog, int which) {
        try {
            // The action string and the "output" extra are the MediaStore capture action and the
            // EXTRA_OUTPUT key, so the camera writes the full image into cameraFile.
            Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
            // The authority must match a FileProvider declared for this app, otherwise
            // getUriForFile throws and the catch below runs.
            intent2.putExtra("output", FileProvider.getUriForFile(getApplicationContext(), "com.brisalix.harakatpad.provider", cameraFile));
            // Flag 2 is Intent.FLAG_GRANT_WRITE_URI_PERMISSION, which lets the camera app write
            // through the content URI.
            intent2.addFlags(2);
            startActivityForResult(intent2, 143);
        } catch (Exception e) {
            // Any failure, whether no camera app or a provider error, falls back to the gallery
            // picker under request code 123.
            messageHelper.showMessage("Camera not available");    //Camera not available
            startActivityForResult(new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 123);
        }
    }

    private void cancelDialog(DialogInterface dialog, int which) {
        // Cancel closes the activity and leaves imageFile untouched.
        finish();
    }

    private void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Being non-cancelable, the dialog ignores back presses and outside taps, so every path
        // goes through one of its three buttons.
        builder.setTitle("Image From").setIcon(R.mipmap.ic_launcher)
                .setCancelable(false).setPositiveButton("Camera \uD83D\uDCF7", (dialog1, which) -> openCamera(dialog1, which)).setNegativeButton("Gallery \uD83D\uDDBC", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog12, int which) {
                Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 123);
            }
        })
                .setNeutralButton("Cancel", (dialog1, which) -> cancelDialog(dialog1, which));
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageSelectedUri = null;
        switch (requestCode) {
            case 123:
                // A gallery result is accepted when it is anything but RESULT_CANCELED (0) and
                // carries data; otherwise control breaks out to the shared cancel handling below.
                if (resultCode != 0 && data != null) {
                    @NonNull final CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
                    imageSelectedUri = data.getData();
                    // The image loads in the background, so the panel is shown before decoding
                    // finishes.
                    cropImageView.setImageUriAsync(imageSelectedUri);
                    showCropper();
                    return;
                }
                break;
            case 143:
                // The camera path needs exactly RESULT_OK (-1), because the picture is read from
                // cameraFile and not from data.
                if (resultCode != -1) {
                    messageHelper.showMessage("Cancelled !!");
                    showImageDialog();
                    return;
                }
                @NonNull final CropImageView cropImageView = (CropImageView) findViewById(R.id.ivDpSet);
                imageSelectedUri = Uri.fromFile(cameraFile);
                cropImageView.setImageUriAsync(imageSelectedUri);
                showCropper();
                return;
            // Request codes other than 123 and 143 are ignored and do not reopen the dialog.
            default:
                return;
        }

        // Reached only from a rejected gallery result; reopening the dialog keeps the user
        // choosing until an image loads or Cancel finishes.
        messageHelper.showMessage("Cancelled !!");
        showImageDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_cropper);
        messageHelper = new AppDialogHelper(context);
        settingsStore = PreferenceStore.getInstance(context);
        // Both preference fields hold the same object returned by getInstance.
        configHolder = settingsStore;
        @NonNull TextView tvSave = findViewById(R.id.tvSaveDp);
        tvSave.setText("Set this image \u2705\ud83d\ude0a");
        imageFile = FileHelper.getImageFile(context);
        cameraFile = FileHelper.getCameraFile(context);
        // The source dialog opens straight away, so the activity starts with image selection and
        // not with the crop panel.
        showImageDialog();
    }
}
