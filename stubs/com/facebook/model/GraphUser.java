// Stand-in for the Facebook Android SDK 3.x GraphUser: a Facebook user in a Graph API answer.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
