/*
 * Drives a quiz home screen. It shows the signed-in user's profile from a cached JSON copy or a
 * Firestore user document, and lets the user rename, replace or delete the profile picture. It
 * also shows the live quiz state with a countdown, lists the last winners and toggles a messaging
 * topic subscription. onCreate builds the helpers and wires the views, then loads the update_info
 * document and the profile; onResume redraws the stored quiz and reloads the profile on each auth
 * report. The user field, its JSON copy in prefs and the dp URI in prefs are shared state, and
 * each successful Firestore write of user is followed by re-caching its JSON. A picked image flows
 * through the crop view, a 300x300 JPEG file, a multipart upload and finally a write of the dp
 * field.
 */
package com.brisalix.harakatpad.quizz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.images.BitmapScaler;
import com.brisalix.harakatpad.user.UserQ;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import account.LogoutDialog;
import cleanup.DpDeleter;
import app.dialog.AppDialogHelper;
import app.dialog.FirebaseManager;
import app.messaging.FcmSender;
import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

import com.squareup.picasso.Callback;

import files.DpFileStore;

import com.androidnetworking.interfaces.StringRequestListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class QuizHomeAct extends base.BaseActivity
{
    /**
     * Request code passed with the gallery intent started in launchImagePicker.
     */
    private static final int IMAGE_PICK_CODE = 1;
    FirebaseManager session;
    private PreferenceStore prefs;
    /**
     * The activity itself serves as the Context for dialogs, image loaders and helper classes.
     */
    Context context = this;
    /**
     * Current profile, null until it is read from the cache, fetched or built by createUserDb.
     * Every write path changes this object first and then sends it with a merge.
     */
    private UserQ user;
    View liveQuizLayout, resultsLayout;
    TextView nameText, mailText, liveTitleText, liveSubTitleText, mobileText;
    SwitchMaterial notifySwitch;
    CircleImageView profileImage;
    private DpFileStore imageFile;
    private ProgressBar uploadProgress;
    private FirebaseMessaging messaging;
    private RecyclerView resultsList;
    private PlayerAdapter playersAdapter;
    /**
     * Sent as the type query parameter of the upload, matching the JPEG format that saveBitmap
     * writes.
     */
    private String imageExtension = ".jpg";
    AppDialogHelper logger;
    private DateUtils timeFormatter;
    CountDownTimer countDownTimer;
    /**
     * Replaced by startCountdown before any timer starts; onTick lowers it by one per tick.
     */
    long remainingSeconds = 20;
    /**
     * Kept so that onResume can redraw the quiz state and restart the countdown that onPause
     * cancelled.
     */
    QuizPack quizPack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_quiz_home);
        session = new FirebaseManager(this);
        prefs = session.prefs;
        logger = new AppDialogHelper(this);
        imageFile = new DpFileStore(this);
        messaging = FirebaseMessaging.getInstance();
        timeFormatter = new DateUtils();
        // initViews has to run before the loaders, because the callbacks of fetchUpdateInfo and
        // loadProfile write into the views it looks up.
        initViews();
        fetchUpdateInfo();
        loadProfile();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (quizPack != null)
        {
            // The timer was cancelled in onPause or onStop, so redrawing here starts a fresh
            // countdown from the current remaining time.
            showLiveQuiz(quizPack);
        }
        // Each auth state report reloads the profile through onSessionChanged.
        session.updateAuthState(this::onSessionChanged);
    }

    /**
     * Resets the picture to the default drawable, then fills the profile from the cached JSON when
     * it belongs to the current uid. Otherwise it fetches from Firestore, or shows login prompts
     * when signed out.
     */
    private void loadProfile()
    {
        try
        {
            // NO_STORE keeps this default out of Picasso's memory cache. Exceptions are swallowed
            // so that a failing load never stops the profile code below.
            Picasso.get().load(R.drawable.user_account)
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.user_account)
                .error(R.drawable.user_account)
                .into(profileImage);
        }
        catch (Exception e)
        {
        }
        if (session.signedIn && session.currentUser != null)
        {
            user = UserQ.ConvertJsonStringToUser(prefs.getUserJson());
            // The cache is trusted only when its user field matches the session uid, so JSON left
            // by another account triggers a fresh fetch.
            if (user != null && user.user.equals(session.userUid))
            {
                showUserInfo();
            } else
            {
                // A failed fetch is only logged, so the name and mail views keep their layout
                // text.
                session.usersQRef.document(session.userUid).get().addOnSuccessListener(this::onUserLoaded).addOnFailureListener(this::onUserLoadFailed);
            }
        } else
        {
            nameText.setText("Click To Login");
            mailText.setText("Mail");
            mobileText.setText("Mobile");
        }
    }

    private void onUserLoaded(DocumentSnapshot dss)
    {
        // A missing document, or one that does not map to UserQ, falls through to createUserDb,
        // which writes a new document for this uid.
        if (dss != null && dss.exists())
        {
            user = dss.toObject(UserQ.class);
            if (user != null)
            {
                prefs.setUserJson(user.toJsonString());
                showUserInfo();
                return;
            }
        }
        createUserDb();
    }

    private void onUserLoadFailed(Exception e)
    {
        if (logger.getBooleanValue())
        {
            logger.logDebug(e.getLocalizedMessage());
        }
    }

    /**
     * Loads the stored picture and reconciles it with the value kept in prefs, then fills the
     * name, phone and mail views. Phone and mail rows are hidden when their value is null or
     * empty.
     */
    private void showUserInfo()
    {
        // Guarantees a non-null value, so the equals and startsWith calls in the Picasso callbacks
        // cannot throw.
        if (prefs.getDpUri() == null)
        {
            prefs.setDpUri("");
        }
        try
        {
            Picasso.get().load(user.dp)
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.loading)
                .error(R.drawable.user_account)
                .into(profileImage, new Callback()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        // A load failure pushes "deleted" only when prefs already says "deleted"
                        // and the document still holds something else.
                        if (!user.dp.equals(prefs.getDpUri()) && prefs.getDpUri().equals("deleted"))
                        {
                            updateDpField("deleted");
                        }
                    }

                    @Override
                    public void onSuccess()
                    {
                        // When the document and prefs differ, prefs wins: an http address is
                        // written to Firestore, or "deleted" is. For example, prefs holding a
                        // newly uploaded address while the document holds an older one sends the
                        // new address.
                        if (!user.dp.equals(prefs.getDpUri()) && prefs.getDpUri().startsWith("http"))
                        {
                            updateDpField(prefs.getDpUri());
                        } else if (!user.dp.equals(prefs.getDpUri()) && prefs.getDpUri().equals("deleted"))
                        {
                            updateDpField("deleted");
                        }
                    }
                });
        }
        catch (Exception e)
        {
            //ignore...
        }
        nameText.setText(user.name == null || user.name.isEmpty() ? "{ add display name }" : user.name);
        if (user.phone != null && !user.phone.isEmpty())
        {
            mobileText.setText(user.phone);
        } else
        {
            mobileText.setVisibility(View.GONE);//no mobile shown
        }
        if (user.mail != null && !user.mail.isEmpty())
        {
            // Keeps the document's verify flag equal to session.anonymous. A mismatch triggers a
            // merge write and, on success, a re-cache of the JSON.
            if (session.anonymous != user.verify)
            {
                user.verify = session.anonymous;
                user.updated = session.getServerTime();
                session.usersQRef.document(session.userUid).set(user, SetOptions.merge()).addOnSuccessListener(this::saveUserToDb);
            }
            // Only when session.anonymous is false does the mail get the suffix and a click
            // handler that opens the verification dialog.
            if (session.anonymous)
            {
                mailText.setText(user.mail);//no verify sign
            } else
            {
                mailText.setText(user.mail + " (Verify)");
                mailText.setOnClickListener(this::showVerifyEmailDialog);//verify sign
            }
        } else
        {
            mailText.setVisibility(View.GONE);
        }
    }

    private void showVerifyEmailDialog(View v)
    {
        new AlertDialog.Builder(context)
            .setTitle("Verify Email")
            .setMessage("You will receive a verification link in your mail, just open that link will verify your account..")
            .setPositiveButton("Receive Verification Mail", this::sendVerificationMail)
            .setNegativeButton("Not Now", null)
            .create()
            .show();
    }

    private void saveUserToDb(Void unused)
    {
        prefs.setUserJson(user.toJsonString());
    }

    private void sendVerificationMail(DialogInterface dialog, int which)
    {
        // session.currentUser is used without a null check here. The click leading here is only
        // set up after loadProfile saw a signed-in session.
        session.currentUser.sendEmailVerification()
            .addOnSuccessListener(this::onEmailSent)
            .addOnFailureListener(this::onEmailFailed);
    }

    private void onEmailSent(Void unused)
    {
        logger.showShortMessage("Email sent, Check your inbox else Junk/Spam Folder");
    }

    private void onEmailFailed(Exception e)
    {
        logger.showShortMessage(e.getLocalizedMessage());
    }

    private void onQuizPackClick(QuizPack quizPack, View v)
    {
        playQuiz(quizPack);
    }

    //--profile settings----------------------------------------------------------------------------------------------

    /**
     * Shows the profile options:
     * change Name,
     * change Image,
     * Remove Image,
     * Log Out.
     * Opens the login dialog when not logged in.
     */
    private void showProfileMenu(View v)
    {
        // The menu labels are read back in onProfileOptionSelected by string matching, so this
        // array and those checks must use the same string resources.
        if (session.signedIn && session.currentUser != null)
        {
            final String[] listItems = new String[]{
                getString(R.string.change_name),
                    getString(R.string.change_prof),
                    getString(R.string.delete_prof),
                    getString(R.string.logout_ac)
            };
            new AlertDialog.Builder(context)
                .setTitle(getString(R.string.account) + session.displayName)
                .setItems(listItems, (dialog, which) -> onProfileOptionSelected(listItems, dialog, which))
                .create()
                .show();
        } else
        {
            // Signed-out users get the LogoutDialog, whose callbacks also cover logging in.
            logoutUser();
        }
    }

    private void onProfileOptionSelected(String[] listItems, DialogInterface d, int which)
    {
        // Matching uses contains in this order, so if one label's text contained another, the
        // earlier check would take the option.
        final String string = listItems[which];
        if (string.contains(getString(R.string.change_name)))
        {
            showEditNameDialog();
        }
        else if (string.contains(getString(R.string.change_prof)))
        {
            showDpPrivacyDialog();
        }
        else
        {
            if (string.contains(getString(R.string.delete_prof)))
            {
                // Null, empty or "deleted" in prefs means there is nothing to delete, so no
                // network call is made.
                if (prefs.getDpUri() == null || prefs.getDpUri().isEmpty() || prefs.getDpUri().equals("deleted"))
                {
                    logger.showShortMessage("No Dp Found !!");
                } else
                {
                    // A true flag is handled as offline here, as the no_internet message shows.
                    if (logger.getBooleanFlag())
                    {
                        logger.showShortMessage(getString(R.string.no_internet));
                    } else
                        deleteDp();
                }
            }
            else if (string.contains(getString(R.string.logout_ac)))
            {
                logoutUser();
            }
        }
    }

    /**
     * this is the main things to do when user confirm for Change Name.
     *
     * @see #showEditNameDialog()
     */
    private void onNameDialogSave(EditText nameInput, DialogInterface d, int which)
    {
        nameInput.getText();
        final String nameString = nameInput.getText().toString();
        // updateName rejects an empty string, so a blank field shows the enter_name message
        // instead of saving.
        updateName(nameString);
    }

    private void onSessionChanged(boolean newState)
    {
        loadProfile();
    }

    /**
     * @param s is the new name entered by user
     */
    private void updateName(String s)
    {
        // Empty input stops here. The text is not trimmed, so input made only of spaces passes.
        if (s.isEmpty())
        {
            logger.showMessage(getString(R.string.enter_name), 1);
            return;
        }
        // Nothing is written while signed out. When signed in, the in-memory user gets the new
        // name at once, while the prefs copy and the name view change only after Firestore
        // confirms the merge.
        if (session.currentUser != null)
        {
            final String nameUpdated = getString(R.string.name_updated);
            user.name = s;
            user.updated = session.getServerTime();
            session.usersQRef.document(session.userUid).set(user, SetOptions.merge()).addOnSuccessListener(v -> onNameSaved(nameUpdated, v));
            logger.showMessage(getString(R.string.name_updated), 1);
        }
    }

    private void onNameSaved(String nameUpdated, Void unused)
    {
        prefs.setUserJson(user.toJsonString());
        logger.showLongMessage(nameUpdated + "  in db !!");
        nameText.setText(user.name);
    }

    /**
     * Swaps in the new user only after the write succeeded. The views are not refreshed here; the
     * next loadProfile shows the data from the cache.
     */
    private void onDbCreated(UserQ userDoc, Void unused)
    {
        user = userDoc;
        prefs.setUserJson(userDoc.toJsonString());
        logger.showLongMessage("Database Created !!");
    }

    private void onDbCreateFailed(Exception e)
    {
        logger.showLongMessage("Unsuccessful Db Creation !!");
    }

    /**
     * @see #updateName(String)
     * @see #updateDpField(String)
     */
    private void createUserDb()
    {
        // Builds a first document for the current uid: a placeholder name, the session's display
        // name in the mail field, and the token and version from prefs. session.currentUser must
        // be non-null, which loadProfile checked before fetching.
        final UserQ userQ = new UserQ();
        userQ.name = "{To be Added}";
        userQ.mail = session.displayName;
        userQ.phone = session.phoneNumber;
        // Both id and user hold the uid; loadProfile compares the user field with session.userUid
        // before trusting the cache.
        userQ.id = userQ.user = session.currentUser.getUid();
        userQ.verify = session.currentUser.isEmailVerified();
        userQ.created = logger.getTimestamp();
        userQ.last = logger.getTimestamp();
        userQ.updated = session.getServerTime();
        userQ.token = prefs.getFbToken();
        userQ.version = prefs.getVersionCode();
        userQ.app = logger.getPackageName().replaceAll("/.", "_");
        // Merged under session.userUid; onDbCreated caches this same object only on success.
        session.usersQRef.document(session.userUid).set(userQ, SetOptions.merge())
            .addOnSuccessListener(v -> onDbCreated(userQ, v))
            .addOnFailureListener(this::onDbCreateFailed);
    }

    private void logoutUser()
    {
        // Every outcome calls recreate, so onCreate reloads everything. Logging in or out also
        // blanks the cached dp value, while cancelling blanks only the user JSON.
        LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.setCallback(new LogoutDialog.LogoutCallback()
        {
            @Override
            public void onLoggedOut()
            {
                clearPrefs();
                recreate();
            }

            @Override
            public void onLoggedIn()
            {
                clearPrefs();
                recreate();
            }

            @Override
            public void onCancelled()
            {
                prefs.setUserJson("");
                recreate();
            }
        });
        logoutDialog.show(getSupportFragmentManager(), "");
    }

    private void clearPrefs()
    {
        // Both cached values are blanked rather than removed; showUserInfo then treats an empty dp
        // value as neither an http address nor "deleted".
        prefs.setUserJson("");
        prefs.setDpUri("");
    }

    private void deleteDp()
    {
        // Removes the server image named user_img_<uid> through DpDeleter. On success it marks the
        // value "deleted" in prefs and in the document, removes the local file and resets the
        // view. The document write is keyed by user.id, which createUserDb sets to the uid.
        new DpDeleter(context).delete("user_img_" + session.userUid, new DpDeleter.DeleteCallback()
        {
            @Override
            public void onError(String message)
            {
                logger.showShortMessage(message);
            }

            @Override
            public void onDeleted()
            {
                prefs.setDpUri("deleted");
                user.dp = "deleted";
                user.updated = session.getServerTime();
                session.usersQRef.document(user.id).set(user, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void unused)
                    {
                        try
                        {
                            // Local file removal is best effort; any exception is ignored so that
                            // the UI update below still runs.
                            if (imageFile.file.exists())
                            {
                                imageFile.file.delete();
                            }
                        }
                        catch (Exception e)
                        {
                        }
                        prefs.setUserJson(user.toJsonString());
                        logger.showShortMessage("DP Deleted !!");
                        Picasso.get().load(R.drawable.user_account).into(profileImage);
                        // Writes "deleted" again through updateDpField, which also re-caches the
                        // JSON and shows the changed message.
                        updateDpField("deleted");
                    }
                }).addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        logger.showShortMessage(e.getLocalizedMessage());
                    }
                });
            }
        });
    }

    private void showEditNameDialog()
    {
        // Text, filter and focus are applied after show. The LengthFilter caps input at 33
        // characters, and setSelection places the cursor after the existing name. user must
        // already be loaded, since user.name is read here.
        final EditText nameInput = new EditText(this);
        final AlertDialog nameDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.edit_name)
            .setMessage(R.string.new_name)
            .setView(nameInput)
            .setPositiveButton(getString(R.string.save), (dialog, which) -> onNameDialogSave(nameInput, dialog, which))
            .setNegativeButton(getString(R.string.cancel), null)
            .create();
        // Colours both buttons once the dialog is shown, which is when getButton can return them.
        nameDialog.setOnShowListener(QuizHomeAct::styleDialogButtons);
        nameDialog.show();
        nameInput.setText(user.name);
        nameInput.setSelection(nameInput.getText().toString().length());
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setPadding(18, 8, 8, 8);
        nameInput.setSingleLine();
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(33);
        nameInput.setFilters(FilterArray);
        nameInput.requestFocus();
    }

    private static void styleDialogButtons(DialogInterface d)
    {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(Color.parseColor("#0000ff"));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(Color.parseColor("#0000ff"));
    }

    private void updateDpField(String uri)
    {
        // Merges the whole user object with the new value and a server time; on success
        // onDpChanged re-caches the JSON. Callers pass an http address or "deleted".
        user.dp = uri;
        user.updated = session.getServerTime();
        session.usersQRef.document(session.userUid).set(user, SetOptions.merge()).addOnSuccessListener(this::onDpChanged);
    }

    private void onDpChanged(Void v)
    {
        prefs.setUserJson(user.toJsonString());
        logger.showLongMessage("dp changed in db !!");
    }

    /**
     * Shows the state of the live quiz: not started yet, finished or live.
     */
    private void showLiveQuiz(QuizPack quizPack)
    {
        // The start and end values are compared directly with logger.getTimestamp(), so all three
        // must share one unit. A future start shows the schedule and starts the countdown, a past
        // end shows the finished text, and otherwise the layout becomes clickable to play. When
        // the end equals the current value exactly, no branch runs and the layout keeps its
        // previous state.
        this.quizPack = quizPack;
        DateUtils dateUtils = new DateUtils();
        long currentSeconds = logger.getTimestamp();

        long startLong = DateUtils.convertTimezoneLong(null, null, quizPack.start);
        long endLong = DateUtils.convertTimezoneLong(null, null, quizPack.end);
        String startLocal = dateUtils.formatDateDisplay(context, null, startLong);
        String endLocal = dateUtils.formatDateDisplay(context, null, endLong);
        if (startLong > currentSeconds)
        {
            liveQuizLayout.setVisibility(View.VISIBLE);
            liveSubTitleText.setVisibility(View.GONE);
            String msg = "International Quiz Game will start at \n" +
                startLocal + "\nto\n" + endLocal;
            liveTitleText.setText(msg);
            // Clearing the listener in the first two branches removes a play click left over from
            // an earlier live state.
            liveQuizLayout.setOnClickListener(null);
            // Must come after setText, because startCountdown prefixes the remaining time to the
            // text it reads from liveTitleText.
            startCountdown(quizPack);
        } else if (endLong < currentSeconds)
        {
            liveQuizLayout.setVisibility(View.VISIBLE);
            liveSubTitleText.setVisibility(View.GONE);
            String msg = "International Game is finished at \n" + endLocal + "\n" + "Waiting for the result to be published";
            liveTitleText.setText(msg);
            liveQuizLayout.setOnClickListener(null);
        } else if (endLong > currentSeconds)
        {
            liveQuizLayout.setVisibility(View.VISIBLE);
            liveTitleText.setText("\uD83D\uDFE2\uD83D\uDFE2 Live \uD83D\uDFE2\uD83D\uDFE2\nGame is Live, Click to Play..");
            liveSubTitleText.setVisibility(View.VISIBLE);
            liveSubTitleText.setText("Play Before:-\n" + endLocal);

            // The lambda captures this pack, so a later call with a new pack replaces the
            // listener.
            liveQuizLayout.setOnClickListener(v -> onQuizPackClick(quizPack, v));
        }
    }


    //--dp settings----------------------------------------------------------------------------------------------

    private boolean onDpLongClick(View v)
    {
        // Only in debug mode does a long press show the prefs value and the document value side by
        // side. It returns true either way, so the long press is consumed.
        if (logger.debugMode)
        {
            try
            {
                new AlertDialog.Builder(context)
                    .setMessage("pref-url: " + prefs.getDpUri() + " \n\nDbUrl: " + user.dp)
                    .create().show();
            }
            catch (Exception e)
            {
                logger.showShortMessage(e.getLocalizedMessage());
            }
        }
        return true;
    }

    private void onDpClick(View v)
    {
        // A tap on the picture acts like a tap on the name, which opens the profile menu.
        nameText.performClick();
    }

    /**
     * Asks the user to accept the profile picture rules before picking an image.
     */
    private void showDpPrivacyDialog()
    {
        // Offline or signed out, no picker opens.
        if (logger.getBooleanFlag() || !session.signedIn)
        {
            logger.showShortMessage("No Internet to upload the dp/Not Login");
        } else
        {
            new AlertDialog.Builder(context)
                .setTitle("Profile Picture Privacy..")
                .setMessage("You can chose pictures from Gallery/Camera. " + "" +
                    "The Picture will be public when You are in the Winners List, " + "" +
                    "So Keep a gentle Image as your Profile picture and the Profile Name also, " + "" +
                    "Otherwise it will be rejected by the app automatically.. Thanks")
                .setPositiveButton("Agreed, Chose Image", this::launchImagePicker)
                .setNegativeButton("Cancel", null)
                .create().show();
        }
    }

    private void launchImagePicker(DialogInterface dialog, int which)
    {
        //pick an image from the gallery
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image arrives in onActivityResult.
        startActivityForResult(galleryIntent, IMAGE_PICK_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is RESULT_CANCELED, so a cancelled pick or missing data shows the error
        // message instead of the editor.
        if (resultCode != 0 && data != null)
        {
            CropImageView cropImageView = findViewById(R.id.ivDpSet);
            //here define how cut i.e. ratio
            cropImageView.setAspectRatio(1, 1);
            //then set the uri which u selected
            cropImageView.setImageUriAsync(data.getData());
            // The image loads asynchronously, so the editor appears right away while the crop view
            // may still be filling in.
            showDpSettings();
        } else
        {
            logger.showShortMessage("Can't read data");
        }
    }

    private void showDpSettings()
    {
        final View dpEditLayout = findViewById(R.id.rlDpSettings);

        dpEditLayout.setVisibility(View.VISIBLE);
        // The notification switch stays hidden while the editor is open; both save and cancel show
        // it again.
        notifySwitch.setVisibility(View.GONE);
        CropImageView cropImageView = findViewById(R.id.ivDpSet);
        cropImageView.setAspectRatio(1, 1);
        final View tvRot = findViewById(R.id.tvRotateDp);
        final View tvSave = findViewById(R.id.tvSaveDp);
        final View tvCancel = findViewById(R.id.tvCancel);
        // Listeners are reassigned on each pick and capture the current crop view and layout.
        tvRot.setOnClickListener(view -> rotateCrop(cropImageView, view));
        tvSave.setOnClickListener(view -> saveCroppedDp(cropImageView, dpEditLayout, view));
        tvCancel.setOnClickListener(view -> cancelDpEdit(dpEditLayout, view));
    }

    private void rotateCrop(CropImageView cropImageView, View viewClicked)
    {
        cropImageView.rotateImage(90);//rotate by 90 degrees
        logger.showLongMessage("Rotating ");
    }

    private void saveCroppedDp(CropImageView cropImageView, View layout, View viewClicked)
    {
        if (cropImageView.getCroppedImage() != null)
        {
            // The crop is fitted into 300x300 before being written, keeping the uploaded file
            // small.
            final Bitmap bitmap = BitmapScaler.scale(cropImageView.getCroppedImage(), 300, 300, BitmapScaler.ScaleType.FIT);
            // The file must be written before uploadDp, which sends imageFile.file as it is on
            // disk.
            saveBitmap(bitmap);
            //hide the layout and switch to the main screen..
            notifySwitch.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            uploadDp();
        } else
        {
            logger.showShortMessage("Something went wrong ..!!");
        }
    }

    /**
     * Hides the dp editor and goes back to the main screen.
     */
    private void cancelDpEdit(View dpEditLayout, View tvCancel)
    {
        dpEditLayout.setVisibility(View.GONE);
        notifySwitch.setVisibility(View.VISIBLE);
    }

    /**
     * this is the cropped bitmap.
     *
     * @return true if the process sucessfully completed..else false.
     */
    private boolean saveBitmap(Bitmap cropped)
    {
        try
        {
            // Writes the bitmap as JPEG at quality 100 over imageFile.file. An IOException shows
            // its message and returns false.
            OutputStream stream = new BufferedOutputStream(new FileOutputStream(imageFile.file));
            boolean written = cropped.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            return written;
        }
        catch (IOException e)
        {
            logger.showShortMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Called after the image file is uploaded: records the update time of the user
     * and sends the new url.
     *
     * @param urlString is the url used to access the image file.
     * @see #uploadDp() the upload code from phone to server.
     */
    private void saveDpUrl(String urlString)
    {
        HashMap<String, Object> dp = new HashMap<>();
        // Only the uid and a timestamp go into the dpUpdatesRef document; the address itself goes
        // to FcmSender along with the uid.
        dp.put("id", session.userUid);
        dp.put("updated", logger.getTimestamp());
        session.dpUpdatesRef.document(session.userUid).set(dp, SetOptions.merge());
        new FcmSender(context).send(session.userUid, urlString);
    }

    /**
     * Sends imageFile.file as the multipart field "file", with user_img_<uid> and the extension in
     * the query, and reports progress through onUploadProgress. The reply must be JSON with a
     * boolean "success" and a string "message". A missing key throws JSONException, which is
     * caught and shown.
     */
    public void uploadDp()
    {
        /**
         * if no internet, dp not process
         */
        if (logger.getBooleanFlag())
        {
            logger.logDebug("No Internet to upload the dp");
            return;
        }
        /**
         * if not logged in, dp not process
         */
        if (session.currentUser == null)
        {
            logger.logDebug("Not login to upload the dp");
            return;
        }
        final String imgName = "user_img_" + session.userUid;

        // Shows a downloading placeholder until the response loads the new file into the view.
        Glide.with(context).load(R.drawable.downloading).into(profileImage);

        logger.showDebugAlert("http://images.example/upload_image.php?name=" + imgName + "&type=" + imageExtension);

        uploadProgress.setVisibility(View.VISIBLE);
        uploadProgress.setIndeterminate(false);
        com.androidnetworking.AndroidNetworking.upload("http://images.example/upload_image.php?name=" + imgName + "&type=" + imageExtension)
            .addMultipartFile("file", imageFile.file/* required file to upload*/).setPriority(com.androidnetworking.common.Priority.HIGH).build()
            .setUploadProgressListener(this::onUploadProgress)
            .getAsString(new StringRequestListener()
            {
                @Override
                public void onError(com.androidnetworking.error.ANError error)
                {
                    uploadProgress.setVisibility(View.GONE);
                    logger.showDebugAlert(error.getMessage());
                }

                @Override
                public void onResponse(String response)
                {
                    uploadProgress.setVisibility(View.GONE);
                    try
                    {
                        JSONObject responseJson = new JSONObject(response);
                        boolean success = responseJson.getBoolean("success");
                        String message = responseJson.getString("message");
                        if (success)
                        {
                            String urlString = "http://images.example/photo.php?img=" + imgName;
                            // NO_CACHE makes Picasso read the just-written file instead of a
                            // cached older picture.
                            Picasso.get().load(imageFile.file)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .error(R.drawable.user_account)
                                .into(profileImage);
                            logger.logDebug("Dp Upload... Finished : " + urlString);
                            // Prefs gets the new address before the document write, so the
                            // prefs-wins check in showUserInfo agrees with the document
                            // afterwards.
                            prefs.setDpUri(urlString);
                            updateDpField(urlString);
                            imageFile.clear();
                            saveDpUrl(urlString);
                        } else
                        {
                            logger.showDebugAlert(response);
                            logger.logDebug("Dp Upload... " + "Failed as :" + response);
                        }
                    }
                    catch (JSONException e)
                    {
                        logger.showDebugAlert(response + "\n" + e.getMessage());
                    }
                }
            });
    }

    private void onUploadProgress(long progress, long total)
    {
        try
        {
            // Values are cast to int, so sizes above Integer.MAX_VALUE bytes would wrap. From API
            // 24 the bar animates. Exceptions from the bar are ignored so that logging still
            // happens.
            uploadProgress.setMax((int) total);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uploadProgress.setProgress((int) progress, true);
            } else
            {
                uploadProgress.setProgress((int) progress);
            }
        }
        catch (Exception e)
        {
        }
        logger.logDebug("Dp Upload... " + progress + " bytes of " + total + " bytes");
    }

    /***
     * all initialization tasks are done here...
     */
    private void initViews()
    {
        //determine the notification subscription
        notifySwitch = findViewById(R.id.swPartComp);
        // A pref value of 1 means subscribed. A value of -1 together with a true
        // logger.getBooleanValue() triggers an automatic subscribe.
        notifySwitch.setChecked(prefs.getSubQuizNotif() == 1);
        if (logger.getBooleanValue() && prefs.getSubQuizNotif() == -1)
        {
            messaging.subscribeToTopic("quiz_updates").addOnCompleteListener(this::onNotifySubscribed);
        }
        uploadProgress = findViewById(R.id.pbDpUpload);
        profileImage = findViewById(R.id.ivUserImage);
        nameText = findViewById(R.id.tvName);
        mailText = findViewById(R.id.tvMail);
        mobileText = findViewById(R.id.tvMobile);
        TextView jerseyText = findViewById(R.id.tvJersey);
        resultsLayout = findViewById(R.id.rlResults);
        liveQuizLayout = findViewById(R.id.rlLiveQuiz);
        liveTitleText = findViewById(R.id.tvLiveActionTitle);
        liveSubTitleText = findViewById(R.id.tvLiveActionSubTitle);
        resultsList = findViewById(R.id.rvResults);
        // The list gets its layout manager here; its adapter is created later in showLastWinners.
        resultsList.setLayoutManager(new LinearLayoutManager(context));
        //Main click
        findViewById(R.id.tvPlayQuiz).setOnClickListener(this::openFzGame);
        //menu
        nameText.setOnClickListener(this::showProfileMenu);
        //dp click
        profileImage.setOnClickListener(this::onDpClick);
        profileImage.setOnLongClickListener(this::onDpLongClick);
        //notifications
        notifySwitch.setOnClickListener(this::toggleNotifications);
    }

    private void openFzGame(View v)
    {
        logger.openActivity(QuizLaunchAct.class);
    }

    /***
     * Loads the quiz update info from the database when online.
     */
    private void fetchUpdateInfo()
    {
        // A true flag is handled as offline and skips the whole fetch, so no live quiz or winners
        // appear.
        if (logger.getBooleanFlag())
        {
            return;
        }

        session.quizData1Ref.document("update_info").get().addOnSuccessListener(this::onUpdateInfoLoaded);
    }

    private static void ignoreError(Exception e)
    {
        //ignore
    }

    private void onUpdateJsonLoaded(DocumentSnapshot ds)
    {
        // Stores the json document's own updated value, and only when json1 is present. A document
        // without json1 leaves the stored time unchanged, so the next check fetches again.
        if (ds.exists() && ds.getString("json1") != null)
        {
            prefs.setLastQuizJsonUpdate(ds.getString("updated"));
            prefs.setQuizJson(ds.getString("json1"));
        }
    }

    /***
     * check for update from server database and handle
     * 1. live and
     * 2. results
     */
    private void onUpdateInfoLoaded(DocumentSnapshot ds)
    {
        // A missing document does nothing. qz_game_live is parsed as a single object, then in its
        // array form.
        if (ds.exists())
        {
            String time = ds.getString("updated");
            if (ds.getString("qz_game_live") != null)
            {
                QuizPack quizPack = QuizPack.convertJsonToQuizPack(ds.getString("qz_game_live"));
                if (quizPack == null)
                {
                    try
                    {
                        quizPack = QuizPack.convertJsonToQuizPackSavedAsArray(ds.getString("qz_game_live"));
                    }
                    catch (Exception e)
                    {
                        //ignore
                    }
                }
                if (quizPack == null)
                {
                    logger.showDebugAlert("qpLive==null\n" + ds.getString("qz_game_live"));
                    // Returning here also skips the winners list and the json refresh below.
                    return;
                }
                showLiveQuiz(quizPack);
            }
            if (!TextUtils.isEmpty(ds.getString("qz_last_players")))
            {
                logger.logDebug("LAST_QUIZ_WINNERS = set from database");
                showLastWinners(ds.getString("qz_last_players"));
            } else
            {
                logger.logDebug("LAST_QUIZ_WINNERS==null or Empty - from database");
            }
            // The json document is fetched only when update_info has an updated value that differs
            // from the cached one; a null value skips the fetch.
            if (time == null || !time.equals(prefs.getLastQuizJsonUpdate()))
            {
                if (time != null)
                {
                    session.quizData1Ref.document("json").get()
                        .addOnSuccessListener(this::onUpdateJsonLoaded)
                        .addOnFailureListener(QuizHomeAct::ignoreError);
                }
            }
        }
    }

    /**
     * update the quiz games results if available in recyclerview
     */
    private void showLastWinners(String results)
    {
        logger.logDebug(results);
        ArrayList<QuizPlayer> quizPlayers = QuizPlayer.convertJsonToArray(results);
        // An empty list hides the results view; otherwise a new adapter replaces any earlier one.
        if (quizPlayers.isEmpty())
        {
            resultsList.setVisibility(View.GONE);
            logger.logDebug("quizPlayers.isEmpty()");
            return;
        }
        logger.logDebug("quizPlayers size = " + quizPlayers.size());
        resultsList.setVisibility(View.VISIBLE);
        playersAdapter = new PlayerAdapter(context, quizPlayers, getPlayerClickListener());
        resultsList.setAdapter(playersAdapter);
    }

    private PlayerAdapter.OnPlayerActionListener getPlayerClickListener()
    {
        return new PlayerAdapter.OnPlayerActionListener()
        {
            @Override
            public void onPlayerSelected(QuizPlayer quizPlayer, int position)
            {
                new AlertDialog.Builder(context)
                    .setTitle(quizPlayer.name)
                    .setMessage(quizPlayer.des)
                    .setPositiveButton("Okay", null)
                    .create()
                    .show();
            }

            @Override
            public void onPlayerLongPressed(QuizPlayer quizPlayer, int position)
            {
                new AlertDialog.Builder(context)
                    .setTitle(quizPlayer.name)
                    .setMessage(quizPlayer.des.isEmpty() ? "No Info..!" : quizPlayer.des)
                    .setPositiveButton("Okay", null)
                    .create()
                    .show();
            }

        };
    }

    private void onNotifySubscribed(Task<Void> task)
    {
        // Only success changes anything. A failure leaves the pref at -1, so the next start tries
        // the automatic subscribe again.
        if (task.isSuccessful())
        {
            notifySwitch.setChecked(true);
            prefs.setSubQuizNotifOn();
        }
    }

    /**
     * @param view get subs
     */
    private void toggleNotifications(View view)
    {
        // The switch has already flipped when the click arrives, so the offline branch flips it
        // back. After that, isChecked is the state the user asked for.
        if (logger.getBooleanFlag())
        {
            logger.showShortMessage(getString(R.string.no_internet));
            notifySwitch.setChecked(!notifySwitch.isChecked());
            return;
        }
        Task<Void> task;
        OnCompleteListener<Void> completeListener;
        if (notifySwitch.isChecked())
        {
            task = messaging.subscribeToTopic("quiz_updates");//subs
            completeListener = this::onSubscribeResult;
        } else
        {
            task = messaging.unsubscribeFromTopic("quiz_updates");//unsubs
            completeListener = this::onUnsubscribeResult;
        }
        task.addOnCompleteListener(completeListener);
    }

    private void onSubscribeResult(Task<Void> task)
    {
        // Failure puts the switch back to off and leaves the pref as it was.
        if (task.isSuccessful())
        {
            notifySwitch.setChecked(true);
            prefs.setSubQuizNotifOn();
            logger.showShortMessage("Done, You will receive notification when the Competition is LIVE");
        } else
        {
            if (task.getException() != null)
                logger.logDebug(task.getException().getLocalizedMessage());
            notifySwitch.setChecked(false);
        }
    }

    private void onUnsubscribeResult(Task<Void> task)
    {
        // Failure puts the switch back to on and leaves the pref as it was.
        if (task.isSuccessful())
        {
            notifySwitch.setChecked(false);
            prefs.setSubQuizNotifOff();
            logger.showShortMessage("Done, No More Notifications");
        } else
        {
            if (task.getException() != null)
                logger.logDebug(task.getException().getLocalizedMessage());
            notifySwitch.setChecked(true);
        }
    }


    //----------------------------------------------------------------------------------------------

    private void playQuiz(QuizPack quizPack)
    {
        if (logger.getBooleanFlag())
        {
            logger.showShortMessage("Please Connect to internet");
        } else if (!session.signedIn)
        {
            new AlertDialog.Builder(context)
                .setTitle("Please Login first.. and try again..")
                .setPositiveButton("Login/Register", this::onLoginClick)
                .setNegativeButton("Play Later", null)
                .create()
                .show();
        } else
        {
            // Only the status "live" opens the play screen, with the pack passed as the quizPack
            // extra. Any other status sends an error report through FcmSender and shows a message.
            if (quizPack.status.equals("live"))
            {
                Intent intent = new Intent(context, QuizPackPlayAct.class);
                intent.putExtra("quizPack", quizPack);
                context.startActivity(intent);
            } else
            {
                FcmSender.getInstance(context).sendMessage("Quiz not Live Error... ");
                logger.showShortMessage("This Game Yet not live");
            }
        }
    }

    private void onLoginClick(DialogInterface dialog, int which)
    {
        logoutUser();
    }

    private long secondsUntil(long startLong)
    {
        // Reads startLong's decimal digits as yyyyMMddHHmmss in the device time zone and returns
        // the whole seconds from now to that moment, truncated by integer division. A past moment
        // gives a negative value, and a parse failure gives 0.
        long diff = 0;
        final String startTimeString = Long.toString(startLong);  // Defines a string to contain the date and time
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        try
        {
            Date target = format.parse(startTimeString);
            long startTimeMillis = 0;
            if (target != null)
            {
                startTimeMillis = target.getTime();
            }
            logger.logDebug("startTimeMillis:" + startTimeMillis + "\nstartLong:" + startLong);
            if (startTimeMillis > 0)
            {
                diff = (startTimeMillis - System.currentTimeMillis()) / 1000;
            }
        }
        catch (ParseException e)
        {
        }

        return diff;
    }

    private String formatTime(long secons)
    {
        return timeFormatter.formatDuration(secons, true);
    }


    /**
     * turns on a new timer that updates the {@link #remainingSeconds} when it ticks.
     * stop time when the app goes background
     * and restart when the app goes foreground...
     */
    private void startCountdown(QuizPack quizPack)
    {
        remainingSeconds = secondsUntil(DateUtils.convertTimezoneLong(null, null, quizPack.start));
        logger.logDebug("turnOnTimerStart:timeValue" + remainingSeconds);
        // Any running timer is cancelled before a new one starts, so repeated showLiveQuiz calls
        // keep only one.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The base text is captured once, so each tick rewrites "Remains" over the same text
        // instead of stacking prefixes.
        String timeStringLast = liveTitleText.getText().toString();
        String timeString = "Remains:" + formatTime(remainingSeconds) + "\n" + timeStringLast;
        liveTitleText.setText(timeString);

        // The duration is in milliseconds, with a tick every second. For example, 7200 remaining
        // seconds gives a 7,200,000 ms timer. Zero or a negative value makes it finish at once,
        // and onFinish redraws the state a second later.
        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000)
        {
            @Override
            public void onFinish()
            {
                logger.logDebug("Counter Finished, You can play now");
                // The count rounds down, so it can end just before the start second; the state is
                // shown again a second later.
                liveQuizLayout.postDelayed(() -> showLiveQuiz(quizPack), 1000);
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                //only shown when less than about two days remain
                if (remainingSeconds < 172000)
                {
                    String timeString = "Remains:" + formatTime(remainingSeconds) + "\n" + timeStringLast;
                    liveTitleText.setText(timeString);
                }
                // This counter runs separately from millisUntilFinished and drops by exactly one
                // per tick.
                remainingSeconds--;
            }
        }.start();
    }

    //stop the countdown while in the background
    @Override
    protected void onPause()
    {
        // Cancelling here stops the timer from updating views while the screen is hidden; onResume
        // redraws the state and starts a new one.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Does nothing when onPause has already cleared the timer.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onStop();
    }
}
