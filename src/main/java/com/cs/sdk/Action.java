package com.cs.sdk;

/**
 * One-value callback; callers pass it as a lambda or an anonymous class.
 */
public interface Action<T> {
    void onResult(T value);
}
