/*
 * Browses files under an app storage root and brings in new images and PDFs from the camera, the
 * system picker, a PDF chooser or a share intent. Navigation runs through showFolder, which sets
 * currentDir, fills the grid and rebuilds the breadcrumb row, and every save writes into whatever
 * currentDir is at that moment. Camera and picker images pass through a crop panel and are saved
 * at once, while shared images and PDFs wait in pendingImageUri or pendingPdfUri until the user
 * picks a folder and taps the save-here panel. onBackPressed unwinds these panels and pending URIs
 * one layer per press.
 */
package com.brisalix.harakatpad.images.gallery;

import app.dialog.AppDialogHelper;
import app.prefs.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.canhub.cropper.CropImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.brisalix.harakatpad.R;

import sharing.FileSharer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n9.FolderItem;
import shareconfig.ShareTarget;
import storage.FileHelper;

public class ImageGalleryAct  extends AppCompatActivity{
    private PreferenceStore binding;
    private PreferenceStore dialogHelper;
    /**
     * Package-private so that ImageItemActions and the rename callbacks show their toasts,
     * snackbars and dialogs through this same helper.
     */
    AppDialogHelper messenger;
    final Context activityContext = this;
    private final Activity activity = this;
    /**
     * Reassigned by every save or cache copy to the file it just created, so it holds the most
     * recent output rather than one fixed temp file.
     */
    private File tempImageFile;
    /**
     * A non-null value marks a shared item that still waits to be saved; showDpSettings,
     * onSaveClicked and onBackPressed read these to choose their path.
     */
    private Uri pendingImageUri, pendingPdfUri;
    View galleryPanel, dpPanel, pdfPanel, saveHerePanel;
    private TextView currentFolderLabel;
    private ImageGridAdapter imageAdapter;
    private FolderListAdapter folderAdapter;
    private RecyclerView folderList, imageGrid;
    private File rootDir, cameraFile;
    /**
     * The folder now on screen. It is set in onCreate and then by showFolder, and it is the
     * destination of every new folder, image and PDF.
     */
    File currentDir;
    private String rootPath ="";
    private File tempCropDir,tempDir;
    /**
     * Request codes that onActivityResult matches alongside the literal 123 (image picker) and 143
     * (camera).
     */
    int cropRequestCode = 2345233;
    int pdfRequestCode = 245376433;


    // ─────────────── INIT ───────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_gallery);
        messenger = new AppDialogHelper(activityContext);
        binding = PreferenceStore.getInstance(activityContext);
        dialogHelper = binding.configHolder;

        TextView tvToSettings = findViewById(R.id.tvSaveDp);
        tvToSettings.setText("Set this image ✅😊");
        // Temp files and directories come from FileHelper; the camera writes into cameraFile, and
        // tempCropDir is where the crop branch saves its output.
        tempImageFile = FileHelper.createTempImageFile(activityContext);
        cameraFile = FileHelper.createTempImageFile(activityContext);
        tempCropDir = FileHelper.createTempCacheFile(activityContext);
        rootDir = FileHelper.getRootDir(activityContext);
        // currentDir and rootDir must be set before initViews, because it ends with
        // showFolder(currentDir) and the breadcrumb compares every path against rootDir.
        currentDir = rootDir;
        rootPath = rootDir.getAbsolutePath();
        tempDir = FileHelper.getTempDir(activityContext);

