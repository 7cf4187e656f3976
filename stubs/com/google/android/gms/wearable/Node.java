// Stand-in for Google Play services' wearable node (no watch here): a device on the wire, which
// keeps the messages handed to it.
package com.google.android.gms.wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node {

    private final String id;

    private final List<MessageEvent> received = new CopyOnWriteArrayList<>();

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the messages handed to this node, oldest first
     */
    public List<MessageEvent> getReceived() {
        return received;
    }
}
