// Stand-in for Google Play services' wearable nodes (no watch here): reads the wire that Wearable
// holds.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Results come at once from Wearable's in-memory lists, and the client is ignored.
 */
public class NodeApi {

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public interface GetLocalNodeResult {
        Node getNode();
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>(Wearable.CONNECTED_NODES);
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<GetLocalNodeResult>(() -> Wearable.LOCAL_NODE);
    }
}
