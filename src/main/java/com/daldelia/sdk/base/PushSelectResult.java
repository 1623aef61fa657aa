package com.daldelia.sdk.base;

/**
 * The pool's answer: the item it selected, or null when it has none.
 */
public class PushSelectResult {
    public PushItem mPushItem = null;
}
