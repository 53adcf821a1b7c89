/*
 * Shows the pdf viewer layout but uses its close button as a live readout of the device's GPS
 * position. onCreate registers a listener with LocationManager that writes each new location onto
 * the button. onDestroy removes that listener, so updates stop together with the activity.
 */
package h2n.pdf_viewer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import base.BaseActivity;

import com.brisalix.harakatpad.R;

public class LocationFzAct extends BaseActivity {
    private Button closeButton;
    private LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_act);
        setToolbarIcon(R.mipmap.ic_launcher);
        if (!helper.isEnabled()) {
            helper.enable(activity, true);
        }
        closeButton = findViewById(R.id.btCloseAct);
        // The close button is made visible here because it doubles as the location display.
        closeButton.setVisibility(View.VISIBLE);
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                // Called when the GPS provider reports a new location; shown on the button.
                String ss = location.getLongitude() + ", " + location.getLatitude();

                closeButton.setText(ss);
            }
        };

        // GPS updates arrive at most every 10000 ms and only after at least 10 m of movement;
        // location permission must already be granted, or the call throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the location service from holding the listener, and through it
        // this activity's button, after destruction.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

}
