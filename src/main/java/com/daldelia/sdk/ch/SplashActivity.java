/*
 * Shows a launch screen, gets permissions, may play an opening-screen ad, and then starts YZKEnter
 * and finishes itself. onCreate connects the game-parameter and logging hooks to the push SDK and
 * starts ad loading. onResume asks for permissions once, and the callback runs showSplash. Every
 * path in showSplash ends in enterMainScene, which waits the configured minimum time. It then
 * calls showMain if the activity is resumed, or sets needEnterGame so the next onResume does it.
 */
package com.daldelia.sdk.ch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.IGame;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.PushHelper;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.base.PushSelectResult;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.LogBase;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.ch.inf.BooleanResultCB;

public class SplashActivity extends Activity {
    /**
     * Set after the first permission request, so later resumes, such as the return from the
     * permission dialog, do not ask again.
     */
    private boolean sendResumeFlag = false;
    private boolean isGamePause = false;
    private View mRootView = null;
    /**
     * Set when the wait ends while the activity is paused. onResume then goes straight to
     * showMain.
     */
    private boolean needEnterGame = false;
    private boolean isResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("SplashActivity");
        // A launch that only brought an existing task to the front finishes this new instance at
        // once, so a second splash flow does not run.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Logger.i("退出重启");
            finish();
            return;
        }
        // AppConfig holds this activity until YZKEnter replaces it. sendKeyEvent below reads it
        // back.
        AppConfig.setContext(this);
        MTAManager.doInit(this);
        PushAPI.setGameImpl(new IGame() {
            @Override
            public String getParamS(String key, String _default) {
                return MTAManager.getParams(key, _default);
            }

            @Override
            public boolean getParamB(String key, boolean _default) {
                // A missing key reads as "", which parseBoolean turns into false. parseBoolean never
                // throws, so a number such as 1 is handed on to the integer reading below.
                String val = MTAManager.getParams(key, "");
                try {
                    boolean ret = Boolean.parseBoolean(val);
                    // For "1" this falls through and gives true, and "2" gives false. "yes"
                    // returns false here without reaching _default. A digit string too long for an
                    // int throws in parseInt and gives _default.
                    if (ret || !val.matches("\\d+"))
                        return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    return Integer.parseInt(val) == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return _default;
            }

            @Override
            public long getParamL(String key, long _default) {
                // The missing-key default is "0", so an absent key returns 0 rather than _default.
                // _default is only returned for text that does not parse, such as "abc".
                String val = MTAManager.getParams(key, "0");
                try {
                    return Long.parseLong(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return _default;
            }

            @Override
            public double getParamD(String key, double _default) {
                // Same rule as getParamL: an absent key gives 0.0, and text that does not parse
                // gives _default.
                String val = MTAManager.getParams(key, "0");
                try {
                    return Double.parseDouble(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return _default;
            }

            @Override
            public boolean exitGame() {
                return PluginAPI.exitGame();
            }

            @Override
            public void doFBLogin(final _Callback callback) {
            }

            @Override
            public void shareToFB(String linkUrl, _Callback callback) {
            }

            @Override
            public void jumpToFBPage(String pageId) {
            }
        });
        LogManager.setLogger(new LogBase() {
            @Override
            public void onStartLoadLog(ChannelType channelType, PushType adType) {
                Logger.e("onStartLoadLog: " + channelType + ", " + adType);
            }

            @Override
            public void onLoadResultLog(PushItem pushItem, boolean success, String result) {
                Logger.e("onLoadResultLog: " + pushItem + ", " + success + ", " + result);
            }

            @Override
            public void onAdPlayStartLog(int type, PushItem item) {
                Logger.e("onAdPlayStartLog: " + item + ", " + type);
            }

            @Override
            public void onAdPlayResultLog(int type, PushItem item, String result) {
                Logger.e("onAdPlayResultLog: " + item + ", " + type + ", " + result);
            }

            @Override
            public void onClickPlayVideoAdLog(int type) {
                Logger.e("onClickPlayVideoAdLog: " + type);
            }

            @Override
            public void sendKeyEvent(String key, String value) {
                Logger.e("sendKeyEvent: " + key + " => " + value);
                // Of these hooks, only this one forwards to MTAManager. The others only log.
                MTAManager.sendEvent(AppConfig.getContext(), key, value);
            }
        });
        // Ad loading starts here in onCreate, ahead of the permission request made in onResume.
        AdLoader.load();
        resetContentView();
    }

    @SuppressLint("ResourceType")
    private void resetContentView() {
        mRootView = new FrameLayout(this);
        // Uses a literal view id, which is why the ResourceType lint check is suppressed on this
        // method.
        mRootView.setId(1024);
        RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(rootLayoutParam);
        // getIdentifier returns 0 when no drawable named splash exists, and
        // setBackgroundResource(0) leaves the view without a background.
        int id = getResources().getIdentifier("splash", "drawable", getPackageName());
        mRootView.setBackgroundResource(id);
        setContentView(mRootView);
    }

    private void showSplash() {
        boolean isGetStoragePermission = PermissionUtils.hasStoragePermission(this);
        boolean isGetPhoneStatusPermission = PermissionUtils.hasReadPhoneStatusPerimssion(this);
        Logger.i("isGetStoragePermission=" + isGetStoragePermission);
        Logger.i("isGetPhoneStatusPermission=" + isGetPhoneStatusPermission);
        // Both permissions are needed for an ad. Without either one, the game is entered after the
        // usual minimum wait.
        if (isGetStoragePermission && isGetPhoneStatusPermission) {
            Logger.i("showSplash");
            final PushItem item = getSplashData();
            Logger.i("item=" + item);
            if (item == null) {
                enterMainScene("showSplash item null", true);
                return;
            }

            Logger.i("mProduct=" + item.mChannel);
            PushHelper.showOpenScreen(this, item, new PushReqResult() {
                @Override
                public void onResult(int panelType, int result, String message) {
                    Logger.i("SplashActivity open screen finish:" + panelType + " , " + result + ", " + message);
                    // A panelType of 1 enters with no wait. Any other value still waits the
                    // minimum splash time.
                    enterMainScene("playOpenScreenAd", panelType != 1);
                }
            });

        } else {
            enterMainScene("", true);
        }
    }

    private PushItem getSplashData() {
        Logger.e("getSplashData");
        // splash position
        PushSelectResult selectItem = PushPoolManager.findNextPushItem(PushType.Open, ChannelType.Null);
        // The result's field is read directly, so findNextPushItem must not return null. A result
        // with no item means there is no opening ad.
        if (selectItem.mPushItem == null) {
            return null;
        }
        return selectItem.mPushItem;
    }

    private void enterMainScene(String from, boolean shouldDelay) {
        Logger.i("==================>enterMainScene by : " + from);
        // The config value is parsed as an int with no guard, so text such as "2.5" throws
        // NumberFormatException from this call. Example: "3" with shouldDelay true passes 3 to
        // waitForSeconds, and with shouldDelay false it passes 0.
        String num = PushDataControl.readGameConfig("splash_min_time", "2");
        int delayTime = Integer.parseInt(num);
        if (!shouldDelay) {
            delayTime = 0;
        }
        GlobalHandler.getInstance().waitForSeconds(delayTime, new _Callback() {
            @Override
            public void OnResult(Object object) {
                // The wait can end while the activity is in the background. In that case, starting
                // the game is deferred to onResume through needEnterGame.
                if (isResume) {
                    showMain();
                } else {
                    needEnterGame = true;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    private void showMain() {
        if (!isGamePause) {
            Intent intent = new Intent(this, YZKEnter.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so pressing Back in the game does not
        // return here.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if (needEnterGame) {
            showMain();
            return;
        }
        Logger.i("=====================>onResume:" + sendResumeFlag);
        if (sendResumeFlag) {
            return;
        }

        // The callback runs showSplash whatever the result, and showSplash checks the two
        // permissions again itself.
        PermissionUtils.requestMultiPermissions(new BooleanResultCB() {
            @Override
            public void OnResult(boolean result) {
                showSplash();
            }
        });
        sendResumeFlag = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave while the splash is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        // Only logged. Nothing below depends on whether a rationale should be
                        // shown.
                        boolean showRequestPermission =
                                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                        Logger.i(permissions[i] + " ?" + showRequestPermission);

                    }
                }
                // Runs after the permission dialog closes, whatever was granted. Denied
                // permissions lead to the game without an ad.
                showSplash();
                break;
        }
    }
}
