/*
 * A game activity that, on creation, stores itself in AppConfig, runs the channel start-up in
 * PluginAPI, and then opens a static latch so threads blocked in waitOnCreate can go on. Pause and
 * resume are forwarded to PluginAPI, which reads the context stored here.
 */
package com.daldelia.sdk.ch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.ch.inf.BooleanResultCB;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.javascript.AppActivity;

public class YZKEnter extends AppActivity {
    /**
     * Static with a count of one. It opens on the first onCreate and stays open for the life of
     * the process, so later waitOnCreate calls return at once.
     */
    private static CountDownLatch mLatch = new CountDownLatch(1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	GlobalHandler.getInstance();  // init GlobalHandler
        AppConfig.setContext(this);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        boolean landScape = dm.widthPixels > dm.heightPixels;

        // Permissions are requested here only when the screen is wider than it is tall.
        if (landScape){
            PermissionUtils.requestMultiPermissions(new BooleanResultCB() {
                @Override
                public void OnResult(boolean result) {
                    Logger.i("OnResult: " + result);
                }
            });
        }
		
        PluginAPI.doInitSDK(this);
        try{
            if(mLatch.getCount()>0) {
                mLatch.countDown();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void waitOnCreate(){
	    try{
	        // Blocks the caller until onCreate has finished doInitSDK. Called on the main thread
	        // before the first onCreate, it would never return, since onCreate runs on that
	        // thread. An interrupt is printed and the method returns without waiting further.
	        mLatch.await();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginAPI.onGameResume();
        Logger.i("YZKEnter onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Channels and listeners receive AppConfig's context, which onCreate set to this activity.
        PluginAPI.onGamePause();
        Logger.i("YZKEnter onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("YZKEnter onDestroy");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                Logger.i( "onRequestPermissionsResult");
                break;
        }
    }

}
