/*
 * Audience Network controller: loadAd builds an interstitial, rewarded video or banner for the
 * item's unit and wires listeners that report through BaseBid's static event methods, and showAd
 * later plays it. Interstitial and rewarded ads go into the shared BaseBid cache under the unit id
 * once they load. Banners are registered with BannerManager when they are created, and the
 * listener sets the loaded flag that configBanner reads on show. Initialization reports success
 * right after AudienceNetworkAds.initialize is called, without waiting for any result from it.
 */
package com.cs.sdk.ad;

import com.cs.sdk.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Each format keeps its last ad in one field. The show methods use the ad cached for the requested
 * unit.
 */
public class FacebookController extends BaseBid {

    private static FacebookController _instance = new FacebookController();
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    private AdView adView;


    public static FacebookController getInstance() {
        return _instance;
    }

    private String facebookBidToken = null;

    @Override
    public void doInitSDK(String appId, String appKey, String setting) {

        AudienceNetworkAds.initialize(getActivity());

        Logger.i("facebookad init");
        sendInitResult(true);
    }

    /**
     * Interstitial (AD), Video and Banner are supported; any other type returns false.
     */
    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }

    /**
     * 创建一个AD。
     *
     * @param item
     */
    private void createAd(final BiddingItem item) {

        // The field is replaced on each load; the ad that showScreen plays is the one cached by
        // onAdLoaded.
        interstitialAd = new InterstitialAd(getActivity(), item.appUnit);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Logger.i("Interstitial ad displayed.");

                sendDisplayEvent(item);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Logger.i("Interstitial ad dismissed.");

                // Dismissal counts as a successful play. The cache entry is cleared before the
                // close event, so a later show of this unit gets "cache error" until it loads
                // again.
                sendPlayResult(true, "", item);

                setCache(item.appUnit, null);

                sendCloseEvent(item);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Logger.i("Interstitial ad failed to load: " + adError.getErrorCode() + "," + adError.getErrorMessage());

                sendLoadResult(false, adError.getErrorCode(), adError.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Logger.i("Interstitial ad is loaded and ready to be displayed!");

                // The cache is filled before success is reported, so a show triggered by the
                // success event finds the ad.
                setCache(item.appUnit, ad);
                sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Logger.i("Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Logger.i("Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Creates a 50dp-high banner and starts its load. The view is registered with BannerManager
     * right after the request, before any callback, so showBanner can attach it at once.
     */
    private void createBanner(final BiddingItem item) {
        adView = new AdView(getActivity(), item.appUnit, AdSize.BANNER_HEIGHT_50);

        // Create an ad listener to get ad events
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Logger.i("admob banner load failed error code is " + adError.getErrorCode() + "," + adError.getErrorMessage());
                // Also marks the unit not loaded, so configBanner sends no immediate play result
                // for it.
                sendLoadResult(false, adError.getErrorCode(), "", item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                sendLoadResult(true, 1, "", item);
                // Sets the flag that configBanner checks before reporting play success on show.
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView.loadAd(
                adView.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
        BannerManager.setBannerView(item.appUnit, adView);
    }

    /**
     * 创建一个视频
     *
     * @param item
     */
    private void createVideo(final BiddingItem item) {

        // The field is replaced on each load; showVideo plays the ad cached in onAdLoaded.
        rewardedVideoAd = new RewardedVideoAd(getActivity(), item.appUnit);

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                Logger.i("Rewarded video ad failed to load: " + error.getErrorCode() + "," + error.getErrorMessage());
                sendLoadResult(false, error.getErrorCode(), error.getErrorMessage(), item);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Logger.i("Rewarded video ad is loaded and ready to be displayed!");

                setCache(item.appUnit, ad);
                sendLoadResult(true, 1, "", item);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Logger.i("Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression
                Logger.i("Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete
                Logger.i("Rewarded video completed!");
                // Success is sent on completion, not on close, so a video closed early sends only
                // the close event.
                sendPlayResult(true, "", item);
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Logger.i("Rewarded video ad closed!");
                // Unlike the interstitial, the cache entry stays; the loaded and invalidated
                // checks in showVideo decide whether it can play again.
                sendCloseEvent(item);
            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    @Override
    public void loadAd(final BiddingItem item) {

        // Types other than AD, Video and Banner load nothing and send no load result.
        switch (item.type) {
            case AD:
                createAd(item);
                break;

            case Video:
                createVideo(item);
                break;
            case Banner:
                createBanner(item);
                break;
            default:
                break;
        }
    }

    /**
     * 展示banner
     * @param item
     */
    private void showBanner (final BiddingItem item) {
        Logger.i(" 广告请求播放facebook Banner[" + item.appUnit + "] " + item.bottom);
        // Hides another channel's banner first. When no view exists for the unit, one is created
        // here, which also starts its load.
        resetBanner(ChannelType.facebook);
        AdView mBannerView = (AdView) BannerManager.getBannerView(item.appUnit);
        if (mBannerView == null) {
            createBanner(item);
            mBannerView = (AdView) BannerManager.getBannerView(item.appUnit);
        }

        // A view that already has a parent stays where it is; only a detached view is added to the
        // banner container and focused.
        if (mBannerView.getParent() == null) {
            BannerManager.addBannerView(mBannerView, item);//放入条幅容器中
            mBannerView.requestFocus();
        }
        configBanner(item);


    }

    /**
     * 展示插屏
     * @param item
     */
    private void showScreen(final BiddingItem item) {
        // Stores false under "r_" plus the unit in the shared cache; the ad itself is looked up
        // under the bare unit id.
        setCache("r_" + item.appUnit, false);
        final InterstitialAd ad = (InterstitialAd) getCache(item.appUnit);
        // null means nothing was loaded for this unit, or the interstitial was dismissed and its
        // entry cleared.
        if (ad == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // When the ad is not loaded or is already invalidated, "not ready" is sent.
        if (ad.isAdLoaded() && !ad.isAdInvalidated()) {
            ad.show();
        } else {
            sendPlayResult(false, "not ready", item);
        }
    }

    /**
     * 展示广告入口
     * @param job
     */
    private void showVideo(final BiddingItem job) {

        setCache("r_" + job.appUnit, false);
        RewardedVideoAd ad = (RewardedVideoAd) getCache(job.appUnit);

        if (ad == null) {
            sendPlayResult(false, "cache error", job);
            return;
        }

        // Same rule as showScreen: an unloaded or invalidated ad sends "not ready".
        if (ad.isAdLoaded() && !ad.isAdInvalidated()) {
            ad.show();
        } else {
            sendPlayResult(false, "not ready", job);
        }
    }

    @Override
    public void showAd(final BiddingItem item) {

        switch (item.type) {
            case Video:
                showVideo(item);
                break;

            case AD:
                showScreen(item);
                break;
            case Banner:
                showBanner(item);

            default:
                break;
        }
    }

}
