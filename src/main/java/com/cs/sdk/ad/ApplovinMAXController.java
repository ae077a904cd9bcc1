/*
 * Connects the AppLovin MAX mediation SDK to the bidding framework inherited from BaseBid, through
 * one shared instance. doInitSDK configures and starts the SDK and reports through sendInitResult.
 * loadAd and showAd then route each BiddingItem by its type to a matching interstitial, rewarded
 * or banner load/show pair. Each load creates the SDK ad object, stores it under the item's
 * appUnit (setCache for interstitial and rewarded, BannerManager for banners) and attaches a
 * listener that turns SDK callbacks into sendLoadResult, sendDisplayEvent, sendPlayResult and
 * sendCloseEvent calls. A show must follow a load for the same appUnit, because it reads that
 * stored object back.
 */
package com.cs.sdk.ad;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.Utils;

public class ApplovinMAXController extends BaseBid {

	/**
	 * Created eagerly when the class loads, so getInstance always hands every caller this same
	 * controller.
	 */
	private static ApplovinMAXController _instance = new ApplovinMAXController();

	public static ApplovinMAXController getInstance() {
		return _instance;
	}

	@Override
	public void doInitSDK(String appId, String appKey, String ext) {
		// The provider and both privacy flags are set before initializeSdk runs; consent and age
		// restriction are both reported as false.
		AppLovinSdk.getInstance( getActivity() ).setMediationProvider( "max" );
		AppLovinPrivacySettings.setHasUserConsent(false, getActivity());
		AppLovinPrivacySettings.setIsAgeRestrictedUser(false,getActivity());
		AppLovinSdk.initializeSdk( getActivity(), new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				// AppLovin SDK is initialized
				Logger.e("onSdkInitialized:"+configuration.getConsentDialogState());
				// Initialization finishes asynchronously, so success is reported only from this
				// callback. The mediation debugger opens only when Utils.isInstall finds the named
				// package on the device.
				sendInitResult(true);
				if(Utils.isInstall(BaseBid.getActivity(), "com.joym.log.applovin")){
					AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
				}
			}
		} );
	}

	@Override
	public boolean hasType(PushType type) {
		// A missing or empty applovin.sdk.key in the manifest meta-data makes every type
		// unsupported. Otherwise only AD and Video return true, and Banner falls through to the
		// default false.
		if(TextUtils.isEmpty(Utils.getMetaData(getActivity(),"applovin.sdk.key"))){
			return false;
		}
		switch (type) {
		case AD:
			return true;
		case Video:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void loadAd(BiddingItem item) {
		// Types other than AD, Video and Banner are ignored here without any load result being
		// sent.
		switch (item.type) {
		case AD:
			loadScreenAd(item);
			break;
		case Video:
			loadVideo(item);
			break;
		case Banner:
			loadBanner(item);
			break;
		default:
			break;
		}
	}

	@Override
	public void showAd(BiddingItem item) {
		switch (item.type) {
		case AD:
			showScreenAd(item);
			break;
		case Video:
			showVideo(item);
			break;
		case Banner:
			showBanner(item);
			break;
		default:
			break;
		}
	}
	
	private void loadScreenAd(final BiddingItem item) {
		// A new interstitial is built on each load and stored under appUnit, so showScreenAd finds
		// the object from the latest load of that unit.
		final MaxInterstitialAd interstitialAd = new MaxInterstitialAd( item.appUnit, getActivity() );
		setCache(item.appUnit, interstitialAd);
		// The listener captures item, so each callback reports against the BiddingItem that
		// started this load. Expand and collapse only log.
		interstitialAd.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdExpanded(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdExpanded: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdExpanded: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
			}

			@Override
			public void onAdCollapsed(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdCollapsed: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdCollapsed: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
			}

			@Override
			public void onAdLoaded(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdLoaded: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdLoaded: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
				// Success is reported with code 1 and an empty message. A failure passes the SDK
				// error's own code and message instead.
				sendLoadResult(true, 1, "",item);
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError maxError) {
				logInfo("applovin screenAd onAdLoadFailed: " + item.appUnit+", "+adUnitId+", "+maxError.getAdLoadFailureInfo());
				sendLoadResult(false, maxError.getCode(),maxError.getMessage(),item);
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdDisplayed: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdDisplayed: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
				sendDisplayEvent(item);
			}

			@Override
			public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdDisplayFailed: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdDisplayFailed: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
				// A display failure counts as a failed play, with the message built as code,
				// space, underscore, message; code 5 with message "x" gives "5 _x".
				sendPlayResult(false,  maxError.getCode() + " _" +maxError.getMessage(),item);
			}

			@Override
			public void onAdHidden(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdHidden: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdHidden: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
				// For interstitials, hiding the ad counts as a successful play. The play result is
				// sent before the close event.
				sendPlayResult(true,"",item);
				sendCloseEvent(item);
			}

			@Override
			public void onAdClicked(MaxAd maxAd) {
				if(maxAd==null) {
					logInfo("applovin screenAd onAdClicked: " + item.appUnit);
				} else {
					logInfo("applovin screenAd onAdClicked: " + item.appUnit + ", " + maxAd.getAdUnitId());
				}
			}
		});
		interstitialAd.loadAd();
	}
	
	private void showScreenAd(BiddingItem item) {
		MaxInterstitialAd ad = (MaxInterstitialAd) getCache(item.appUnit);
		if(ad == null) {
			// "cache error" means nothing was stored for this unit, because no load ran. "not
			// ready" means an object exists but has not loaded successfully yet.
			sendPlayResult(false,"cache error",item);

		}else {
			if (ad.isReady() ) {
				ad.showAd();
			} else {
				sendPlayResult(false,"not ready",item);
			}
		}
	}
	
	private void loadVideo(final BiddingItem item) {
		logInfo("applovin loadVideo: " + item.appUnit);
		// The rewarded ad comes from the SDK's getInstance factory for this unit rather than a
		// constructor, and is cached just like the interstitial.
		MaxRewardedAd ad = MaxRewardedAd.getInstance( item.appUnit, getActivity() );
		setCache(item.appUnit, ad);
		ad.setListener(new MaxRewardedAdListener() {
			@Override
			public void onRewardedVideoStarted(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onRewardedVideoStarted: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onRewardedVideoStarted: " + item.appUnit + ", " + ad.getAdUnitId());
				}
			}

			@Override
			public void onRewardedVideoCompleted(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onRewardedVideoCompleted: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onRewardedVideoCompleted: " + item.appUnit + ", " + ad.getAdUnitId());
				}
			}

			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				if(ad==null) {
					logInfo("applovin videoAd onUserRewarded: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onUserRewarded: " + item.appUnit + ", " + ad.getAdUnitId());
				}
				// Rewarded success is reported only here, when the user is rewarded. Hiding the
				// video sends no play result, so a video closed without a reward yields no success
				// from this listener.
				sendPlayResult(true,"",item);
			}

			@Override
			public void onAdLoaded(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onAdLoaded: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onAdLoaded: " + item.appUnit + ", " + ad.getAdUnitId());
				}
				sendLoadResult(true, 1, "",item);
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				logInfo("applovin videoAd onAdLoadFailed: " + item.appUnit+", "+adUnitId+", "+error.getAdLoadFailureInfo());
				sendLoadResult(false, error.getCode(),error.getMessage(),item);
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onAdDisplayed: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onAdDisplayed: " + item.appUnit + ", " + ad.getAdUnitId());
				}
				sendDisplayEvent(item);
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				if(ad==null) {
					logInfo("applovin videoAd onAdDisplayFailed: " + item.appUnit);
				} else {
					Logger.i("applovin videoAd onAdDisplayFailed: " + item.appUnit + ", " + ad.getAdUnitId());
				}
				// Unlike the interstitial path, code and message are joined by an underscore with
				// no space, for example "5_x".
				sendPlayResult(false, error.getCode()+"_"+error.getMessage(),item);
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onAdHidden: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onAdHidden: " + item.appUnit + ", " + ad.getAdUnitId());
				}
				// The close event is posted 2000 ms after the hide callback through
				// GlobalHelper.waitForMillIs, still for the captured item.
				GlobalHelper.waitForMillIs(new Runnable() {
					@Override
					public void run() {
						sendCloseEvent(item);
					}
				},2000L);

			}

			@Override
			public void onAdClicked(MaxAd ad) {
				if(ad==null) {
					logInfo("applovin videoAd onAdClicked: " + item.appUnit);
				} else {
					logInfo("applovin videoAd onAdClicked: " + item.appUnit + ", " + ad.getAdUnitId());
				}
			}
		});
		ad.loadAd();
	}

	private void showVideo(final BiddingItem item) {
		MaxRewardedAd ad = (MaxRewardedAd) getCache(item.appUnit);
		if (ad == null) {
			sendPlayResult(false, "cache error", item);
		} else {
			if (ad.isReady() ) {
				ad.showAd();
			} else {
				sendPlayResult(false, "not ready", item);
			}
		}
	}

	/**
	 * The view is registered with BannerManager before loadAd, so it can be looked up at once
	 * while the load is still pending. Its load status is recorded separately from the callbacks.
	 */
	private void loadBanner( final BiddingItem item ){
		// Create an ad view with a unique ad unit ID
		MaxAdView adView = new MaxAdView( item.appUnit, getActivity() );

		adView.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdLoaded(MaxAd maxAd)
			{
				// banner ad is ready to be shown
				sendLoadResult(true, 1, "",item);
				// The banner status for this unit becomes true on load and false on failure;
				// getBannerStatus reads it back.
				BannerManager.setBannerStatus(item.appUnit,true);
			}

			@Override
			public void onAdLoadFailed(String s, MaxError maxError) {
				Logger.i("admob banner load failed error code is " + maxError.getCode() + ", " + maxError.getMessage());
				// banner fails to load banner ad
				sendLoadResult(false, maxError.getCode(),maxError.getMessage(),item);
				BannerManager.setBannerStatus(item.appUnit,false);
			}

			@Override
			public void onAdDisplayed(MaxAd maxAd) {

			}

			@Override
			public void onAdHidden(MaxAd maxAd) {

			}

			@Override
			public void onAdClicked(MaxAd maxAd) {
			}

			@Override
			public void onAdExpanded(MaxAd maxAd) {

			}

			@Override
			public void onAdCollapsed(MaxAd maxAd) {

			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {

			}
		});
		// This registration happens synchronously, which is why showBanner can read the view right
		// after calling loadBanner.
		BannerManager.setBannerView(item.appUnit,adView);
		adView.loadAd();
	}

	private void showBanner(final BiddingItem item){
		logInfo(" 广告请求播放Admob Banner["+item.appUnit+"] "+item.bottom);

		// resetBanner for this channel runs before any lookup or re-attachment of the view.
		resetBanner(ChannelType.applovinmax);

		MaxAdView adView = (MaxAdView) BannerManager.getBannerView(item.appUnit);
		// When no view was ever registered, one is created and loaded now. The second lookup then
		// returns that view even though its ad may not have loaded yet.
		if (adView == null){
			loadBanner(item);
			adView = (MaxAdView) BannerManager.getBannerView(item.appUnit);
		}

		/**
		 * 重新添加banner
		 */
		if (adView.getParent() == null) {
			// The view is attached only when it has no parent, since Android rejects adding a
			// child that already has one. A view still in the container is reused as is.
			BannerManager.addBannerView(adView,item);
			adView.requestFocus();
		}


		// configBanner is applied on every show, whether or not the view was just re-attached.
		configBanner(item);
	}

	private void logInfo(String log){
		Logger.i(log);
	}
}
