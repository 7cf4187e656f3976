/*
 * Listens for messages from a connected wearable and reacts by opening MainActivity or by sending
 * an error back. A GoogleApiClient with the Wearable API is built and connected in onCreate,
 * shared by every handler and disconnected in onDestroy. Each incoming message first waits for
 * that connection, then checks whether the screen is interactive. If it is, the message path
 * decides whether the activity starts in start-app or throw mode. If it is not, an error text goes
 * to every connected node on a background thread.
 */
package com.brarenix.simpledice.services;

import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.brarenix.simpledice.MainActivity;

import java.util.concurrent.TimeUnit;

public class WearService extends WearableListenerService {

    private static final String TAG = WearService.class.getCanonicalName();

    /**
     * Incoming message paths are compared against these strings, so the sender must use exactly
     * the same values.
     */
    private static final String ARG_ERROR = "paramError";
    private static final String ARG_DICE_NUMBER_VALUE = "paramDiceNbValue";
    private static final String ARG_THROW_DICE_ACTION = "argThrowDiceAction";
    private static final String ARG_START_APP = "argStartApp";
    private static final String ARG_FROM_WEAR_SERVICE = "argFromWearService";

    /**
     * Holds only the most recent error-sending thread, which onDestroy waits on. An earlier thread
     * that is still running is not joined.
     */
    Thread lastSendThread;

    protected GoogleApiClient mApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mApiClient.connect();
    }

    @Override
    public void onDestroy() {
        if (lastSendThread != null) {
            try {
                // Waits at most four seconds for a pending send before the client it uses is
                // disconnected.
                lastSendThread.join(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Blocks for up to 30 seconds. Listener callbacks arrive on a background thread, which is
        // where blockingConnect is allowed to run.
        ConnectionResult connectionResult = mApiClient.blockingConnect(30, TimeUnit.SECONDS);
        if (!connectionResult.isSuccess()) {
            Log.e(TAG, "Failed to connect to GoogleApiClient.");
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isScreenOn;
            // isInteractive replaces isScreenOn from KitKat Watch onward, and both report whether
            // the device is awake for the user.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerManager.isScreenOn();
            } else {
                isScreenOn = powerManager.isInteractive();
            }
            if (isScreenOn) {
                String path = messageEvent.getPath();
                // The start-app path matches ignoring case, the throw path only matches exactly,
                // and any other path is ignored.
                if (path.equalsIgnoreCase(ARG_START_APP)) {
                    startMainActivity(true);
                } else if (path.equals(ARG_THROW_DICE_ACTION)) {
                    startMainActivity(false);
                }
            } else {
                sendMessageToWearNode(ARG_ERROR, "Device screen locked");
            }
            // The superclass hook runs only when the connection succeeded.
            super.onMessageReceived(messageEvent);
        }
    }

    private void startMainActivity(boolean origin) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service. CLEAR_TOP together with
        // SINGLE_TOP reuses a running MainActivity and delivers the intent to it instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // true marks a start-app request and false a throw request.
        intent.putExtra(ARG_FROM_WEAR_SERVICE, origin);

        startActivity(intent);
    }

    /**
     * Somebody wants us to send a message to the wear device that is connected.
     */
    protected void sendMessageToWearNode(final String path, final String text) {
        lastSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // await blocks, which is why the lookup and sends run on their own thread. The
                // text goes to each node in turn as bytes in the platform default charset.
                NodeApi.GetConnectedNodesResult nodes =
                        Wearable.NodeApi.getConnectedNodes(mApiClient).await();
                for (Node node : nodes.getNodes()) {
                    Wearable.MessageApi.sendMessage(
                            mApiClient, node.getId(), path, text.getBytes()).await();
                }
            }
        });
        lastSendThread.start();
    }

    /**
     * Send a message to the local node; reports an error to the wear device if it fails.
     */
    protected void sendMessageToLocalNode(final String path, final String text) {
        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetLocalNodeResult nodes =
                        Wearable.NodeApi.getLocalNode(mApiClient).await();
                Node node = nodes.getNode();
                MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(
                        mApiClient, node.getId(), path, text.getBytes()).await();
                // On failure the error goes to the connected nodes through the other send method,
                // which starts another thread.
                if (!sendMessageResult.getStatus().isSuccess()) {
                    sendMessageToWearNode(ARG_ERROR, "Simple Dice not started");
                }
            }
        });
        sendThread.start();
    }
}
