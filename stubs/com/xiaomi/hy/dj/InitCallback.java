// Stand-in for the MI game SDK (not the real SDK): the answer to HyDJ.init.
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
