package com.brisalix.harakatpad.database;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AyathDatabaseTest {

    @Test
    public void opensAndValidatesItsSchema() {
        AyathViewModel model = new AyathViewModel(RuntimeEnvironment.getApplication());
        assertNotNull(model.dao);
        // the first open creates "ayaths" and checks it against the expected columns
        assertTrue(model.database.getOpenHelper().getWritableDatabase().isOpen());
    }
}
