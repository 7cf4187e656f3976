// Stand-in for Google Play services' wearable API (no watch here): the wire between this phone and
// a watch. It holds the phone's node, the connected watch nodes and the message listeners.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {

    public static final Api API = new Api();

    public static final MessageApi MessageApi = new MessageApi();

    public static final NodeApi NodeApi = new NodeApi();

    static final Node LOCAL_NODE = new Node("phone");

    static final List<Node> CONNECTED_NODES = new CopyOnWriteArrayList<>();

    static final List<MessageApi.MessageListener> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * A watch connects to the phone.
     *
     * @return the watch's node, which keeps what it receives
     */
    public static Node connectWatch(String id) {
        Node node = new Node(id);
        CONNECTED_NODES.add(node);
        return node;
    }

    /**
     * A watch sends the phone a message: every listener gets it on the main thread.
     */
    public static void sendToPhone(final String path, final byte[] data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MessageApi.MessageListener listener : LISTENERS) {
                listener.onMessageReceived(new MessageEvent(path, data));
            }
        });
    }
}