        initViews();
        // Runs after the views exist, since a share intent switches panels and loads the crop
        // view.
        handleIncomingIntent();
    }

    // ─────────────── VIEWS ───────────────
    private void initViews() {
        galleryPanel = findViewById(R.id.rlGalleryContent);
        dpPanel = findViewById(R.id.rlDpSettings);
        pdfPanel = findViewById(R.id.rlPdfContent);
        currentFolderLabel = findViewById(R.id.tvCurrentFolder);
        saveHerePanel = findViewById(R.id.rlSaveHere);
        // Starts in browse mode; handleIncomingIntent may switch to the crop panel right after.
        dpPanel.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.VISIBLE);
        // Folder List
        folderList = findViewById(R.id.rvImageGalleryFolders);
        folderList.setLayoutManager(
                new LinearLayoutManager(activityContext,
                        LinearLayoutManager.HORIZONTAL,
                        false));
        // Both adapters start empty and are filled by the showFolder call at the end of this
        // method.
        folderAdapter = new FolderListAdapter(activityContext, new ArrayList<>(), createFolderClickListener());

        folderList.setAdapter(folderAdapter);

        // Image Grid
        imageGrid = findViewById(R.id.rvImageGallery);
        imageGrid.setLayoutManager(new GridLayoutManager(activityContext, 3));
        imageAdapter = new ImageGridAdapter(
                activityContext,
                new ArrayList<>(),
                createItemListener());
        imageGrid.setAdapter(imageAdapter);

        findViewById(R.id.tvClosePre).setOnClickListener(this::hidePreview);

        findViewById(R.id.tvNewFolder).setOnClickListener(view -> {
            messenger.showInputDialog("", "folder name", "Enter folder name",
                    new AppDialogHelper.InputCallback() {
                @Override
                public void onConfirm(String inputText, String purposeText) {
                    messenger.showSnackbar(inputText);
                    // The typed name is appended to currentDir as given. An existing entry stops
                    // here with a message; otherwise mkdirs creates it, along with any missing
                    // parents if the name contains slashes.
                    File newFolder = new File(currentDir.getAbsolutePath()+"/"+inputText);
                    if (newFolder.exists()){
                        messenger.showSnackbar("Folder Already Exists");
                    }else {
                        if (newFolder.mkdirs()) {
                            messenger.showSnackbar("Folder created");
                        } else {
                            messenger.showSnackbar("Folder not created");
                        }
                        // The grid refreshes after mkdirs whether it succeeded or not, but not in
                        // the already-exists branch.
                        showFolder(currentDir);
                    }
                }

                @Override
                public void onCancel(String purposeText) {

                }
            });

        });
        findViewById(R.id.tvNewFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        findViewById(R.id.tvNewPdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPdf();
            }
        });
        showFolder(currentDir);
    }

    /**
     * Every tap, long press and share in the grid is handled by one ImageItemActions bound to this
     * activity.
     */
    private ImageGridAdapter.ImageItemListener createItemListener() {
        return new ImageItemActions(this);
    }

    private FolderListAdapter.FolderClickListener createFolderClickListener() {
        return (folder, pos) -> onFolderClicked(folder, pos);
    }

    private void onFolderClicked(FolderItem folder,
                                 int position) {
        showFolder(folder.file);
    }

    private void hidePreview(View view){
        findViewById(R.id.rlClosePr1).setVisibility(View.GONE);
    }

     /**
      * Package-private so ImageItemActions can open it. Glide loads the file with its disk cache
      * turned off, and the share button is rebound on every call so it shares the file shown now;
      * a null or missing file only shows a toast.
      */
     final void showPreview(File currentFile){
        if (currentFile!=null && currentFile.exists()) {
            findViewById(R.id.rlClosePr1).setVisibility(View.VISIBLE);
            findViewById(R.id.rlClosePr1).bringToFront();
            PhotoView pv = findViewById(R.id.pvPreview);
            RequestBuilder rBuilder = (RequestBuilder) Glide.with(activityContext).load(currentFile)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            rBuilder.into(pv);
            findViewById(R.id.tvSharePreview).setOnClickListener(view -> {
                shareFile(currentFile,view);
            });
        } else {
            messenger.showToast("File error");
        }
    }

    private void shareFile(File currentFile, View view) {
        messenger.showToast("Sharing....");
        FileSharer fileSharer = new FileSharer(activityContext,messenger);
        fileSharer.share(currentFile,new ShareTarget());
    }

    /**
     * The camera writes its full-size image into cameraFile through a FileProvider URI with a
     * write grant, and the result comes back under code 143. If building or starting that intent
     * throws, the image picker is opened under code 123 instead, so the user still gets a source.
     */
    private void launchCamera(DialogInterface dialogInterface, int i) {
        try {
            Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            iCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.brisalix.harakatpad.provider", cameraFile));
            iCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(iCamera, 143);
        } catch (Exception e) {
            messenger.showToast("Camera not available");
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 123);
        }
    }

    /**
     * Both choices end in onActivityResult, camera under 143 and gallery under 123; Cancel only
     * closes the dialog.
     */
    private void showImageSourceDialog() {
        new AlertDialog.Builder(activityContext).setTitle("Image From")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Camera 📷", this::launchCamera)
                .setNegativeButton("Gallery 🖼", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent iGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(iGallery, 123);
                    }
                })
                .setNeutralButton("Cancel", null)
                .create()
                .show();

    }

    /**
     * Shows the crop panel above the gallery and binds its rotate, save and cancel buttons to the
     * CropImageView. The save label changes only when a shared image is pending, because that
     * image is saved through folder selection rather than at once.
     */
    private void showDpSettings() {
        View rl = findViewById(R.id.rlDpSettings);
        TextView tvSave = findViewById(R.id.tvSaveDp);
        rl.setVisibility(View.VISIBLE);
        rl.bringToFront();

        if (pendingImageUri!=null){
            tvSave.setText("✔ Save to Folder ->");
        }

        CropImageView ivPreview = findViewById(R.id.ivDpSet);

        findViewById(R.id.tvRotateDp).setOnClickListener(view -> rotateImage(ivPreview,view));
        findViewById(R.id.tvSaveDp).setOnClickListener(view -> onSaveClicked(ivPreview,view));
        findViewById(R.id.tvCancel).setOnClickListener(view -> cancelDpSettings(rl,view));

    }

    /**
     * Dropping the pending shared image here means the next camera or picker image is again saved
     * straight into currentDir.
     */
    private void cancelDpSettings(View rl, View view) {
        rl.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.VISIBLE);
        pendingImageUri = null;
    }

    private void rotateImage(CropImageView ivPreview, View view) {
        // Each tap turns the crop image by 90 degrees; four taps return it to its start.
        ivPreview.rotateImage(90);
        messenger.showToast("Rotated ");
    }

    /**
     * The crop is checked for a null bitmap first. A pending shared image goes to
     * saveCroppedToChosenFolder; a camera or picker image is saved into currentDir right away.
     */
    private void onSaveClicked(CropImageView ivPreview , View view) {
        Bitmap bitmap = ivPreview.getCroppedImage();
        if (bitmap != null) {
            if (pendingImageUri!=null) {
                saveCroppedToChosenFolder(ivPreview);
            }else {
                saveCroppedImage(ivPreview);
            }
        } else {
            messenger.showAlert("Something went wrong ..!!");
        }
    }

    /**
     * The bitmap is taken now, before the crop panel is hidden. The user then browses to a folder
     * and taps the save-here panel, which writes into whatever currentDir is at that tap; on
     * failure the panel stays so the user can try again.
     */
    private void saveCroppedToChosenFolder(CropImageView ivPreview) {
        Bitmap bitmap = ivPreview.getCroppedImage();
        dpPanel.setVisibility(View.GONE);
        galleryPanel.setVisibility(View.VISIBLE);
        saveHerePanel.setVisibility(View.VISIBLE);
        messenger.showAlert("Chose the folder to save..");
        saveHerePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveBitmap(bitmap)) {
                    dpPanel.setVisibility(View.GONE);
                    galleryPanel.setVisibility(View.VISIBLE);
                    messenger.showToast("Success, Image Saved ");
                    // Clearing the pending URI ends the shared-image flow, so the save label and
                    // back handling return to their normal paths.
                    pendingImageUri = null;
                    showFolder(currentDir);
                    saveHerePanel.setVisibility(View.GONE);
                } else {
                    messenger.showAlert(  "Could not save as file !");
                }
            }
        });
    }

    private void saveCroppedImage(CropImageView ivPreview) {
        Bitmap bitmap = ivPreview.getCroppedImage();

        if (saveBitmap(bitmap)) {
            dpPanel.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
            messenger.showToast("Success, Image Saved ");
            showFolder(currentDir);
        } else {
            messenger.showAlert(  "Could not save as file !");
        }
    }


    /**
     * currentDir is set first so the breadcrumb and later saves use the new folder. Every entry is
     * listed, folders and files of any type, with no filter; listFiles returns null when the path
     * is not a readable directory, which leaves the grid empty.
     */
    final void showFolder(File folder) {
        currentDir = folder;
        File[] files = folder.listFiles();
        String[] raw = folder.list();
        List<File> result = new ArrayList<>();
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        imageAdapter.setItems(result);
        updateBreadcrumb(currentDir);
    }

    /**
     * Builds one crumb per folder from the root down. Example: with root "/r/img" and folder
     * "/r/img/trip", split gives "", "r", "img", "trip", and the growing prefixes are "/", "/r/",
     * "/r/img/", "/r/img/trip/". Only the last two contain the root path, so the crumbs are img
     * and trip, and folders above the root never appear.
     */
    private void updateBreadcrumb(File folder) {
        String path = folder.getAbsolutePath();
        String[] pathParts = path.split("/");
        String finalRoot = rootDir.getAbsolutePath();
        String firstParts = folder.getAbsolutePath();
        ArrayList<FolderItem> folders = new ArrayList<>();
        String tempPathTo = "";
        StringBuilder sb = new StringBuilder();
        for (String str : pathParts) {
            sb.append(str).append("/");
            tempPathTo = sb.toString();
            if (tempPathTo.contains(finalRoot)) {
                folders.add(GalleryFileUtils.fromFile(new File(tempPathTo)));
            }
        }
        currentFolderLabel.setText("📁▶ " + folder.getName());
        folderAdapter.setFolders(folders);
    }

    // ─────────────── IMAGE SAVE ───────────────
    private boolean saveBitmap(Bitmap bitmap) {
        // A new JPEG file with a unique name is made in currentDir and written at quality 100. The
        // method returns compress's own result, so false means encoding failed, and an IOException
        // shows an alert and also returns false.
        tempImageFile = FileHelper.createImageFile(currentDir,messenger.uniqueName(),".jpg");
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(tempImageFile));
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return written;
        } catch (IOException e) {
            messenger.showAlert( e.getMessage());
            return false;
        }
    }

    /**
     * Copies the URI's bytes in 1 KB chunks into a new .pdf file in currentDir, and
     * try-with-resources closes both streams even when the copy fails. Success hides the save-here
     * panel and clears pendingPdfUri; any exception, such as an unreadable URI, is shown as an
     * alert and returns false.
     */
    private boolean savePdfFromUri(Uri uri) {
        tempImageFile = FileHelper.createPdfFile(currentDir,messenger.uniqueName(),".pdf");
        try {
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(tempImageFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            saveHerePanel.setVisibility(View.GONE);
            pendingPdfUri = null;
            return true;
        } catch (Exception e) {
            messenger.showAlert( e.getMessage());
            return false;
        }
    }

    /**
     * Does the same copy into a fresh cache file. Its result only decides which toast
     * handleIncomingPdf shows.
     */
    private boolean copyPdfToCache(Uri uri) {
        tempImageFile = FileHelper.createTempCacheFile(activityContext);
        try {
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(tempImageFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            return true;
        } catch (Exception e) {
            messenger.showAlert( e.getMessage());
            return false;
        }
    }

    // ─────────────── BACK ───────────────
    private boolean isInSubFolder() {
        // Both conditions must hold: the path is not the root and the gallery panel is showing, so
        // a back press over another panel is not taken as going up.
        return !currentDir.getAbsolutePath().equals(rootPath)
                && galleryPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * getParentFile returns null only at the top of the path; then closeIfRoot decides whether the
     * activity finishes.
     */
    private void goUp(boolean closeIfRoot) {
        File parent = currentDir.getParentFile();
        if (parent != null) {
            showFolder(parent);
        } else {
            if (closeIfRoot) {
                finish();
            }
        }
    }

    /**
     * Opens a content chooser limited to application/pdf; the result comes back under
     * pdfRequestCode.
     */
    private void pickPdf() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, pdfRequestCode);
    }

    private void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // This is set before the type check, so a non-image share also leaves pendingImageUri
            // non-null.
            pendingImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            messenger.showInfo( "File received : " + pendingImageUri);
            if (type.startsWith("image/")) {
                galleryPanel.setVisibility(View.GONE);
                dpPanel.setVisibility(View.VISIBLE);
                pendingImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                dpPanel.setVisibility(View.VISIBLE);
                galleryPanel.setVisibility(View.GONE);
                CropImageView ivImage = findViewById(R.id.ivDpSet);
                ivImage.setImageUriAsync(pendingImageUri);
                showDpSettings();
            } else {
                pendingPdfUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                handleIncomingPdf();
            }
        } else {
            messenger.showToast("Nothing Received");
        }
    }

    /**
     * Requires pendingPdfUri. The file is copied to cache and the save-here panel is shown whether
     * or not that copy worked; a tap then copies from the URI into the current folder.
     */
    private void handleIncomingPdf() {
        if (pendingPdfUri == null) {
            messenger.showInfo( "File info not found");
            return;
        }

        if (copyPdfToCache(pendingPdfUri)) {
            pdfPanel.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
            messenger.showToast("Chose Folder");
        } else {
            messenger.showToast("No Pdf type found");
        }
        saveHerePanel.setVisibility(View.VISIBLE);
        saveHerePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is read again from pendingPdfUri at the time of the tap, not from the
                // cache copy.
                if (savePdfFromUri(pendingPdfUri)) {
                    messenger.showToast("Saved");
                    showFolder(currentDir);
                    pendingPdfUri = null;
                    saveHerePanel.setVisibility(View.GONE);
                } else {
                    messenger.showToast("Something went wrong");
                }
            }
        });
    }

    // ─────────────── RESULT ───────────────
    @Override
    protected void onActivityResult(int i, int i2, Intent iData) {
        super.onActivityResult(i, i2, iData);
        if (i == 123) {
            // Picker success is tested as i2 != 0, meaning any code other than RESULT_CANCELED,
            // and the result must carry data.
            if (i2 != 0 && iData != null) {
                dpPanel.setVisibility(View.VISIBLE);
                galleryPanel.setVisibility(View.GONE);
                CropImageView ivDpSet = findViewById(R.id.ivDpSet);
                ivDpSet.setImageUriAsync(iData.getData());
                showDpSettings();
                return;
            }
        } else if (i == 143) {
            if (i2 == RESULT_OK) {
                dpPanel.setVisibility(View.VISIBLE);
                galleryPanel.setVisibility(View.GONE);
                CropImageView ivDpSet = findViewById(R.id.ivDpSet);
                // The camera result carries no image data, so the picture is read from cameraFile,
                // where the capture intent wrote it.
                ivDpSet.setImageUriAsync(Uri.fromFile(cameraFile));
                showDpSettings();
                return;
            }
        }else if (i == cropRequestCode) {
            if (i2 == RESULT_OK ) {
                CropImageView ivDpSet = findViewById(R.id.ivDpSet);
                ivDpSet.setImageUriAsync(Uri.fromFile(cameraFile));
                List<CropImageView> cropImageViewList = new ArrayList<>();
                cropImageViewList.add(ivDpSet);
                // Writes the crop view's image into tempCropDir with ViewImageSaver; once saved,
                // the save-here panel lets the user pick a destination folder.
                fa.ViewImageSaver.getInstance().saveViews(
                        cropImageViewList,
                        tempCropDir.getAbsolutePath(), new fa.ViewImageSaver.Callback() {
                            @Override
                            public void onSaved(File file) {//On success
                                messenger.showToast("Chose folder..");
                                galleryPanel.setVisibility(View.VISIBLE);
                                saveHerePanel.setVisibility(View.VISIBLE);
                                saveHerePanel.setOnClickListener(view -> saveTempCrop(view));
                            }

                            @Override
                            public void onError(Exception e) {//On error
                                if (e!= null){
                                    messenger.showInfo(e.getLocalizedMessage());
                                }
                            }

                            private void saveTempCrop(View view) {
                                if (savePdfFromUri(Uri.fromFile(cameraFile))){
                                    showFolder(currentDir);
                                    messenger.showToast("saved !!");
                                }else {
                                    messenger.showToast("something went wrong !!");
                                }
                            }
                        });
                messenger.showToast("data received");
                return;
            }
        }else if (i == pdfRequestCode) {
            if (i2 != RESULT_CANCELED && iData != null) {
                pendingPdfUri = iData.getData();
                handleIncomingPdf();
            } else {
                messenger.showToast("Cancelled !!");
            }
            return;
        } else {
            return;
        }
        messenger.showToast("Cancelled !!");
        showImageSourceDialog();
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.rlClosePr1).getVisibility() == View.VISIBLE) {
            findViewById(R.id.rlClosePr1).setVisibility(View.GONE);
        }else if (pdfPanel.getVisibility()==View.VISIBLE){
            pdfPanel.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
        }else if (isInSubFolder()) {
            goUp(true);
        }else if (findViewById(R.id.rlSaveHere).getVisibility()==View.VISIBLE){
            findViewById(R.id.rlSaveHere).setVisibility(View.GONE);
            pendingImageUri = null;
            pendingPdfUri = null;
        }
        else if (pendingPdfUri!=null){
            pdfPanel.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
            pendingPdfUri = null;
        }
        else if (pendingImageUri!=null){
            dpPanel.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
            pendingImageUri = null;
        }
        else super.onBackPressed();
    }

}
