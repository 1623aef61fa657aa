/*
 * Ad channels; Null stands for none and is skipped when loading.
 */
package com.daldelia.sdk.base;

public enum ChannelType {
    Null,
    mi;

    public String getName() {
        return name();
    }
}
