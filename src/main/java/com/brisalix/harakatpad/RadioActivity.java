/*
 * Lists radio stations under a banner ad, with one AdManager shared between the list adapter and
 * this activity's lifecycle. Its timers are cancelled on back, pause and stop, and
 * showInterstitial is called on every resume, including the first one after onCreate.
 */
package com.brisalix.harakatpad;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import app.ads.AdManager;

import stations.StationAdapter;
import stations.StationSource;

public class RadioActivity extends BaseActivity {
    ProgressBar lodingBar;
    ListView listStations;
    private AdManager playerController;

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_radio);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Created before the adapter because the same instance is handed to StationAdapter below,
        // so list rows and lifecycle callbacks act on one controller.
        playerController = new AdManager(this,this,true);



        lodingBar = (ProgressBar) findViewById(R.id.pbRAdio);
        // The progress bar starts hidden.
        lodingBar.setVisibility(View.GONE);
        listStations = (ListView) findViewById(R.id.listview);
        // The station list is loaded synchronously, with a null argument, before the list is
        // shown.
        StationAdapter adapter = new StationAdapter(this, StationSource.loadStations(null), playerController);
        listStations.setAdapter(adapter);

        loadAd();
        new Handler();
        Toast.makeText(this, "Loading Ad", Toast.LENGTH_LONG).show();


    }

    @Override
    public void onBackPressed() {
        // Pressing back also leads to onPause and onStop, so cancelTimers can run three times for
        // one exit.
        playerController.cancelTimers();
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        playerController.cancelTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so an interstitial is attempted when the screen first
        // appears, not only when the user returns to it.
        playerController.showInterstitial();
    }

    @Override
    protected void onStop() {
        playerController.cancelTimers();
        super.onStop();
    }
}
