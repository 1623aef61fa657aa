package com.daldelia.sdk.base;

public enum PushType {
    Null(0),
    AD(1),
    Video(2),
    Banner(3),
    Native(4),
    Open(5);

    public final int value;

    PushType(int value) {
        this.value = value;
    }

    /** The type with that value, Null for an unknown one. */
    public static PushType Parse(int value) {
        for (PushType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Null;
    }
}
