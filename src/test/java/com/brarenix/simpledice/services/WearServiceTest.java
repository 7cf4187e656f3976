/*
 * Exercises WearService directly: each test feeds a MessageEvent to onMessageReceived, then checks
 * which activity it starts and what the watch node receives. connect joins a watch node and
 * creates the service before each test, and awaitReply polls that node for up to five seconds.
 */
package com.brarenix.simpledice.services;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brarenix.simpledice.MainActivity;
import com.brarenix.simpledice.Table;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearServiceTest {

    private Node watch;
    private WearService service;

    @Before
    public void connect() {
        watch = Wearable.connectWatch("watch");
        service = Robolectric.buildService(WearService.class).create().get();
    }

    private Intent receive(String path) {
        // The payload is empty; the started intent is taken from the application's queue, or null
        // when none was started.
        service.onMessageReceived(new MessageEvent(path, new byte[0]));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String awaitReply(String path) {
        Table.until(() -> !watch.getReceived().isEmpty(), 5000);
        MessageEvent reply = watch.getReceived().get(0);
        // Only the first received message is read, after checking its path.
        assertEquals(path, reply.getPath());
        return new String(reply.getData());
    }

    @Test
    public void startFromWatchOpensTheMarkedTableWhichGreetsAndRepliesSum() {
        // A running table is needed so the start intent can be delivered to it with newIntent.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = receive("ARGSTARTAPP");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Delivered to the existing activity, the intent makes it toast "Watch connected" and
        // reply with player 1's sum over the two starting dice.
        controller.newIntent(intent);
        assertEquals("Watch connected", ShadowToast.getTextOfLatestToast());
        assertEquals(Table.text(controller.get(), "tvResult1") + "/2",
                awaitReply("paramDiceNbValue"));
        controller.pause().stop().destroy();
    }

    @Test
    public void throwFromWatchOpensTheTableUnmarked() {
        Intent intent = receive("argThrowDiceAction");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed is true, so false here means the service set the extra to false.
        assertFalse(intent.getBooleanExtra("argFromWearService", true));
        // A path the service does not handle starts nothing.
        assertNull(receive("otherPath"));
    }

    @Test
    public void lockedScreenTellsTheWatchInsteadOfStarting() {
        // With the screen not interactive, the service starts nothing and replies "Device screen
        // locked" on paramError.
        shadowOf((PowerManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertNull(receive("argStartApp"));
        assertEquals("Device screen locked", awaitReply("paramError"));
    }

    @Test
    public void failedConnectionLogsAndDropsTheMessage() {
        // The client is replaced by one whose blockingConnect reports SUCCESS + 1, a result other
        // than success.
        service.mApiClient = new GoogleApiClient(new ArrayList<>()) {
            @Override
            public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
                return new ConnectionResult(ConnectionResult.SUCCESS + 1);
            }
        };
        assertNull(receive("argStartApp"));
        // The failure is logged once under the service's canonical class name, and no activity
        // starts.
        assertEquals(1, ShadowLog.getLogsForTag(WearService.class.getCanonicalName()).size());
    }
}
