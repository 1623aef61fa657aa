/*
 * Adapts the Mimo ad SDK to the shared channel base class, serving interstitial, rewarded video,
 * banner and splash ads. The singleton constructor starts SDK init. The doInit*Logic hooks queue
 * one creation callback per configured unit id on waitForInitializeResult, so workers are built
 * only once init has reported back. Each worker is stored with setAdView under its type and unit
 * id, and isReady, showAd and showVideo look it up there. SDK listener events are forwarded to the
 * base class hooks, tagged with ad type and unit id.
 */
package com.daldelia.sdk.ch.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base._Callback;

import java.util.List;

public class MIModule extends BaseChannel {

	private MIModule() {
		// SDK init starts as soon as the singleton is built. Its answer releases the work that
		// waits for it: onInitizeSuccess on success, onInitizeFailed on failure.
		MimoSdk.init(getActivity(),getAppId(),
				"fake_app_key", "fake_app_token",new IMimoSdkListener() {
					@Override
					public void onSdkInitSuccess() {
						printLog(PushType.Null,"onSdkInitSuccess");
						onInitizeSuccess();
					}

					@Override
					public void onSdkInitFailed() {
						printLog(PushType.Null,"onSdkInitFailed");
						onInitizeFailed();
					}
				});
	}

	/**
	 * Filled by the first getInstance call, which also starts MimoSdk.init through the private
	 * constructor; later calls return the same object.
	 */
	static private MIModule _instance = null;
	static public BaseChannel getInstance() {
		if(_instance == null)
			_instance = new MIModule();
		return _instance;
	}


	@Override
	public ChannelType getChannel() {
		return ChannelType.mi;
	}

	@Override
	public boolean validateParam(PushType uType) {
		// Only the app id is checked, whatever the requested type, so an empty unit list still
		// passes validation.
		return !TextUtils.isEmpty(getAppId());
	}

