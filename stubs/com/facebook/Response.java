// Stand-in for the Facebook Android SDK 3.x Response of a Graph request: the answer, or none when
// the request failed (no open session).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    /** null when the request failed. */
    public GraphObject getGraphObject() {
        return graphObject;
    }
}
