/*
 * An untyped callback whose single method receives its result as an Object.
 */
package com.cs.sdk;

public interface _Callback {
    void OnResult(Object result);
}
