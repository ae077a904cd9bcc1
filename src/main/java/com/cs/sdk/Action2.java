package com.cs.sdk;

/**
 * Two-value callback, e.g. a purchase and its message.
 */
public interface Action2<A, B> {
    void onResult(A first, B second);
}
