/*
 * One-method callback taking an untyped result, which may be null.
 */
package com.daldelia.sdk.base;

public interface _Callback {
    void OnResult(Object object);
}
