/*
 * Callback with a yes-or-no answer, such as whether permissions were granted.
 */
package com.daldelia.sdk.ch.inf;

public interface BooleanResultCB {
    void OnResult(boolean result);
}
