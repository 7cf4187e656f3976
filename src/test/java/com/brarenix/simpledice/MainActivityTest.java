/*
 * Drives MainActivity under Robolectric the way a player would, by clicking corner buttons, dice
 * in the grid, the table and history rows, then reads back what the corners, grid and dialogs show
 * through the Table helpers, which find views by resource-id name. Each test gets a freshly set-up
 * activity from launch, with real draw traversals on and the looper idled one second, and close
 * tears down whichever activity is current. rotate replays a recreation through a saved Bundle, so
 * tests must read the activity field again after it. Watch tests connect a node through
 * Wearable.connectWatch and poll its received messages.
 */
package com.brarenix.simpledice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.brarenix.simpledice.Table.faces;
import static com.brarenix.simpledice.Table.grid;
import static com.brarenix.simpledice.Table.name;
import static com.brarenix.simpledice.Table.settle;
import static com.brarenix.simpledice.Table.shake;
import static com.brarenix.simpledice.Table.sum;
import static com.brarenix.simpledice.Table.text;
import static com.brarenix.simpledice.Table.until;
import static com.brarenix.simpledice.Table.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the draw traversals switched on in launch really draw, which settle
 * needs for the frames that end the table's tremble.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * rotate replaces both fields, so a reference kept from before a rotate points at the
     * destroyed activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The switch is static in Robolectric, so close turns it off again before the next test
        // runs.
        ShadowView.setUseRealDrawTraversals(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling one second runs the work posted during setup, so faces and corners are read only
        // after it has run.
        shake();
    }

    @After
    public void close() {
        ShadowView.setUseRealDrawTraversals(false);
        // Tears down the current controller, which after rotate is the recreated activity rather
        // than the one launch built.
        controller.pause().stop().destroy();
    }

    /**
     * The host's part of a rotation: the activity saves its state and is destroyed, the windows it
     * leaves are removed, and a new activity starts from the saved state.
     */
    private void rotate() {
        Bundle state = new Bundle();
        // The token is read before destroy because it is the key under which the old activity's
        // windows are closed below.
        IBinder token = activity.getActivityToken();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Without this, a dialog opened before the rotate, such as the history dialog, would stay
        // attached after its activity is gone;
        // recreationKeepsDiceAndHistoryAndClosesTheHistoryDialog checks that it is detached.
        WindowManagerGlobal.getInstance().closeAll(token, "MainActivity", "Activity");
        // setup(state) hands the saved Bundle to the new activity's creation, which is how dice,
        // history and the throw count come back.
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        shake();
    }

    private void tap(String idName) {
        // performClick calls the listener at once on the test thread; anything the listener posts
        // still needs shake or settle to run.
        view(activity, idName).performClick();
    }

    private int columns() {
        // The column count is read after a shake so a change posted by an add or remove button has
        // reached the grid.
        shake();
        return grid(activity).getNumColumns();
    }

    /**
     * All four corners must agree: each tvNbDice shows the count and each tvResult the sum,
     * compared as text, so a sum of 7 must read "7".
     */
    private void assertCorners(String count, int sum) {
        for (int player = 1; player <= 4; player++) {
            assertEquals(count, text(activity, "tvNbDice" + player));
            assertEquals("" + sum, text(activity, "tvResult" + player));
        }
    }

    private void tapDie(int position) {
        // The grid's item listener gets the position both as position and as id, matching
        // ImageAdapter.getItemId; no view is passed.
        grid(activity).performItemClick(null, position, position);
    }

    @Test
    public void launchShowsTwoD6WithTheirSumBannerAndWatchInfo() {
        // The activity window must carry the fullscreen flag.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A fresh start shows two dice, both D6: the pattern covers dice1_white_124, the face-one
        // image, and the _128 images such as dice2_white_128.
        assertEquals(2, faces(activity).size());
        for (String face : faces(activity)) {
            assertTrue(face, face.matches("dice[1-6]_white_12[48]"));
        }
        assertCorners("2", sum(activity));
        // Exactly one AdView log entry is expected after launch, and the watch info dialog opens
        // with its hide box visible.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cbPrefHideDialog).isShown());
    }

    @Test
    public void tapOnTableShakesPlaysSoundRollsSavesAndShowsSum() {
        // A long press adds ten dice, making twelve; tapping die 0 once turns it into a D12 and
        // die 1 twice into a D24.
        view(activity, "btAddDices2").performLongClick();
        tapDie(0);
        tapDie(1);
        tapDie(1);
        tap("rlRoot");
        shake();
        // dicePool is a private field, read by reflection to reach its Robolectric shadow.
        ShadowSoundPool soundPool = shadowOf(
                (android.media.SoundPool) ReflectionHelpers.getField(activity, "dicePool"));
        // Reports the dice sound as loaded through the shadow, then expects it to have been
        // played.
        soundPool.notifyResourceLoaded(R.raw.dices, true);
        assertTrue(soundPool.wasResourcePlayed(R.raw.dices));
        // settle also ends the tremble before faces are read.
        settle(activity);
        List<String> faces = faces(activity);
        // The throw rolls values but keeps each die's type and place: the D12 stays first and the
        // D24 second.
        assertTrue(faces.get(0), faces.get(0).startsWith("pentagon_dice_"));
        assertTrue(faces.get(1), faces.get(1).startsWith("dice24_dice_"));
        assertCorners("12", sum(activity));

        // Tapping player 2's result opens the history, which after one throw holds one row
        // starting with an HH:MM time.
        TableLayout history = openHistory("tvResult2");
        assertEquals(1, history.getChildCount());
        TextView time = (TextView) ((TableRow) history.getChildAt(0)).getChildAt(0);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void cornerDiceButtonThrowsWithDiceTurnedTowardThatPlayer() {
        // Player 1's button throws with every die image turned 180 degrees, player 3's with 0; the
        // count stays at two.
        tap("ibDice1");
        settle(activity);
        assertEquals(180f, Table.dice(activity).get(0).getRotation(), 0f);
        assertCorners("2", sum(activity));
        tap("ibDice3");
        shake();
        assertEquals(0f, Table.dice(activity).get(0).getRotation(), 0f);
    }

    @Test
    public void addButtonsAddOneOrTenAndColumnsFollowTheCount() {
        // A tap adds one die and a long press ten. Traced column counts: 3 dice give 1 column, 4
        // give 2, 6 still 2, 7 give 3, and 17 give 4.
        tap("btAddDices3");
        assertCorners("3", sum(activity));
        assertEquals(1, columns());
        tap("btAddDices1");
        assertEquals(2, columns());
        tap("btAddDices4");
        tap("btAddDices4");
        assertEquals(2, columns());
        tap("btAddDices4");
        assertEquals(3, columns());
        view(activity, "btAddDices2").performLongClick();
        assertCorners("17", sum(activity));
        assertEquals(4, columns());
        // Die 16, the seventeenth, shows a D6 face.
        assertTrue(faces(activity).get(16).startsWith("dice"));
    }

    @Test
    public void addStopsPastAThousandDice() {
        // Starting from two dice, 100 long presses of ten reach 1002; at that count another long
        // press and a further tap both leave it unchanged.
        for (int i = 0; i < 100; i++) {
            view(activity, "btAddDices1").performLongClick();
        }
        assertEquals("1002", text(activity, "tvNbDice3"));
        view(activity, "btAddDices1").performLongClick();
        tap("btAddDices1");
        assertEquals("1002", text(activity, "tvNbDice3"));
    }

    @Test
    public void removeDropsTheLastDieButNeverTheOnlyOneAndLongPressResets() {
        // Die 0 becomes a D12 showing 12; with two dice the long press on remove leaves that D12
        // first.
        tapDie(0);
        view(activity, "btRemoveDices4").performLongClick();
        assertEquals("pentagon_dice_12", faces(activity).get(0));
        // One add makes three, two removes bring it to one, and a third remove has no effect: the
        // last die stays, so the corners keep count 1 and sum 12.
        tap("btAddDices2");
        tap("btRemoveDices2");
        tap("btRemoveDices3");
        assertEquals("pentagon_dice_12", faces(activity).get(0));
        assertCorners("1", 12);
        tap("btRemoveDices1");
        assertCorners("1", 12);

        // From one D12, two adds make three dice; this time the long press leaves two D6 faces, so
        // the D12 does not survive it.
        tap("btAddDices4");
        tap("btAddDices4");
        view(activity, "btRemoveDices4").performLongClick();
        assertCorners("2", sum(activity));
        for (String face : faces(activity)) {
            assertTrue(face, face.matches("dice[1-6]_white_12[48]"));
        }
    }

    @Test
    public void tapOnDieCyclesD6ToD12ToD24ToD6AtTheHighestFace() {
        // Each tap turns the die into the next type at that type's highest face: D6 to D12 at 12,
        // D12 to D24 at 24, D24 back to D6 at 6. The corners follow the shown faces.
        tapDie(1);
        assertEquals("pentagon_dice_12", faces(activity).get(1));
        assertCorners("2", sum(activity));
        tapDie(1);
        assertEquals("dice24_dice_24_b", faces(activity).get(1));
        tapDie(1);
        assertEquals("dice6_white_128", faces(activity).get(1));
        tap("btAddDices2");
        // The added die is counted alongside the cycled one.
        assertCorners("3", sum(activity));
    }

    private TableLayout openHistory(String idName) {
        // Tapping a corner's count or result opens the history dialog, whose table is returned for
        // row checks.
        tap(idName);
        return ShadowDialog.getLatestDialog().findViewById(R.id.tlListResult);
    }

    private String icon(TextView textView) {
        // Index 0 of getCompoundDrawables is the left drawable, resolved back to its resource
        // name.
        return name(activity, textView.getCompoundDrawables()[0]);
    }

    @Test
    public void historyShowsEmptyTextThenLastSixThrowsPerTypeNewestMarked() {
        // Player 1's history dialog is turned 180 degrees; with no throws it holds one row
        // carrying the emptyHistory text, and its dismiss button closes it.
        TableLayout history = openHistory("tvResult1");
        assertEquals(180f, ((View) history.getParent()).getRotation(), 0f);
        assertEquals(activity.getString(R.string.emptyHistory),
                ((TextView) ((TableRow) history.getChildAt(0)).getChildAt(0)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ibDismissInfoMeasure).performClick();
        assertFalse(dialog.isShowing());

        // Dice become D24 at 0, D6 at 1 and D12 at 2; seven throws follow, so the oldest falls out
        // of the six kept.
        tapDie(0);
        tapDie(0);
        tap("btAddDices3");
        tapDie(2);
        for (int i = 0; i < 7; i++) {
            tap("rlRoot");
            shake();
        }
        List<String> faces = faces(activity);
        history = openHistory("tvNbDice2");
        // Player 2's dialog is not turned; each of the six rows starts with a time, marked with
        // the green arrow for the newest, the last row, and the eye icon for the others.
        assertEquals(0f, ((View) history.getParent()).getRotation(), 0f);
        assertEquals(6, history.getChildCount());
        for (int i = 0; i < 6; i++) {
            TextView time = (TextView) ((TableRow) history.getChildAt(i)).getChildAt(0);
            assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
            assertEquals(i == 5 ? "right_arrow_green_16" : "eye_black_16", icon(time));
        }
        TableRow newest = (TableRow) history.getChildAt(5);
        // The newest row has the time plus one cell per type, ordered D6, D12, D24 by size
        // whatever their order on the table. With one die per type each cell's sum is that die's
        // value, so faces 1, 2 and 0 give the three expected sums.
        assertEquals(4, newest.getChildCount());
        String[] icons = {"dice3_white_16_small", "pentagon_dice_12_white_small",
                "dice24_dice_24_b_white_small"};
        int[] sums = {Table.value(faces.get(1)), Table.value(faces.get(2)), Table.value(faces.get(0))};
        for (int type = 0; type < 3; type++) {
            TextView cell = (TextView) newest.getChildAt(type + 1);
            assertEquals(icons[type], icon(cell));
            assertEquals("" + sums[type], cell.getText().toString());
        }
    }

    @Test
    public void tapOnAnUnmarkedRowReplaysThatThrowWhichLaterThrowsLeave() {
        // Twelve dice and two throws; first holds the faces of the first throw.
        view(activity, "btAddDices1").performLongClick();
        tap("rlRoot");
        shake();
        List<String> first = faces(activity);
        tap("rlRoot");
        shake();

        TableLayout history = openHistory("tvResult3");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 is the older, unmarked throw: clicking it closes the dialog and puts its faces
        // back on the table, and the row then carries the green arrow.
        history.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(first, faces(activity));
        assertCorners("12", sum(activity));
        history = openHistory("tvResult3");
        assertEquals("right_arrow_green_16",
                icon((TextView) ((TableRow) history.getChildAt(0)).getChildAt(0)));

        ShadowDialog.getLatestDialog().dismiss();
        // A third throw adds a row without reaching the six-row limit, so row 0 still holds the
        // first throw and replays it again.
        tap("rlRoot");
        shake();
        history = openHistory("tvResult3");
        history.getChildAt(0).performClick();
        assertEquals(first, faces(activity));
    }

    @Test
    public void watchIconOpensInfoWhoseBoxHidesItAtTheNextFreshStart() {
        // The dialog shown at launch is closed first so the one opened by the watch icon can be
        // told apart.
        Dialog atStart = ShadowDialog.getLatestDialog();
        atStart.dismiss();
        tap("ivInfoWear");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(atStart, dialog);
        CheckBox box = dialog.findViewById(R.id.cbPrefHideDialog);
        assertFalse(box.isChecked());
        // Checking the box is kept: a second activity started without saved state shows no info
        // dialog at start, since the latest dialog is still this one, and its own info dialog
        // opens with the box checked.
        box.performClick();

        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertSame(dialog, ShadowDialog.getLatestDialog());
            next.get().findViewById(R.id.ivInfoWear).performClick();
            assertTrue(((CheckBox) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.cbPrefHideDialog)).isChecked());
        } finally {
            // The extra activity is torn down even when an assertion fails.
            next.pause().stop().destroy();
        }
    }

    @Test
    public void everyFifteenthThrowShowsTheInterstitialAcrossRecreation() {
        // Seven throws, a rotate, then seven more make fourteen; the throw count must survive
        // recreation for the fifteenth throw to bring the first interstitial log, and the
        // thirtieth the second.
        for (int i = 0; i < 7; i++) {
            tap("rlRoot");
            shake();
        }
        rotate();
        for (int i = 0; i < 7; i++) {
            tap("rlRoot");
            shake();
        }
        // settle is needed because the ad check runs only after the frames that end the tremble
        // are drawn.
        settle(activity);
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
        tap("rlRoot");
        settle(activity);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        for (int i = 0; i < 14; i++) {
            tap("rlRoot");
            shake();
        }
        tap("rlRoot");
        settle(activity);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void recreationKeepsDiceAndHistoryAndClosesTheHistoryDialog() {
        // The launch dialog is closed so the latest dialog below is the history.
        ShadowDialog.getLatestDialog().dismiss();
        tapDie(1);
        tap("rlRoot");
        shake();
        List<String> faces = faces(activity);
        tap("tvResult2");
        Dialog history = ShadowDialog.getLatestDialog();
        rotate();
        // After the rotate the old history dialog's window is detached, while the faces, the count
        // of two and the single history row come back from the saved state.
        assertFalse(history.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(faces, faces(activity));
        assertCorners("2", sum(activity));
        assertEquals(1, openHistory("tvResult2").getChildCount());
    }

    /**
     * Set by throwFromWatch; tests read its received messages after it returns.
     */
    private Node watch;

    /**
     * @return the reply that the watch receives within the time given
     */
    private String throwFromWatch(String count, long millis) {
        // A node is connected on each call, so its received list starts empty for this throw.
        watch = Wearable.connectWatch("watch");
        // The count travels as the message's bytes, such as "5" for five dice.
        Wearable.sendToPhone("argThrowDiceAction", count.getBytes());
        shake();
        // The looper is idled in steps until a reply arrives or millis pass; with 0 the loop does
        // not run at all.
        until(() -> !watch.getReceived().isEmpty(), millis);
        settle(activity);
        // Returns null when no reply came in time.
        return watch.getReceived().isEmpty() ? null : new String(watch.getReceived().get(0).getData());
    }

    @Test
    public void watchThrowSetsTheCountThrowsAndRepliesSumAndCount() {
        String reply = throwFromWatch("5", 5000);
        MessageEvent message = watch.getReceived().get(0);
        // The reply goes to paramDiceNbValue as sum and count joined by a slash, such as "17/5"
        // for five dice summing 17.
        assertEquals("paramDiceNbValue", message.getPath());
        assertCorners("5", sum(activity));
        assertEquals(sum(activity) + "/5", reply);
    }

    @Test
    public void watchCountBelowTheTableKeepsTheFirstDice() {
        // The table holds a D12 then two D6; a watch count of one drops the later dice and keeps
        // the D12 first.
        tapDie(0);
        tap("btAddDices2");
        String reply = throwFromWatch("1", 5000);
        assertEquals(1, faces(activity).size());
        assertTrue(faces(activity).get(0).startsWith("pentagon_dice_"));
        assertEquals(sum(activity) + "/1", reply);
    }

    @Test
    public void watchErrorIsToasted() {
        // A paramError message's text is shown as a toast unchanged.
        Wearable.sendToPhone("paramError", "Dice app closed".getBytes());
        shake();
        assertEquals("Dice app closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchMessagesAreIgnoredWhileTheScreenIsOff() {
        // With the screen reported off, no reply comes within 300 ms and the table keeps its two
        // dice.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
                .setIsInteractive(false);
        assertEquals(null, throwFromWatch("5", 300));
        assertCorners("2", sum(activity));
    }

    @Test
    public void failedReplyToastsConnectionLost() {
        // With the client disconnected no reply comes; millis 0 returns at once, and the toast
        // appears later, so it is polled for up to five seconds.
        activity.mApiClient.disconnect();
        assertEquals(null, throwFromWatch("3", 0));
        until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("Connection lost", ShadowToast.getTextOfLatestToast());
        // Reconnects the activity's client before close runs.
        activity.mApiClient.blockingConnect(1, TimeUnit.SECONDS);
    }
}
