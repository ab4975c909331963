// Stand-in for com.facebook.GraphResponse (facebook-core 8.2.0): a Graph request's outcome.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        // The response code here is 400 when an error is set and 200 otherwise, with no HTTP
        // connection behind it.
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + graphObject
                + ", error: " + error + "}";
    }
}
