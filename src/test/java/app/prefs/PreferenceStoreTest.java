package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private Context context;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(context);
    }

    private void assertPaid(boolean paid) {
        assertEquals(paid, prefs.hasPaidAccess());
        assertEquals(paid, prefs.isVip());
        assertEquals(paid, prefs.isPremium());
        assertEquals(paid, prefs.isAdFree());
        assertEquals(paid, prefs.isAdsRemoved());
    }

    @Test
    public void nothingStoredGivesNoPaidAccess() {
        assertPaid(false);
        assertFalse(prefs.isSubscribed());
        assertFalse(prefs.isWhiteListed());
    }

    @Test
    public void remoteWhiteListGivesPaidAccess() {
        prefs.setFlagFour(true);
        assertTrue(prefs.isUnlocked());
        assertPaid(true);
    }

    @Test
    public void rewardedPremiumLastsThreeHours() {
        long now = DateUtils.currentTimeSeconds();
        prefs.setSubTimeStartMillis(now - 60);
        assertPaid(true);
        prefs.setSubTimeStartMillis(now - 3 * 60 * 60 - 60);
        assertPaid(false);
        prefs.setPremiumExpiry(now - 60);
        assertPaid(true);
        prefs.setSubTimeStartMillis(-1L);
        assertPaid(false);
    }
}
