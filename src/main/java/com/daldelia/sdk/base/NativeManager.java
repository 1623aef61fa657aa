package com.daldelia.sdk.base;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The native ad container, laid over the current activity's content like the banner container.
 */
public class NativeManager {
    private static RelativeLayout mContainer = null;

    public static RelativeLayout getNativeContainer() {
        if (mContainer == null) {
            mContainer = new RelativeLayout(AppConfig.getContext());
        }
        return mContainer;
    }

    public static View getNativeView(String unitId) {
        return getNativeContainer().findViewWithTag(unitId);
    }

    public static void ResumeNative() {
        BannerManager.resume(getNativeContainer());
    }

    /** Places the view at x, y of its container, with that height. */
    public static void fixNativeView(View view, int x, int y, int height) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.leftMargin = x;
        param.topMargin = y;
        param.height = height;
        view.setLayoutParams(param);
    }
}
