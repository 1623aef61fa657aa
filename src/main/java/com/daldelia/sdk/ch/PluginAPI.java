/*
 * Sends game lifecycle events to a fixed list of channel plug-ins and to registered listeners. On
 * every call, getChannel finds each channel by name through reflection, and a name with no
 * matching class or factory is skipped, so only the channels built into the app take part.
 * doInitSDK stores the context in AppConfig. The pause, resume and exit calls later read that
 * context back and cast it to Activity, so doInitSDK must run first and must be given an Activity.
 * Channels are always visited in channelList order.
 */
package com.daldelia.sdk.ch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.ch.plat.PlatBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PluginAPI {
    /**
     * A plain ArrayList with no locking. Listeners are called after all channels, in the order
     * they were added.
     */
    private static final List<IActivity> activityLifeListener = new ArrayList<>();
    /**
     * The order here sets the order of every loop below. In exitGame, the first channel in this
     * order that returns true ends the search.
     */
    public static final ArrayList<String> channelList = new ArrayList<>();

    static {
        channelList.add("OPPO");
        channelList.add("HUAWEI");
        channelList.add("UMENG");
        channelList.add("VIVO");
        channelList.add("M4399");
        channelList.add("MI");
        channelList.add("UC");
    }

    /**
     * 监控Activity的生命周期
     */
    public static void addActivityLifeListener(IActivity activity) {
        activityLifeListener.add(activity);
    }

    public static void removeActivityLifeListener(IActivity activity) {
        activityLifeListener.remove(activity);
    }

    public static void doInitSDK(Context ctx){
        // The context is stored before the loop, so AppConfig holds it even if the cast below
        // fails.
        AppConfig.setContext(ctx);
        for (int i=0; i<channelList.size(); i++){
            PlatBase channel = getChannel(ctx, channelList.get(i));
            if(channel != null){
                // ctx must be an Activity, because any other Context throws ClassCastException
                // here.
                channel.onGameStart((Activity) ctx);
            }
        }
    }

    public static void onApplicatonCreate(Application application) {
        for (int i=0; i<channelList.size(); i++){
            // Lookup depends only on the channel name, so this works before doInitSDK, but the
            // callbacks then receive whatever AppConfig holds.
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if(channel != null){
                channel.onApplicatioinStart(application);
            }
        }
    }
    public static void onGamePause() {
        for (int i=0; i<channelList.size(); i++){
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if(channel != null){
                channel.onGamePause((Activity) AppConfig.getContext());
            }
        }
        for (int i = 0; i< activityLifeListener.size(); i++) {
            try{
                // A listener that throws is skipped so the rest still run. Exceptions from the
                // channel calls above are not caught and end the method.
                activityLifeListener.get(i).onPause((Activity) AppConfig.getContext());
            }catch (Throwable e) {

            }
        }
    }

    public static void onGameResume() {
        for (int i=0; i<channelList.size(); i++){
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if(channel != null){
                channel.onGameResume((Activity) AppConfig.getContext());
            }
        }
        for (int i = 0; i< activityLifeListener.size(); i++) {
            try{
                activityLifeListener.get(i).onResume((Activity) AppConfig.getContext());
            }catch (Throwable e) {

            }
        }
    }

    public static boolean exitGame(){
        boolean deal = false;
        for (int i=0; i<channelList.size(); i++){
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if(channel != null){
                boolean ret = channel.exitGame();
                // Stops at the first channel that handles the exit, so later channels are not
                // asked. A false result means no channel handled it.
                if(ret){
                    deal = true;
                    break;
                }
            }
        }
        return deal;
    }

    /**
     * Loads "com.daldelia.sdk.ch.plat.Channel" plus the upper-cased name, e.g. "Mi" gives ChannelMI,
     * and calls its static no-argument getInstance. A missing class or method, a result that is
     * not a PlatBase, or a null name is logged and gives null.
     */
    private static PlatBase getChannel( Context ctx, String channelName){
        Logger.i("channelName="+channelName);
        if("".equals(channelName)) {
            return null;
        }

        try {
            final Class<?> c = Class.forName("com.daldelia.sdk.ch.plat.Channel"+channelName.toUpperCase());
            Method getInstance = c.getDeclaredMethod("getInstance");
            return (PlatBase) getInstance.invoke(null);
        } catch (Exception e) {
            Logger.e("getChannel Exception: "+e.getMessage());
        }
        return null;
    }
}
