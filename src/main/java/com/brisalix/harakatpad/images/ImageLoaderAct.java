/*
 * Lets the user pick an image from the gallery or receive one shared with ACTION_SEND, previews
 * it, and uploads it as a multipart HTTP request. Each upload is recorded as a Note in Firestore's
 * allImgsRef. Up to 100 recent notes are listed in a two-column grid. Both ways in resolve a real
 * file path when possible; otherwise saveTempImage decodes, scales and saves a local copy. Either
 * way, the create button is then rebound so it uploads that file under a time-based name. The
 * shared notes list is filled by loadNotes, extended by a successful upload and rendered by
 * showNotes.
 */
package com.brisalix.harakatpad.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.Note;
import com.brisalix.harakatpad.fast.NoteF;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;

import paths.UriPathResolver;

public class ImageLoaderAct
         extends AppCompatActivity {

    /**
     * Refers to the activity itself; used as the Context for Glide, helpers and file paths.
     */
    private Context appContext = this;
    private ImageView imageView;
    private RecyclerView tempRecycler;


    // dialog sheet defaults
    private AppDialogHelper uiHelper;
    private FirebaseManager dataHelper;
    private PhotoNoteAdapter adapter;
    private PhotoView previewView;
    private Uri selectedUri;

    /**
     * Name of the scaled copy that saveTempImage writes into the app's files directory, so each
     * new copy overwrites the last.
     */
    private String tempFileName = "selected.gif";
    /**
     * Sent as the upload's type parameter. uploadImage replaces it with the file name's suffix
     * including the dot, for example ".png". A name without a dot makes substring(-1) throw, and
     * the previous value is kept.
     */
    private String extension = "gif";
    private ArrayList<Note> notes;
    private ActionBar sheet;

    /**
     * Replaces notes with a new list and reads the 100 most recently updated image notes. Only a
     * non-empty result is rendered. An empty result leaves the grid showing whatever it showed
     * before and only reports it in a dialog.
     */
    private void loadNotes() {


        notes = new ArrayList<>();

        dataHelper.allImgsRef
                 .orderBy("updated", Query.Direction.DESCENDING)
                 .limit(100L)
                 .get()
                 .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                     @Override
                     public void onSuccess(QuerySnapshot documentSnapshots) {

                         if (!documentSnapshots.isEmpty()) {

                             notes.clear();
                             for (DocumentSnapshot docRef : documentSnapshots.getDocuments()) {

                                 Note note = docRef.toObject(Note.class);
                                 // A document that maps to null is skipped; the note's id is taken
                                 // from the document id.
                                 if (note == null) continue;
                                 note.id = docRef.getId();
                                 notes.add(note);

                             }
                             showNotes();


                         }
                         else {
                             uiHelper.dismissProgress();
                             uiHelper.showInfoDialog("onFailure\n" + "qds is empty");
                         }

                     }

                 })
                 .addOnFailureListener(new OnFailureListener() {
                     @Override
                     public void onFailure(@NonNull Exception e) {
                         uiHelper.dismissProgress();
                         uiHelper.showInfoDialog("onFailure\n" + e.getLocalizedMessage());
                     }
                 });
    }

    /** The loaded notes as image rows; tapping one shows it in the preview, which Back closes. */
    private void showNotes() {
        // A new adapter is built on every call instead of updating the old one. Only image taps do
        // anything; the like, share and long-press callbacks are empty.
        ArrayList<NoteF> rows = new ArrayList<>();
        for (Note loaded : notes) rows.add(new NoteF().note2NoteF(loaded));
        adapter = new PhotoNoteAdapter(appContext, rows, new PhotoNoteAdapter.PhotoActionListener() {
            public void onLikeClicked(NoteF note, int position) { }

            public void onShareClicked(NoteF note, int position) { }

            public void onLongPress(NoteF note, int position) { }

            public void onImageClicked(NoteF note, int position, PhotoView photoView) {
                // Back hides this preview again before it would close the activity.
                previewView.setVisibility(View.VISIBLE);
                Glide.with(appContext).load(note.content).into(previewView);
            }
        });
        tempRecycler.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by the gallery chooser started in onCreate.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) return;
            try {

                Uri uri = data.getData();

                // Without storage permission the picked image is silently ignored.
                if (uiHelper.checkStoragePermission()) {
                    // from path

                    String resolvedPath = new UriPathResolver().getPath(appContext, uri);
                    File uploadFile;
                    if (resolvedPath != null) {
                        uploadFile = new File(resolvedPath);
                    } else {
                        // No file path behind the Uri: its content is copied, as for a shared image.
                        selectedUri = uri;
                        // selectedUri must be set before this call, because saveTempImage reads
                        // the field rather than taking the Uri as an argument.
                        uploadFile = saveTempImage();
                    }
                    // Null means decoding or saving failed, and saveTempImage has already shown
                    // the error.
                    if (uploadFile == null) return;


                    Glide.with(appContext).load(uploadFile).into(imageView);


                    sheet.setTitle(uploadFile.getName());
                    // Size in whole KiB by integer division; for example, 5000 bytes shows as 4
                    // kb.
                    sheet.setSubtitle(uploadFile.getName() + "\n" + uploadFile.length() / 1024 + " kb");

                    // Each new image replaces the create button's listener, so only the latest
                    // file is uploaded.
                    findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String fileName = uiHelper.getFormattedTime();
                            uploadImage(uploadFile, fileName, false);
                        }
                    });

                }

            } catch (URISyntaxException e) {
                uiHelper.showInfoDialog(e.getLocalizedMessage());
            }

        }


    }


    @Override
    public void onBackPressed() {
        if (previewView.getVisibility() == View.VISIBLE) {
            previewView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Decodes selectedUri, scales it to at most 350 pixels wide while keeping the aspect ratio,
     * and saves it under tempFileName. For example, 1000x800 becomes 350x280, while a
     * 300-pixel-wide image keeps its size. It returns the saved file, or null when saving fails or
     * any exception is thrown, in which case the exception message is shown.
     */
    private File saveTempImage() {

        try {


            ImageView temp = new ImageView(appContext);

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
            temp.setImageBitmap(bitmap);

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            float target_width = bitmap.getWidth();
            float target_height = bitmap.getHeight();

            // resize to width 350px keep aspect ratio
            if (width > 350) {
                // Float division keeps the ratio; 350 / 1000 * 800 gives 280, truncated to an int
                // when passed on.
                target_height = 350 / width * height;
                target_width = 350;

            }


            Bitmap resized = BitmapScaler.scaleBitmap(bitmap, (int) target_width, (int) target_height, BitmapScaler.ScaleType.CROP);


            uiHelper.showInfoDialog(selectedUri.toString());


            if (uiHelper.saveBitmap(resized, tempFileName)) {

                return new File(appContext.getFilesDir(), tempFileName);
            }


        } catch (Exception e) {
            uiHelper.showInfoDialog(e.getMessage());
        }


        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_image_opt);

        uiHelper = new AppDialogHelper(appContext);
        dataHelper = new FirebaseManager(appContext);
        // A user who is not signed in only gets a dialog; the activity still loads notes and
        // accepts images.
        if (!dataHelper.signedIn) {
            uiHelper.showInfoDialog("Not Logged in");
        }


        sheet = getSupportActionBar();


        new File(appContext.getFilesDir(), tempFileName);


        imageView = findViewById(R.id.ivAddPhotoDialog);
        tempRecycler = findViewById(R.id.rvImageTemp);
        previewView = findViewById(R.id.pvPreview);


        // Two-column vertical staggered grid for the note list.
        if (tempRecycler != null) {

            final StaggeredGridLayoutManager gLayoutManager =
                     new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            tempRecycler.setLayoutManager(gLayoutManager);

        }
        loadNotes();

        findViewById(R.id.ivAddPhotoDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intentGallery = new Intent();
                intentGallery.setType("image/*");
                intentGallery.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image comes back through onActivityResult with request code 101.
                startActivityForResult(Intent.createChooser(intentGallery, "Select Pictures"), 101);


            }
        });


        findViewById(R.id.tvRotateLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping this view toggles whether the image view is shown.
                if (imageView.getVisibility() == View.VISIBLE) {

                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }


            }
        });

        findViewById(R.id.tvRotateRight).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                // A long press reloads the note list from Firestore.
                loadNotes();
                return true;
            }
        });


        // Runs last because the shared-image path uses imageView, sheet and the create button,
        // which must already be bound.
        handleSharedIntent();

    }

    private void handleSharedIntent() {

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a type is handled, and only image types are shown. For other
        // types, selectedUri is set but nothing else happens.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (type.startsWith("image/")) {


                selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                try {


                    if (uiHelper.checkStoragePermission()) {
                        // from path

                        String resolvedPath = new UriPathResolver().getPath(appContext, selectedUri);

                        File shared;

                        if (resolvedPath != null) {

                            shared = new File(resolvedPath);
                        } else {
                            shared = saveTempImage();
                        }
                        if (shared != null) {


                            ((RequestBuilder) Glide.with(appContext).load(shared).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(imageView);


                            sheet.setTitle(shared.getName());
                            sheet.setSubtitle(shared.getName() + "\n" + shared.length() / 1024 + " kb");

                            // Same binding as the gallery path: the create button uploads this
                            // shared file under a time-based name.
                            findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    String fileName = uiHelper.getFormattedTime();
                                    uploadImage(shared, fileName, false);
                                }
                            });
                        }


                    }

                } catch (Exception e) {
                    uiHelper.showInfoDialog(e.getMessage());
                }
            }
        }
    }

    /**
     * Stops with a dialog when the name is null or uiHelper.getBooleanValue() is false. Otherwise
     * it shows a placeholder drawable and uploads the file as multipart field "file". On a
     * successful response it stores a Note keyed by the file name and locks the create button.
     */
    public void uploadImage(File imageFile, String fileName, boolean isProfile) {

        if (fileName == null) {
            uiHelper.showInfoDialog("null name");
            return;
        }
        if (!uiHelper.getBooleanValue()) {
            uiHelper.showInfoDialog("No Internet");
            return;
        }


        try {
            String pic_name = imageFile.getName();
            extension = pic_name.substring(pic_name.lastIndexOf("."));
        } catch (Exception e) {
            // keep the previous extension
        }


        Glide.with(appContext)
                 .load(R.drawable.downloading2)
                 .into(imageView);


        uiHelper.showInfoDialog("http://images.example/upload_image.php?" +
                 "name=" + fileName + "&type=" + extension);

        // The file name is URI-encoded here; the extension is appended as it stands.
        AndroidNetworking.upload("http://images.example/upload_image.php?" +
                 "name=" + Uri.encode(fileName) + "&type=" + extension)
                 .addMultipartFile("file", imageFile) //for gif.
                 .setPriority(Priority.HIGH)
                 .build()
                 .setUploadProgressListener(new UploadProgressListener() {
                     @Override
                     public void onProgress(long bytesUploaded, long totalBytes) {

                     }
                 })
                 .getAsString(new StringRequestListener() {
                     @Override
                     public void onError(ANError error) {
                         uiHelper.showInfoDialog(error.getMessage());
                     }

                     // The body must be JSON with a boolean "success" and a string "message". If
                     // either is missing, a JSONException is thrown, a dialog shows the raw
                     // response and the paste drawable replaces the image.
                     @Override
                     public void onResponse(String response) {

                         try {
                             JSONObject obj = new JSONObject(response);
                             boolean success = obj.getBoolean("success");
                             String message = obj.getString("message");

                             uiHelper.showShortMessage("uploading 60%");
                             if (success) {

                                 // The stored image address is built from the same unencoded file
                                 // name that also serves as the Firestore document id.
                                 String fileUrl = "http://images.example/photo.php?img=" + fileName;

                                 Note note =
                                          new Note(fileName, fileName, fileUrl,
                                                   dataHelper.userUid,
                                                   "image", "private", uiHelper.getTimestamp());

                                 // The list is updated only after the Firestore write succeeds; a
                                 // failed write has no handler. showNotes redraws only if a grid
                                 // was already built, otherwise the note just waits in notes.
                                 dataHelper.allImgsRef.document(fileName)
                                          .set(note, SetOptions.merge())
                                          .addOnSuccessListener(new OnSuccessListener<Void>() {
                                              @Override
                                              public void onSuccess(Void aVoid) {

                                                  notes.add(0, note);
                                                  if (adapter != null) showNotes();

                                              }
                                          });


                                 Glide.with(appContext)
                                          .load(fileUrl)
                                          .into(imageView);


                                 // After a successful upload the create button only reports that
                                 // the file was already uploaded, so the same file is not sent
                                 // twice.
                                 findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         uiHelper.showInfoDialog("Already uploaded !!");
                                     }
                                 });


                                 return;
                             }
                             // Reached when "success" is false: the raw response is shown and the
                             // paste drawable replaces the image below.
                             uiHelper.showInfoDialog(response);


                         } catch (JSONException e) {
                             uiHelper.showInfoDialog(response + "\n" + e.getMessage());
                         }

                         Glide.with(appContext)
                                  .load(R.drawable.paste)
                                  .into(imageView);

                     }
                 });

    }

}
