// Stand-in for Google Play services' wearable messages (no watch here): one message.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;

    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
