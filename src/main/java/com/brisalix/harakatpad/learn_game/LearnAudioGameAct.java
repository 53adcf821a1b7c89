/*
 * Lists every LearnType whose status is "live" in a single-column RecyclerView. onCreate builds
 * the helpers, setupRecyclerView creates the shared list and adapter and reads the launching
 * intent, and then loadLiveTypes queries Firestore and fills that list. The same query runs again
 * from the "Reload" menu entry, and from onResume when the reload preference flag is set. A tap on
 * any row only calls appHelper.handleItemClick.
 */
package com.brisalix.harakatpad.learn_game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.dialog.FirebaseManager;
import helper.ActivityHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.ArrayList;

public class LearnAudioGameAct extends BaseActivity {
    RecyclerView learnTypesList;
    private ArrayList learnTypes;
    private LearnTypeAdapter learnTypesAdapter;
    private String sourceText;

    private LearnType selectedType;

    /**
     * Each call builds a fresh listener. The tapped type, limit, count and button are not passed
     * on, so every tap does the same thing.
     */
    private LearnTypeAdapter.OnItemClickListener createItemClickListener() {
        return new LearnTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LearnType learnType, int limit, int qTites, TextView button) {
                appHelper.handleItemClick();
            }
        };
    }

    /**
     * Must run before loadLiveTypes, which clears learnTypes and sets a new adapter on
     * learnTypesList. handleIntentData is called last, after both exist.
     */
    private void setupRecyclerView() {
        learnTypesList = findViewById(R.id.rvLearnTypes);
        learnTypesList.setLayoutManager(new GridLayoutManager(context, 1));
        learnTypes = new ArrayList();
        learnTypesAdapter = new LearnTypeAdapter(context, learnTypes, createItemClickListener());
        learnTypesList.setAdapter(learnTypesAdapter);

        handleIntentData();
    }

    private void loadLiveTypes() {
        setScreenTitle("Select the correct one");
        learnTypes.clear();

        // The listeners fire on the main thread after this method has returned and installed the
        // replacement adapter below.
        appSettings.learnTypesRef.whereEqualTo("status", "live").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshot) {
                        learnTypes.clear(); // a second load started before this one answered
                        if (documentSnapshot != null && !documentSnapshot.isEmpty()) {
                            for (DocumentSnapshot snapshot : documentSnapshot) {
                                LearnType item = snapshot.toObject(LearnType.class);
                                if (item != null) {
                                    item.id = snapshot.getId();
                                    learnTypes.add(item);
                                }
                                // The adapter is refreshed after each document. With three live
                                // types it receives the same growing list three times.
                                learnTypesAdapter.updateItems(learnTypes);
                            }

                        } else {
                            // An empty result leaves the list cleared, so the screen shows no rows
                            // and only a toast.
                            appHelper.showToast("No Document found !!");
                        }                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        appHelper.showError(e.getMessage());
                    }
                });
        // The callbacks read the learnTypesAdapter field when they run, so they update this new
        // adapter, which wraps the same learnTypes list.
        learnTypesAdapter = new LearnTypeAdapter(context, learnTypes, createItemClickListener());
        learnTypesList.setAdapter(learnTypesAdapter);
    }

    private boolean purchaseChecked = false;

    private void openPurchaseScreen() {
        appHelper.openActivity(PurchaseAct.class);
    }

    /**
     * Shared text is checked first and is only stored. Otherwise the EXTRA_TYPE_JSON extra must parse into
     * a LearnType, or the screen closes. If neither extra is present the screen stays open; with
     * no intent at all it closes.
     */
    private void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
                sourceText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                if (sourceText != null) {
                    return;
                }
                appHelper.showToast("No info");
                finish();
                return;
            }

            if (getIntent().getStringExtra(LearningsMenuAct.EXTRA_TYPE_JSON) == null) {
                return;
            }
            sourceText = getIntent().getStringExtra(LearningsMenuAct.EXTRA_TYPE_JSON);
            if (sourceText == null) {
                return;
            }
            // A successful parse only shows the title. The list query does not read selectedType.
            selectedType = LearnType.convertJsonToLearnType(sourceText);
            if (selectedType != null) {
                appHelper.showMessage(selectedType.title);
            } else {
                appHelper.showToast("No Item Found");
                finish();
            }
            return;
        }
        appHelper.showToast("No info");
        finish();
    }

    /**
     * Opens another installed app by package name, but only when signed in and the stored email
     * contains "devuser".
     */
    public void openMyApps() {
        if (appSettings.signedIn) {
            if (appSettings.userEmail.contains("devuser"))
                appHelper.openApp("com.example.myappsmngr");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learn_home);
        // Any exception from showing the action bar is swallowed, so setup continues.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } catch (Exception e) {
        }

        // appSettings must be assigned before loadLiveTypes, which reads
        // appSettings.learnTypesRef.
        activityHelper = new ActivityHelper(context, this, true);
        appSettings = new FirebaseManager(context);
        activityHelper.init(this, null);
        // A finish() inside handleIntentData does not stop onCreate, so loadLiveTypes still starts
        // a query.
        setupRecyclerView();
        loadLiveTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_learning_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Entries are matched by visible title text, not by item id, so renaming or translating
        // the titles in the menu resource disables these actions.
        if (item.getTitle().toString().equals("New")) {
            openMyApps();

        } else if (item.getTitle().toString().equals("Reload")) {
            loadLiveTypes();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.onResume();

        // The flag is cleared so the reload happens once per time it is set. If it fires right
        // after onCreate's query, the clear in the callback stops the rows from doubling.
        if (appPrefs.isReloadNeeded()) {
            loadLiveTypes();
            appPrefs.setReloadNeeded(false);
        }
    }

    /**
     * The View parameter gives this method the signature an android:onClick attribute needs.
     */
    public void openPurchase(View v) {
        activityHelper.runAction(this::openPurchaseScreen);
    }
}
