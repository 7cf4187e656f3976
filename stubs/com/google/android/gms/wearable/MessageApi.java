// Stand-in for Google Play services' wearable messages (no watch here): sends over the wire that
// Wearable holds.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public interface SendMessageResult {
        Status getStatus();
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        Wearable.LISTENERS.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        Wearable.LISTENERS.remove(listener);
    }

    /**
     * Hands the message to the connected node nodeId; fails when there is no such node or the
     * client is not connected.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        boolean sent = false;
        if (client.isConnected()) {
            for (Node node : Wearable.CONNECTED_NODES) {
                if (node.getId().equals(nodeId)) {
                    node.getReceived().add(new MessageEvent(path, data));
                    sent = true;
                }
            }
        }
        final Status status = new Status(sent);
        return new PendingResult<SendMessageResult>(() -> status);
    }
}
