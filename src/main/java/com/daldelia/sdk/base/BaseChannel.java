/*
 * Provides the shared base for ad-network channels. It keeps one status record per ad type, runs
 * type initialization with a main-thread timeout, and routes subclass callbacks (load, error,
 * display, close, completion) to PushHelper, AdLogManager, LoaderPool and the Redis key store.
 * initAdType must run first: it marks a type ING and arms a timeout, and whichever of a load, an
 * error or the timeout reaches checkInitResult first settles that type. Banner and native display
 * use static owner fields, so a channel that starts showing hides the previous channel's view.
 * Channel-level readiness is separate and is signalled once through a latch.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BaseChannel
{
    /**
     * Static, so it is shared by every channel instance; another channel's showBanner reads it to
     * hide this channel's banner before taking over.
     */
    public static BaseChannel mCurrentBannerChannel = null; // 记录当前正在播放Banner的平台
    public static BaseChannel mCurrentNativeChannel = null; // 记录当前正在播放原生的平台
    /**
     * Set by any AD, Video or Native display, but cleared only when an AD or Video closes; a
     * Native close leaves it set.
     */
    public static boolean hasVideoOrAdViewShowing = false;
    /** 各广告类型的运行状态 **/
    public class ChannelStatus
    {
        public _Callback         mInitListener = null;          // 初始化监听器
        /**
         * Stays -1 until a show method stores the caller's position; completion and error
         * callbacks pass it back to PushHelper.
         */
        public int               mPosition = -1;          // 播放位置
        public InitizeStatus     mStatus   = InitizeStatus.IDLE; // 初始化状态
        public boolean           mInitResult = false;     // the result that ended initialization
        /**
         * Set by the show methods and not reset anywhere in this class; once true, onAdPlayError
         * reports a play error instead of settling initialization.
         */
        public boolean           isRequestPlaying   = false;     // 是否正在请求播放本广告
        public PushItem mPushItem = null;     //当前广告参数
    }

    /** 广告初始化状态 **/
    public enum InitizeStatus
    {
        /**
         * IDLE until initAdType, ING while waiting, and ED once checkInitResult runs; ED is final,
         * so later loads or timeouts don't report again.
         */
        IDLE,
        ING,
        ED;
    }

    // 初始化广告超时消息
    private static final int                       MSG_INIT_TIME_OUT    = 1;
    // 所有广告类型的运行状态
    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<>();
    // 渠道初始化状态
    private boolean                          isChannelIntialized = false;
    private boolean		isChannelIntializeSuccess		= false;
    /**
     * Count of one: the first success or failure report releases every waiter, and later countDown
     * calls have no further effect.
     */
    private CountDownLatch 				mInitLatch		= new CountDownLatch(1);

    protected Activity getActivity()
    {
        return AppConfig.getActivity();
    }

    /**
     * 获取当前开发者的AppId
     **/
    public String getAppId()
    {
        PushChannelItem channelItem = PushPoolManager.getPushChannelConfig(getChannel());
        // Returns an empty string, not null, when this channel has no config.
        if (channelItem == null) return "";
        return channelItem.mAppId;
    }

    /**
     * 获取开发者的AppKey
     **/
    public String getAppKey()
    {
        PushChannelItem channelItem = PushPoolManager.getPushChannelConfig(getChannel());
        if (channelItem == null) return "";
        return channelItem.mAppKey;
    }

    private String getUnitKey(String unit)
    {
        // For example, a channel printing as "C" and unit "u1" give "C_ad_status_u1"; the stored
        // value is 1 after a load and 0 after an error or display.
        return getChannel() + "_ad_status_" + unit;
    }

    protected boolean getUnitStatus(String unit)
    {
        // True only when the stored value is exactly 1; a missing key reads as 0.
        return Redis.getInt(getUnitKey(unit), 0)==1;
    }

    /** 获取当前广告类型的状态 **/
    public ChannelStatus getStatus(PushType _type)
    {
        ChannelStatus status = null;
        // Creates one status per type on first access and reuses it, so every caller for a type
        // shares and mutates the same object.
        if (mStatusMap.containsKey(_type))
        {
            status = mStatusMap.get(_type);
        }
        else
        {
            status = new ChannelStatus();
            mStatusMap.put(_type, status);
        }

        return status;
    }

    protected int getReloadTimes(PushType type,String adId)
    {
        // There is no separator between the type name and the ad id: channel C, type Video and id
        // "u1" give "C_Videou1__reload__".
        return Redis.getInt(getChannel().name() + "_" + type.name()+adId + "__reload__", 0);
    }

    protected void setReloadTimes(PushType type,String adId, int time)
    {
        Redis.setKey(getChannel().name() + "_" + type.name()+adId + "__reload__", time);
    }

    public boolean isChannelIntialized()
    {
        return isChannelIntialized;
    }

    public void setChannelIntialized()
    {
        // Only sets the flag; the latch is untouched, so callers waiting in
        // waitForInitializeResult stay blocked until success or failure is reported.
        isChannelIntialized = true;
    }

    /** 初始化成功 **/
    protected void onInitizeSuccess()
    {
    	try {
            mInitLatch.countDown();
            isChannelIntializeSuccess = true;
        }catch (Throwable e){
    	    e.printStackTrace();
        }
    }

    /** Initialization failed: waiting work is released and told false. **/
    protected void onInitizeFailed()
    {
        mInitLatch.countDown();
    }

    protected void waitForInitializeResult(final _Callback callback){

    	// A null callback returns without waiting or starting a thread.
    	if(callback==null) return;

    	// The fast path needs success already recorded; otherwise a background thread blocks on
    	// the latch until onInitizeSuccess or onInitizeFailed releases it.
    	if(isChannelIntializeSuccess)
		{
			callback.OnResult(true);
			return;
		}

    	// Each call on the slow path starts its own thread that blocks on the latch; the result is
    	// then delivered on the main thread through GlobalHandler.
    	new Thread(new Runnable(){
    		@Override
    		public void run(){
                try {
                    mInitLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The finally block still posts the callback if await is interrupted, passing
                    // whatever the success flag holds at that moment.
                    GlobalHandler.getInstance().executeOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.OnResult(isChannelIntializeSuccess);
                        }
                    });
                }
    		}
    	}).start();
    }

    /** 各平台初始化VIDEO **/
    protected void doInitVideoLogic()
    {}

    /** 各平台初始化AD **/
    protected void doInitAdLogic()
    {}

    /** 各平台初始化BANNER **/
    protected void doInitBannerLogic()
    {}

    /** 各平台初始化NATIVE **/
    protected void doInitNativeLogic()
    {}

    /** 播放广告 **/
    public void showVideo(final int position,  final PushItem item)
    {
        printLog(PushType.Video, " 广告请求播放["+item+"]");
        // The state is always stored under Video, whatever item.mUnitType says, while the display
        // log uses item.mUnitType; item must be non-null.
        ChannelStatus status = getStatus(PushType.Video);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(),item.mUnitType,position);
    }

    public void showAd(final int position,  final PushItem item)
    {
        printLog(PushType.AD, " 广告请求播放["+item+"]");
        // Unlike showVideo, the status slot is picked by the item's own unit type, although the
        // log line names AD.
        ChannelStatus status = getStatus(item.mUnitType);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(),item.mUnitType,position);
    }

    /** 播放Banner广告 **/
    protected void showBanner(final int position,  PushItem item)
    {
        // Bookkeeping overload used by the public showBanner: it records the state and sends the
        // display log but touches no views.
        ChannelStatus status = getStatus(PushType.Banner);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(),item.mUnitType,position);
    }

    /**播放Banner广告**/
    public final void showBanner(final int position, boolean isbottom, final PushItem item){

        printLog(PushType.Banner, " 广告请求播放["+item+"]");
        final PushType bannerType = PushType.Banner;
        final String adId = item.mUnitId;

        // Runs only when another channel owns the banner: that channel's last banner view is
        // hidden and ownership is cleared before this one shows.
        if(mCurrentBannerChannel != this && mCurrentBannerChannel != null)
        {
            ChannelStatus _status = mCurrentBannerChannel.getStatus(bannerType);
            PushItem _preItem = _status.mPushItem;
            if(_preItem != null)
            {
                View _prevBannerView = BannerManager.getBannerView(_preItem.mUnitId);
                if(_prevBannerView != null)
                {
                    _prevBannerView.setVisibility(View.GONE);
                }
            }
            mCurrentBannerChannel = null;
        }

        showBanner(position, item);

        View bannerView = BannerManager.getBannerView(adId);
        // If no view is registered for the unit id, the container's only child is used instead.
        // With zero or several children, the banner is resumed and the method returns without
        // taking ownership or reporting completion.
        if(bannerView == null)
        {
            ViewGroup container = BannerManager.getBannerContainer();
            if( container.getChildCount() == 1 )
            {
                bannerView = container. getChildAt(0);
            }

            if(bannerView == null)
            {
                BannerManager.ResumeBanner();

                return;
            }
        }

        RelativeLayout.LayoutParams bannerParam = null;
        // Existing RelativeLayout params are reused so their other rules are kept; otherwise the
        // view gets full width and wrap-content height.
        if(bannerView.getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            bannerParam  = (RelativeLayout.LayoutParams)bannerView.getLayoutParams();
        }
        else
        {
            bannerParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if(isbottom)
        {
            // removeRule exists only from API 17, so on older versions the opposite alignment rule
            // is not cleared and the new one is only added.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                bannerParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            bannerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                bannerParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            bannerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        //此方法为bannerView设置对齐规则
        bannerView.setLayoutParams(bannerParam);
        // Marks the view for re-layout so the new alignment takes effect on the next layout pass.
        bannerView.forceLayout();
        BannerManager.ResumeBanner();

        // Ownership is taken only after the view is placed, so a later showBanner from another
        // channel can find and hide this item's view.
        mCurrentBannerChannel = this;


        // If the subclass reports the item ready, completion is sent at once with the position
        // that showBanner(position, item) stored.
        if(isReady(item))
        {
            onAdCompletion(bannerType, adId);
        }
    }

    /**
     * 原生广告
     **/
    public void showNative(final int x,final  int y,final  int height, int position, final int bgColor, final PushItem item)
    {
        printLog(PushType.Native, " 广告请求播放[" + item + "]");
        final PushType adType = PushType.Native;
        ChannelStatus status = getStatus(PushType.Native);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(),item.mUnitType,position);

        String adId = item.mUnitId;

        // Same hand-over as for banners, but through mCurrentNativeChannel and NativeManager.
        if(mCurrentNativeChannel != this && mCurrentNativeChannel != null)
        {
            ChannelStatus _status = mCurrentNativeChannel.getStatus(adType);
            PushItem _preItem = _status.mPushItem;
            if(_preItem != null)
            {
                View _prevNativeView = NativeManager.getNativeView(_preItem.mUnitId);
                if(_prevNativeView != null)
                {
                    _prevNativeView.setVisibility(View.GONE);
                }
            }
            mCurrentNativeChannel = null;
        }
        final View view = NativeManager.getNativeView(adId);

        // With no registered view, the status and display log are already updated, but nothing is
        // shown and ownership is not taken.
        if(view == null) return;

        boolean isFirstAdd = false;
        // A view with no parent has never been attached, so it is added to the native container,
        // aligned to the bottom.
        if(view.getParent() == null)
        {
            isFirstAdd = true;

            RelativeLayout.LayoutParams nativeParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            nativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            NativeManager.getNativeContainer().addView(view,nativeParam);
            view.forceLayout();
        }
        view.setVisibility(View.VISIBLE);
        if(!isFirstAdd)
        {
            NativeManager.fixNativeView(view,x,y,height);
        }
        else
        {
            //如果是第一次添加，需要在预布局完成后再调整，否则会闪动
            RelativeLayout.LayoutParams nativeParam = (RelativeLayout.LayoutParams)view.getLayoutParams();
            view.setLayoutParams(nativeParam);
            // Shifting the view 5000 pixels right keeps it off-screen during its first layout;
            // after pre-draw, a 1 ms post moves it back and lets fixNativeView apply x, y and
            // height.
            view.setTranslationX(5000);
            view.forceLayout();

            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs once, and returning false cancels
                    // this frame so the unplaced view is never drawn.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);

                    //延迟1毫秒
                    GetHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setTranslationX(0);

                            NativeManager.fixNativeView(view,x,y,height);
                        }
                    }, 1);

                    return false;
                }
            });

        }

        // Color.TRANSPARENT is 0 and means the existing background is kept.
        if(bgColor != Color.TRANSPARENT)
        {
            view.setBackgroundColor(bgColor);
        }

        NativeManager.ResumeNative();

        mCurrentNativeChannel = this;

        // Same immediate completion rule as for banners, with the position stored above.
        if(isReady(item))
        {
            onAdCompletion(PushType.Native, adId);
        }
    }

    /** 初始化广告 **/
    public final void initAdType(PushType pushType,  _Callback listener)
    {
        printLog(pushType, "广告开始初始化");
        ChannelStatus status = getStatus(pushType);
        // The listener is replaced even while initialization is running, so for an in-progress
        // type only the latest caller gets the result.
        status.mInitListener = listener;
        if (status.mStatus == InitizeStatus.ING) return;
        if (status.mStatus == InitizeStatus.ED)
        {
            // Types that already finished answer at once with the result they ended with.
            listener.OnResult(status.mInitResult);
            return;
        }
        status.mStatus = InitizeStatus.ING;

        AdLogManager.sendStartADInitLog(getChannel(),pushType);
        // Types other than these four still become ING and get a timeout, but no init hook runs.
        switch (pushType)
        {
            case AD:
                doInitAdLogic();
                break;
            case Video:
                doInitVideoLogic();
                break;
            case Banner:
                doInitBannerLogic();
                break;
            case Native:
                doInitNativeLogic();
                break;
            default:
                break;
        }
        Message msg = new Message();
        msg.what = MSG_INIT_TIME_OUT;
        // The timeout carries the type's value in arg1, and GetHandler maps it back with
        // PushType.Parse.
        msg.arg1 = pushType.value;

        // Default is 10000 ms and Video gets 15000 ms; for example, a Video not loaded within 15 s
        // is settled as failed.
        long timeout_delay = 10000;

        if (pushType == PushType.Video)
            timeout_delay = 15000;

        // The message stays queued after an early result; when it fires, checkInitResult sees ED
        // and does nothing.
        GetHandler().sendMessageDelayed(msg, timeout_delay);
    }

    /** 验证初始化结果 **/
    private boolean checkInitResult(PushType type, boolean result)
    {
        ChannelStatus status = getStatus(type);
        // Returns false once the type is settled, so the first of load, error or timeout wins and
        // later ones are ignored.
        if (status.mStatus == InitizeStatus.ED) return false;
        status.mStatus = InitizeStatus.ED;
        status.mInitResult = result;
        AdLogManager.sendADInitResultLog(getChannel(),type,result);
        // Without a listener, the result is still recorded and logged to AdLogManager.
        if (status.mInitListener == null) return true;
        printLog(type, "广告初始化结果[" + result + "]");
        status.mInitListener.OnResult(result);
        return true;
    }
    /** 各渠道发生加载成功 **/
    protected void onAdLoaded(PushType _type, String adId)
    {
        printLog(_type, " 广告加载成功[" + adId + "]");
        // A load after the type is settled, for example after a timeout failure, leaves
        // mInitResult unchanged. It still resets the reload count, marks the unit 1 and records
        // success in LoaderPool.
        checkInitResult(_type, true);
        setReloadTimes(_type, adId, 0);
        Redis.setKey(getUnitKey(adId), 1);

        LoaderPool.addSuccessLoad(getChannel(),_type,adId);
    }

    /** 各渠道发生加载失败 **/
    protected void onAdPlayError(PushType _type, String adId, String message)
    {
        printLog(_type, " 广告报错[" + adId + "]    " + message);
        Redis.setKey(getUnitKey(adId), 0);
        ChannelStatus status = getStatus(_type);
        int cachePos = status.mPosition;
        // Routing: a pending play request gets a PushHelper play error, an in-progress init is
        // failed, and anything else only sends an error log.
        if (status.isRequestPlaying)
        {
            PushHelper.onPlayError(getChannel(), _type, message, cachePos);
        }
        else if (status.mStatus == InitizeStatus.ING)
            checkInitResult(_type, false);
        else
            AdLogManager.sendADErrorLog(getChannel(), _type, message);

        // This only logs; canReloadAd is true just when the stored count is below zero, and no
        // reload is started here.
        if (!TextUtils.isEmpty(adId) && canReloadAd(_type,adId))
        {
            printLog(_type, " 广告重新加载[" + adId + "]");
        }

        LoaderPool.addLoadFail(getChannel(),_type,adId);
    }

    /** 各渠道广告播放完成 **/
    protected void onAdCompletion(PushType _type, String adId)
    {
        printLog(_type, " 广告播放成功[" + adId + "]");
        ChannelStatus status = getStatus(_type);
        // This is the position stored by the last show call for this type, or -1 if none was made.
        int cachePos = status.mPosition;
        PushHelper.onPlayCompletion(getChannel(), _type, cachePos);
    }
    /** 广告跳过播放 **/
    protected void onAdSkip(String adId)
    {
        printLog(PushType.Video, " 广告跳过[" + adId + "]");
        ChannelStatus status = getStatus(PushType.Video);
        int cachePos = status.mPosition;
        // A skip is reported as a play error whose message is the channel name followed by
        // "_Video_skip".
        PushHelper.onPlayError(getChannel(), PushType.Video, getChannel().getName() + "_Video_skip", cachePos);
    }
    protected void onAdDisplay(PushType _type,String adId){
        printLog(_type, " 广告展示成功[" + adId + "]");
        // Banner displays change neither the showing flag, nor the unit status, nor trigger a
        // reload.
        if(_type==PushType.AD || _type==PushType.Video || _type==PushType.Native){
            hasVideoOrAdViewShowing = true;
            // A displayed unit is marked not loaded, and then by default it is reloaded through
            // the subclass's reloadAd.
            Redis.setKey(getUnitKey(adId), 0);
            if(canReloadAfterDisplay(_type)){
                reloadAd(_type, adId);
            }
        }

    }
    protected boolean canReloadAfterDisplay(PushType type){
        // Subclasses can return false to stop the automatic reload after a display.
        return true;
    }
    protected void onAdClose(PushType _type,String adId){
        printLog(_type, " 广告关闭成功[" + adId + "]");
        if(_type==PushType.AD || _type==PushType.Video){
            hasVideoOrAdViewShowing = false;
        }
    }
    protected void onAdNoFill(PushType _type,String adId){
        printLog(_type, " 广告无填充[" + adId + "]");
        // No fill goes through the full error path with the message "nofill".
        onAdPlayError(_type, adId, "nofill");
    }
    /** 各渠道发生内部代码缓存错误 **/
    protected void onCacheError(PushType _type, PushItem item)
    {
        printLog(_type, " 内部代码缓存报错[" + item + "]");
        ChannelStatus status = getStatus(_type);
        int cachePos = status.mPosition;
        // For example, a channel named "C" with type Native reports "C_Native_cache_error".
        PushHelper.onPlayError(getChannel(), _type, getChannel().getName() + "_" + _type.name() + "_cache_error", cachePos);
    }

    public List<String> getAdParams(PushType type)
    {
        return PushPoolManager.findUnits(getChannel(), type);
    }

    public abstract void reloadAd(PushType type, String AdID);

    protected Object getAdView(PushType type, String AdID)
    {
        // For example, channel C, type Banner and id "u1" give "C_Banner_u1__view"; the stored
        // object is returned uncast.
        String key = getChannel().name() + "_" + type.name() + "_" + AdID + "__view";
        return Redis.getKey(key);
    }

    protected void setAdView(PushType type, String AdID, Object view)
    {
        String key = getChannel().name() + "_" + type.name() + "_" + AdID + "__view";
        Redis.setKey(key, view);
    }

    public abstract boolean validateParam(PushType type);

    public abstract ChannelType getChannel();

    protected boolean canReloadAd(PushType type, String adId)
    {
        // The count reads 0 when never set, so AD and Video return false in that case and every
        // other type always does.
        int time = getReloadTimes(type, adId);
        switch (type)
        {
            case AD:
                return time < 0;
            case Video:
                return time < 0;
            default:
                return false;
        }
    }

    public abstract boolean hasAdType(PushType type);

    protected void printLog(PushType type, String message)
    {
        // A Null type leaves the type out of the prefix; both branches log at error level.
        if (type == PushType.Null)
            Logger.e("[" + this.getChannel() + "]    " + message);
        else
            Logger.e("[" + this.getChannel() + ", " + type + "]    " + message);
    }

    public abstract boolean isReady(PushItem item);

    /** 播放开屏广告 **/
    public boolean doPlayOpenScreenAd(Activity activity,   PushItem data)
    {
        printLog(PushType.Open, " 广告请求播放[" + data + "]");
        ChannelStatus status = getStatus(PushType.Open);
        // Open-screen always records position 0; the base method returns false, and subclasses
        // that can play override it.
        status.mPosition = 0;
        status.isRequestPlaying = true;
        status.mPushItem = data;
        return false;
    }


    // 主线程Handler，处理初始化超时
    private Handler mHandler = null;
    private Handler GetHandler()
    {
        // Created lazily on the main looper, so init timeouts and the 1 ms native post run on the
        // main thread.
        if (mHandler != null) return mHandler;
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INIT_TIME_OUT) {
                    checkInitResult(PushType.Parse(msg.arg1), false);
                }
            }
        };
        return mHandler;
    }

    protected ViewGroup getViewGroup(Activity activity)
    {
        View root = activity.getWindow().getDecorView();

        // Uses the child with id 1024 when the decor view has one; otherwise the decor view itself
        // is cast to ViewGroup.
        ViewGroup vg = root.findViewById(1024);
        if(vg !=null) return vg;

        return (ViewGroup)root;
    }
}
