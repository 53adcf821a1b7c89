package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void noFill() {
        MobileAds.setTestFill(false);
    }

    @Test
    public void filledNativeAdShowsOnlyToAnUnpaidUser() {
        MobileAds.setTestFill(true);
        TemplateView template = new TemplateView(activity, null);
        template.setVisibility(View.GONE);
        new AdManager(activity).showNativeAd(template);
        assertEquals(View.VISIBLE, template.getVisibility());

        new PreferenceStore(activity).setPurchased(true);
        new AdManager(activity).showNativeAd(template);
        assertEquals(View.GONE, template.getVisibility());
    }

    @Test
    public void actionRunsOnceWhetherOrNotAnInterstitialFills() {
        AtomicInteger runs = new AtomicInteger();
        new AdManager(activity, activity, true).showInterstitialAndRun(runs::incrementAndGet);
        MobileAds.setTestFill(true);
        new AdManager(activity, activity, true).showInterstitialAndRun(runs::incrementAndGet);
        assertEquals(2, runs.get());
    }
}
