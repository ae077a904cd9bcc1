/*
 * Stand-in for one Firebase Remote Config value, written for this project from its callers, not
 * the vendor's code: the values that getAll() lists.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
