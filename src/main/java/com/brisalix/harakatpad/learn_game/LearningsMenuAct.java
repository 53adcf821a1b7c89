/*
 * Lists LearnType entries from Firestore and can open itself again one level deeper. Without a
 * type in EXTRA_TYPE_JSON it shows live "home_main" entries. With one, it shows live "sub_menu"
 * entries whose learn_type_groups_AR contains that type's group, sorted by order in both cases.
 * Tapping a "sub_menu" row starts a new instance carrying that row as JSON, and other rows go to
 * appHelper.handleItemClick. The first query starts from handleIntentData, and later ones come
 * from "Reload" or the reload flag in onResume.
 */
package com.brisalix.harakatpad.learn_game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.ActivityHelper;
import base.BaseActivity;
import app.dialog.FirebaseManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Query;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;

import java.util.ArrayList;

public class LearningsMenuAct extends BaseActivity {
    /**
     * Key for a LearnType serialized with toJsonString. startSubMenu writes it, and this activity
     * and LearnAudioGameAct both read it.
     */
    public static String EXTRA_TYPE_JSON="l_t_i_1";
    RecyclerView typesList;
    private ArrayList typesData;
    private LearnTypeAdapter typesAdapter;
    private String sourceText;
    private LearnType selectedType;

    /**
     * Every LearnType constructor defaults content_type to "", so a type stored without that key
     * takes the else branch instead of throwing. The animation plays in both branches.
     */
    private LearnTypeAdapter.OnItemClickListener itemClickListener = new LearnTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(LearnType learnType, int limit, int qTites, TextView button) {

            if(learnType.content_type.equals("sub_menu")){
                startSubMenu(context,learnType);
            }else{
                appHelper.handleItemClick();
            }

            appHelper.animateView(button, R.anim.rotate_scale);
        }
    };

    /**
     * handleIntentData runs last because its loading paths call loadTypes, which needs typesData
     * and typesAdapter.
     */
    private void setupRecyclerView() {
        typesList = findViewById(R.id.rvLearnTypes);
        typesList.setLayoutManager(new GridLayoutManager(context, 1));
        typesData = new ArrayList();
        typesAdapter = new LearnTypeAdapter(context, typesData, itemClickListener);
        typesList.setAdapter(typesAdapter);

        handleIntentData();
    }

    private void loadTypes() {
        // Only a successful parse in handleIntentData sets selectedType, so null selects the root
        // query.
        boolean isRootMenu = (selectedType == null);

        String title = isRootMenu? "Learn and Play" : selectedType.title;
        setScreenTitle(title);
        // This overwrites the subtitle that handleIntentData built from content_type and group.
        setScreenSubtitle( (isRootMenu)? "Home:Learn and Play" : ":Sub Menu" );

        // The list is cleared first, so old rows go away even if the query fails. Equality filters
        // combined with orderBy on "order" need a matching Firestore composite index, or the
        // failure listener runs. orderBy also leaves out documents that have no order field.
        typesData.clear();
        (isRootMenu? appSettings.learnTypesRef.whereEqualTo("type", "home_main")
                : appSettings.learnTypesRef
                .whereArrayContains("learn_type_groups_AR", selectedType.group)
                .whereEqualTo("type", "sub_menu")
        )
                .whereEqualTo("status","live")
        .orderBy("order", Query.Direction.ASCENDING)
                .get()
                .addOnSuccessListener(querySnapshot -> onTypesLoaded(querySnapshot))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        typesAdapter.updateItems(typesData);
                        appHelper.showError(e.getMessage());
                    }
                });
        // The callbacks read the typesAdapter field when they run, so they update this
        // replacement, which shares typesData.
        typesAdapter = new LearnTypeAdapter(context, typesData, itemClickListener);
        typesList.setAdapter(typesAdapter);
    }

    private boolean purchaseChecked = false;

    private void openPurchaseScreen() {
        appHelper.openActivity(PurchaseAct.class);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context. Each call starts another
     * LearningsMenuAct, one screen per menu level.
     */
    public static void startSubMenu(Context context, LearnType learnType) {
        Intent intent = new Intent(context, LearningsMenuAct.class);
        intent.putExtra(LearningsMenuAct.EXTRA_TYPE_JSON, learnType.toJsonString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onTypesLoaded(QuerySnapshot documentSnapshot) {
        typesData.clear(); // a second load started before this one answered
                        if (documentSnapshot != null && !documentSnapshot.isEmpty()) {
                            for (DocumentSnapshot snapshot : documentSnapshot) {
                                LearnType item = snapshot.toObject(LearnType.class);
                                // Documents that do not map to LearnType are skipped, and id is
                                // copied from the snapshot.
                                if (item != null) {
                                    item.id = snapshot.getId();
                                    typesData.add(item);
                                }
                            }

                        } else {
                            appHelper.showToast("No Document found !!");
                        }
        // Runs on every result, including an empty one, so rows from an earlier load disappear.
        typesAdapter.updateItems(typesData);
    }

    /**
     * Shared text and a missing EXTRA_TYPE_JSON both load the root menu. An unparsable extra, or
     * no intent, shows a toast and closes.
     */
    private void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getStringExtra(Intent.EXTRA_TEXT) != null) {
                sourceText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                if (sourceText == null) {
                    appHelper.showToast("No info");
                    finish();
                    return;
                }
                loadTypes();
                return;
            }

            if (getIntent().getStringExtra(EXTRA_TYPE_JSON) == null){
                loadTypes();
                return;
            }

            sourceText = getIntent().getStringExtra(EXTRA_TYPE_JSON);
            if (sourceText == null) {
                return;
            }
            // For a parsed type whose group is "g1", loadTypes lists live "sub_menu" types that
            // have "g1" in learn_type_groups_AR.
            selectedType = LearnType.convertJsonToLearnType(sourceText);
            if (selectedType != null) {
                setScreenTitle(selectedType.title);
                setScreenSubtitle(selectedType.content_type +", "+ selectedType.group);
                loadTypes();
            } else {
                appHelper.showToast("No Item Found");
                finish();
            }
            return;
        }
        appHelper.showToast("No info");
        finish();
    }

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
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } catch (Exception e) {
        }

        activityHelper = new ActivityHelper(context, this ,true);
        appSettings = new FirebaseManager(context);
        activityHelper.init(this, null);
        // No query starts here directly; the first load comes from handleIntentData inside
        // setupRecyclerView.
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_learning_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Titles are matched as text. Any exception, such as from a null title, is ignored so
        // super is still called.
        try {
            if (item.getTitle().toString().equals("New")) {
                openMyApps();

            } else if (item.getTitle().toString().equals("Reload")) {
                loadTypes();
            }
        }catch (Exception ex){}
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.onResume();

        // The flag is cleared after loading, so the reload happens once per time it is set.
        if (appPrefs.isReloadNeeded()) {
            loadTypes();
            appPrefs.setReloadNeeded(false);
        }
    }

    public void openPurchase(View v) {
        activityHelper.runAction(this::openPurchaseScreen);
    }
}