	@Override
	public boolean isReady(PushItem data) {
		// Splash ads are created and loaded on demand in doPlayOpenScreenAd, so there is no cached
		// worker whose state needs checking.
		if(data.mUnitType==PushType.Open)
			return true;

		switch (data.mUnitType)
		{
		case AD: {
			// The cast matches what createAdItem stored for AD; null means the unit was never
			// created, for example because init has not answered yet.
			IAdWorker adView = (IAdWorker) getAdView(data.mUnitType,data.mUnitId);
			if(adView==null)
				return false;
			try {
				// An exception from the worker counts as not ready instead of reaching the caller.
				return adView.isReady();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		case Video:{
			IRewardVideoAdWorker adView = (IRewardVideoAdWorker) getAdView(data.mUnitType,data.mUnitId);
			if(adView==null)
				return false;
			try {
				return adView.isReady();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		case Banner:
			// Banners are loaded and shown in one step by createBannerItem, so there is no pending
			// state to check.
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean hasAdType(PushType type) {
		switch (type) {
		case AD:
		case Video:
		case Banner:
		case Open:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void reloadAd(PushType type, String unitId) {
		switch (type)
		{
		case AD:
			createAdItem(unitId);
			break;
		case Video:
			createVideoItem(unitId);
			break;
		case Banner:
			createBannerItem(unitId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void doInitAdLogic() {
		super.doInitAdLogic();
		List<String> ids = getAdParams(PushType.AD);
		for(int i=0;i<ids.size();i++) {
			final String unit = ids.get(i);
			// Creation waits for the init result because the workers need an initialised SDK;
			// copying unit to a final local gives each callback its own id.
			waitForInitializeResult(new _Callback() {
				@Override
				public void OnResult(Object arg) {
					createAdItem(unit);
				}
			});
		}
	}

	private void createAdItem(final String unit)
	{
		try {
			// The interstitial is hosted in the activity's decor view, so getActivity must return
			// a live activity when this runs.
			IAdWorker adWorker = AdWorkerFactory.getAdWorker(getActivity(), (ViewGroup) getActivity().
						getWindow().getDecorView(), new MimoAdListener() {
					@Override
					public void onStimulateSuccess() {
					}

					@Override
					public void onAdPresent() {
						onAdDisplay(PushType.AD,unit);
					}

					@Override
					public void onAdClick() {
						printLog(PushType.AD,"onAdClick: " + unit);
					}

					@Override
					public void onAdDismissed() {
						// Dismissal is reported as both close and completion, because this
						// listener has no separate finish event.
						onAdClose(PushType.AD,unit);

						onAdCompletion(PushType.AD,unit);
					}

					@Override
					public void onAdFailed(String s) {
						onAdPlayError(PushType.AD,unit,s);
					}

					@Override
					public void onAdLoaded(int i) {
						printLog(PushType.AD,"onAdLoaded: " + i);
						MIModule.this.onAdLoaded(PushType.AD,unit);
					}
				}, AdType.AD_INTERSTITIAL);
			// The worker is registered before load so that isReady can ask it for its state while
			// it loads; load failures arrive through onAdFailed.
			setAdView(PushType.AD,unit,adWorker);

			adWorker.load(unit);
		} catch (Exception e) {
			// If creation throws before setAdView, nothing is stored, and isReady returns false
			// for this unit.
			e.printStackTrace();
		}
	}

	public void showAd(int zone,PushItem data) {
		super.showAd(zone,data);

		IAdWorker adView = (IAdWorker) getAdView(data.mUnitType,data.mUnitId);
		if(adView==null)
		{
			// With no cached worker, the request goes back to the base class as a cache error for
			// its pool type.
			onCacheError(data.mPoolType,data);
			return;
		}

		try {
			adView.show();
		} catch (Exception e) {
			e.printStackTrace();
			onAdPlayError(data.mUnitType,data.mUnitId,e.getMessage());
		}
	}

	@Override
	protected void doInitVideoLogic() {
		super.doInitVideoLogic();
		List<String> ids = getAdParams(PushType.Video);
		for(int i=0;i<ids.size();i++) {
			final String unit = ids.get(i);
			waitForInitializeResult(new _Callback() {
				@Override
				public void OnResult(Object arg) {
					createVideoItem(unit);
				}
			});
		}
	}

	private void createVideoItem(final String unit) {
		try {
			// The rewarded video worker is bound to its unit id at creation and uses the
			// application context, whereas the interstitial gets its id in load.
			IRewardVideoAdWorker adWorker = AdWorkerFactory.getRewardVideoAdWorker(
					getActivity().getApplicationContext(), unit, AdType.AD_REWARDED_VIDEO);
			adWorker.setListener(new MimoRewardVideoListener() {
				@Override
				public void onStimulateSuccess() {
					printLog(PushType.Video,"createVideoItem onStimulateSuccess: " + unit);
				}

				@Override
				public void onAdPresent() {
					printLog(PushType.Video,"createVideoItem onAdPresent: " + unit);
					onAdDisplay(PushType.Video,unit);
				}

				@Override
				public void onAdClick() {
					printLog(PushType.Video,"createVideoItem onAdClick: " + unit);
				}

				@Override
				public void onAdDismissed() {
					// Close and completion are separate here: completion is reported only from
					// onVideoComplete, so a dismissal without that event yields close alone.
					onAdClose(PushType.Video,unit);
				}

				@Override
				public void onAdFailed(String s) {
					printLog(PushType.Video,"createVideoItem onAdFailed: " + unit);
					onAdPlayError(PushType.Video,unit,s);
				}

				@Override
				public void onVideoStart() {
					printLog(PushType.Video,"createVideoItem onVideoStart: " + unit);
				}

				@Override
				public void onVideoPause() {
					printLog(PushType.Video,"createVideoItem onVideoPause: " + unit);
				}

				@Override
				public void onVideoComplete() {
					onAdCompletion(PushType.Video,unit);
				}

				@Override
				public void onAdLoaded(int i) {
					printLog(PushType.Video,"createVideoItem onAdLoaded: " + i);
					MIModule.this.onAdLoaded(PushType.Video,unit);
				}
			});
			setAdView(PushType.Video,unit,adWorker);

			printLog(PushType.Video,"createVideoItem load start: " + unit);
			adWorker.load();
		}catch (Exception e) {
			printLog(PushType.Video,"createVideoItem exception: : "+e.getMessage());
			e.printStackTrace();
		}
	}


	public void showVideo(int zone,PushItem data) {
		super.showVideo(zone,data);
		// Both base hooks run before the worker lookup, so the base class records the request even
		// when the cache lookup fails.
		super.showAd(zone,data);

		IRewardVideoAdWorker adView = (IRewardVideoAdWorker) getAdView(data.mUnitType,data.mUnitId);
		if(adView==null)
		{
			onCacheError(data.mPoolType,data);
			return;
		}

		try {
			adView.show();
		} catch (Exception e) {
			e.printStackTrace();
			onAdPlayError(data.mUnitType,data.mUnitId,e.getMessage());
		}
	}
	//Banner

	@Override
	protected void doInitBannerLogic() {
		super.doInitBannerLogic();
		List<String> ids = getAdParams(PushType.Banner);
		for(int i=0;i<ids.size();i++) {
			final String unit = ids.get(i);
			waitForInitializeResult(new _Callback() {
				@Override
				public void OnResult(Object arg) {
					createBannerItem(unit);
				}
			});
		}
	}

	private void createBannerItem(final String unit)
	{
		try
		{
			// Banners are placed in the container held by BannerManager rather than in the
			// activity's decor view.
			IAdWorker bannerAd = AdWorkerFactory.getAdWorker(getActivity(), BannerManager.getBannerContainer(),
					new MimoAdListener() {
						@Override
						public void onStimulateSuccess() {
							printLog(PushType.Banner,"onStimulateSuccess");
						}

						@Override
						public void onAdPresent() {
							onAdDisplay(PushType.Banner,unit);
						}

						@Override
						public void onAdClick() {
							printLog(PushType.Banner,"onAdClick: " + unit);
						}

						@Override
						public void onAdDismissed() {
							onAdClose(PushType.Banner,unit);
						}

						@Override
						public void onAdFailed(String s) {
							onAdPlayError(PushType.Banner,unit,s);
						}

						@Override
						public void onAdLoaded(int i) {
							printLog(PushType.Banner,"onAdLoaded: " + i);
							MIModule.this.onAdLoaded(PushType.Banner,unit);
						}
					}, AdType.AD_BANNER);
			setAdView(PushType.Banner,unit,bannerAd);

			// loadAndShow displays the banner as soon as it loads, which is why isReady treats
			// banners as ready.
			bannerAd.loadAndShow(unit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean doPlayOpenScreenAd(final Activity activity, final PushItem data) {
		super.doPlayOpenScreenAd(activity,data);

		// The splash worker is created per call, once init has answered, and is never passed to
		// setAdView, so reloadAd and getAdView never see it.
		waitForInitializeResult(new _Callback() {
			@Override
			public void OnResult(Object arg) {
				try {
					IAdWorker adWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
						@Override
						public void onStimulateSuccess() {
							printLog(PushType.Banner,"onStimulateSuccess");
						}

						@Override
						public void onAdPresent() {
							onAdDisplay(PushType.Open,data.mUnitId);
						}

						@Override
						public void onAdClick() {
							printLog(PushType.Banner,"onAdClick");
						}

						@Override
						public void onAdDismissed() {
							onAdClose(PushType.Open,data.mUnitId);
							onAdCompletion(PushType.Open,data.mUnitId);
						}

						@Override
						public void onAdFailed(String msg) {
							onAdPlayError(PushType.Open,data.mUnitId,msg);
						}

						@Override
						public void onAdLoaded(int i) {
							MIModule.this.onAdLoaded(PushType.Open,data.mUnitId);
						}
					}, AdType.AD_SPLASH);
					adWorker.loadAndShow(data.mUnitId);
				} catch (Exception e) {
					// Unlike the other creators, a creation error here is also reported as a play
					// error for the Open unit.
					onAdPlayError(PushType.Open,data.mUnitId,e.getMessage());
					e.printStackTrace();
				}
			}
		});

		// Returns true once the request is queued; the outcome arrives later through the listener
		// callbacks.
		return true;
	}
}
