/*
 * Callback for a request's outcome, such as the open-screen ad's panelType and result.
 */
package com.daldelia.sdk.base;

public interface PushReqResult {
    void onResult(int panelType, int result, String message);
}
