package com.daldelia.sdk.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The banner container: one RelativeLayout laid over the content of the activity in front,
 * holding one child per banner unit, tagged with its unit id.
 */
public class BannerManager {
    private static RelativeLayout mContainer = null;

    public static RelativeLayout getBannerContainer() {
        if (mContainer == null) {
            mContainer = new RelativeLayout(AppConfig.getContext());
        }
        return mContainer;
    }

    public static View getBannerView(String unitId) {
        return getBannerContainer().findViewWithTag(unitId);
    }

    public static void ResumeBanner() {
        resume(getBannerContainer());
    }

    /** Lays the container over the current activity's content, if it is not there yet, and shows it. */
    static void resume(ViewGroup container) {
        Activity activity = AppConfig.getActivity();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (container.getParent() != content) {
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            content.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.setVisibility(View.VISIBLE);
    }
}
