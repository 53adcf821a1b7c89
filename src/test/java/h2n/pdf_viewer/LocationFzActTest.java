/*
 * Checks that a location reported to LocationManager ends up as the close button's text.
 */
package h2n.pdf_viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.brisalix.harakatpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationFzActTest {

    @Test
    public void showsTheReportedLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before the activity is built so it can register for updates during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationFzAct act = Robolectric.buildActivity(LocationFzAct.class).setup().get();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.42);
        here.setLongitude(39.82);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Runs the posted location callback before the text is read.
        ShadowLooper.idleMainLooper();
        // Longitude comes first, then latitude: 39.82, 21.42.
        assertEquals("39.82, 21.42", ((Button) act.findViewById(R.id.btCloseAct)).getText().toString());
    }
}
