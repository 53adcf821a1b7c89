/*
 * Drives WordsEditorAct through Robolectric in four checks. Text survives the activity being
 * destroyed and rebuilt, and the copy dialog's two buttons copy to the clipboard or share.
 * Dictionary progress broadcasts show and hide the update panel, and the fifth suggestion tap
 * offers an upgrade that opens PurchaseAct. Each test builds its own activity, and the database
 * singleton is dropped after each test through the updater test's closeWordsDb.
 */
package com.brisalix.harakatpad.db_room;

import static com.brisalix.harakatpad.db_room.WordsDataBaseUpdaterTest.onDbThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.PurchaseAct;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.arabic.WordItem;

@RunWith(RobolectricTestRunner.class)
public class WordsEditorActTest {

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
    }

    @After
    public void closeDb() throws Exception {
        WordsDataBaseUpdaterTest.closeWordsDb();
    }

    @Test
    public void textIsKeptAcrossRestarts() {
        ActivityController<WordsEditorAct> first = Robolectric.buildActivity(WordsEditorAct.class).setup();
        ((EditTSelectionChange) first.get().findViewById(R.id.editText)).setText("\u0633\u064e\u0644\u064e\u0627\u0645\u064c");
        // A fresh build gets no saved instance state, so the second activity must read the text
        // back from storage the first one wrote to.
        first.pause().stop().destroy();
        WordsEditorAct second = Robolectric.buildActivity(WordsEditorAct.class).setup().get();
        assertEquals("\u0633\u064e\u0644\u064e\u0627\u0645\u064c", ((EditTSelectionChange) second.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void copyAndShareTheText() {
        WordsEditorAct act = Robolectric.buildActivity(WordsEditorAct.class).setup().get();
        ((EditTSelectionChange) act.findViewById(R.id.editText)).setText("\u0646\u064e\u0635\u0651");
        // Opens a two-button dialog each time: the positive button copies, the negative one
        // shares.
        act.copy2Clipboard(null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("\u0646\u064e\u0635\u0651", cm.getPrimaryClip().getItemAt(0).getText().toString());
        act.copy2Clipboard(null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share is wrapped in a chooser; the send intent itself is the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text has a fixed suffix appended after the editor text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("-Made by Harakat Keyboard"));
    }

    @Test
    public void progressPanelShowsWhileTheDictionaryBuilds() {
        WordsEditorAct act = Robolectric.buildActivity(WordsEditorAct.class).setup().get();
        View panel = act.findViewById(R.id.llUpdating);
        assertEquals(View.GONE, panel.getVisibility());
        // Sent by hand with the action and extras the updater uses, so no real build is needed.
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(WordsDataBaseUpdater.ACTION_DICTIONARY)
                .putExtra(Intent.EXTRA_TEXT, WordsDataBaseUpdater.STATUS_UPDATING).putExtra("value", 100).putExtra("total", 401));
        // Local broadcasts are delivered through the main looper, so the panel changes only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The progress bar takes the broadcast's value.
        assertEquals(100, ((ProgressBar) act.findViewById(R.id.pbWordsUpdate)).getProgress());
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(WordsDataBaseUpdater.ACTION_DICTIONARY)
                .putExtra(Intent.EXTRA_TEXT, WordsDataBaseUpdater.STATUS_FINISHED).putExtra("value", 30000).putExtra("total", 30000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void theFifthSuggestionTapAsksUnpaidUsersToUpgrade() throws Exception {
        WordsEditorAct act = Robolectric.buildActivity(WordsEditorAct.class).setup().get();
        onDbThread(() -> WordsDb.getInstance(act).getWordDao().insertIgnore(WordItem.fromString(WordsDataBaseUpdater.DICTIONARY_KEY)));
        EditTSelectionChange editor = act.findViewById(R.id.editText);
        RecyclerView words = act.findViewById(R.id.rvWords);
        // Five rounds of typing a word that is not in the database and tapping its row 0; only the
        // fifth tap is expected to raise the dialog.
        for (int i = 0; i < 5; i++) {
            editor.setText("\u0642\u064e\u0645\u064e\u0631\u064c");
            // Waits up to 500 passes for row 0 to be laid out. Each pass advances the main clock
            // by 20 ms and sleeps 5 ms.
            for (int j = 0; j < 500 && words.findViewHolderForAdapterPosition(0) == null; j++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
            words.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvContent).performClick();
        }
        // This is the platform AlertDialog, unlike the appcompat one the copy dialog uses.
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove Ads - Upgrade", shadowOf(upgrade).getTitle());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PurchaseAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
