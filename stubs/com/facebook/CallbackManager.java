// Stand-in for the Facebook SDK's CallbackManager (program A only declares a field of this type).
package com.facebook;

public interface CallbackManager {
}
