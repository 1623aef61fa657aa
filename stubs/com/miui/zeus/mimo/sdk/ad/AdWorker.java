// Stand-in for the MI ad SDK (not the real SDK): one plain worker for every ad type. It loads on
// the main thread for a non-empty unit id once the SDK init has succeeded, and fails (onAdFailed)
// otherwise. A shown ad is a plain coloured View in the given container (a video has none); all
// but a banner end after SHOW_MILLIS, a video with its completion first.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

class AdWorker implements IAdWorker, IRewardVideoAdWorker {
    static final long SHOW_MILLIS = 3000;
    // One colour per AdType, in its order: interstitial, video, banner, splash.
    private static final int[] COLORS = {Color.RED, Color.MAGENTA, Color.BLUE, Color.rgb(0, 128, 0)};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final ViewGroup mContainer;
    private final AdType mType;
    private MimoAdListener mListener;
    private String mUnitId;
    private boolean mLoaded = false;

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type, String unitId) {
        mContext = context;
        mContainer = container;
        mListener = listener;
        mType = type;
        mUnitId = unitId;
    }

    @Override
    public boolean isReady() {
        return mLoaded;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        mListener = listener;
    }

    @Override
    public void load() {
        load(mUnitId);
    }

    @Override
    public void load(final String unitId) {
        mUnitId = unitId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    mListener.onAdFailed("empty unit id");
                    return;
                }
                if (!MimoSdk.isInitialized()) {
                    mListener.onAdFailed("sdk not initialized");
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded(1);
            }
        });
    }

    @Override
    public void show() {
        if (!mLoaded) {
            mListener.onAdFailed("not loaded: " + mUnitId);
            return;
        }
        mLoaded = false;
        final View view = new View(mContext);
        view.setTag(mUnitId);
        view.setBackgroundColor(COLORS[mType.ordinal()]);
        if (mContainer != null) {
            mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mType == AdType.AD_BANNER ? 100 : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mListener.onAdPresent();
        if (mType == AdType.AD_BANNER) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null) {
                    mContainer.removeView(view);
                }
                if (mListener instanceof MimoRewardVideoListener) {
                    ((MimoRewardVideoListener) mListener).onVideoComplete();
                }
                mListener.onAdDismissed();
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void loadAndShow(String unitId) {
        load(unitId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaded) {
                    show();
                }
            }
        });
    }
}
