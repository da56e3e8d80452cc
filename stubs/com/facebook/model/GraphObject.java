// Stand-in for the Facebook Android SDK 3.x GraphObject: a Graph API answer over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    Object getProperty(String propertyName);
}
