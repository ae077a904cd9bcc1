/*
 * Connects Google Mobile Ads to the SDK's bidding layer for three formats: interstitial (AD),
 * rewarded video (Video) and banner. loadAd and showAd dispatch on item.type. Loaded interstitial
 * and rewarded ads are stored with setCache under item.appUnit and read back by showScreenAd and
 * showVideo, while banner views are kept in BannerManager. Each Google callback becomes a
 * sendLoadResult, sendPlayResult, sendDisplayEvent or sendCloseEvent call that carries the item.
 * The cache entry is cleared once an ad has shown, closed or failed, so a later show needs a fresh
 * loadAd.
 */
package com.cs.sdk.ad;

import android.util.Log;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobController extends BaseBid {
    private static AdmobController _instance = new AdmobController();

    private void createAd(final BiddingItem item){
        // The load is asynchronous, and the captured item lets every callback report against the
        // same bidding entry.
        InterstitialAd.load(getActivity(), item.appUnit,
                getRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The content callback is attached before the ad is cached, so any show
                        // through showScreenAd already has these listeners.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // For interstitials, dismissal counts as a successful play with an
                                // empty message. The cache entry is then cleared and the close
                                // event follows.
                                sendPlayResult(true,"",item);
                                setCache(item.appUnit, null);

                                // 通知播放完毕
                                sendCloseEvent(item);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // The failure message is "fail_" plus the Google error code; for
                                // example, error code 1 gives "fail_1".
                                sendPlayResult(false,"fail_" + adError.getCode(),item);
                                setCache(item.appUnit, null);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                sendDisplayEvent(item);

                                // Clearing on show, not only on dismiss, means a second
                                // showScreenAd while this ad is on screen finds no entry and
                                // reports "cache error".
                                setCache(item.appUnit, null);
                            }
                        });
                        setCache(item.appUnit, interstitialAd);

                        // Every successful load passes 1 as its code, while the failure path
                        // passes Google's error code instead.
                        sendLoadResult(true, 1, "", item);
                        super.onAdLoaded(interstitialAd);
                    }
                });
    }


    private void createBanner(final BiddingItem item){
        // The view is built and registered with BannerManager at once, before its load finishes.
        // The listener later records success or failure for this unit through
        // BannerManager.setBannerStatus.
        AdView mAdView = new AdView( getActivity() );
        mAdView.setAdUnitId( item.appUnit );
        mAdView.setAdListener( new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int code = loadAdError.getCode();
                Logger.i("admob banner load failed error code is "+code);
                sendLoadResult( false, code, "", item );
                BannerManager.setBannerStatus(item.appUnit, false );
            }
            @Override
            public void onAdImpression() {
            }
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdLoaded() {
                sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true );
            }
            @Override
            public void onAdOpened()
            {
            }
        } );
        // Full screen width with a fixed height of 50 density-independent pixels.
        mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 50));
        AdRequest adRequest = getRequest();
        mAdView.loadAd(adRequest);
        BannerManager.setBannerView(item.appUnit , mAdView );
    }

    private void createVideo(final BiddingItem item){
        // Unlike createAd, this sets no content callback; showVideo attaches one at show time.
        RewardedAd.load(getActivity(),item.appUnit,
                getRequest(), new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        sendLoadResult(false, loadAdError.getCode(), loadAdError.getMessage(), item);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        setCache( item.appUnit, rewardedAd );
                        sendLoadResult(true,1,"",item);
                        super.onAdLoaded(rewardedAd);
                    }
                });
    }

    public static AdmobController getInstance() {
        return _instance;
    }


    /**
     * Builds a plain request with no extras. The isTestDevice result is only logged, under the tag
     * "Unity".
     */
    private AdRequest getRequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.i("Unity", "isTestDevice: " + adRequest.isTestDevice( getActivity() ) );
        return adRequest;
    }

    private void showBanner( BiddingItem item ){
        Logger.i(" 广告请求播放Admob Banner[" + item.appUnit + "] " + item.bottom);
        // Banner state for the admob channel is reset first, then this unit's view is reused if
        // BannerManager still holds one.
        resetBanner( ChannelType.admob );
        AdView mAdView = (AdView) BannerManager.getBannerView(item.appUnit);
        if ( mAdView == null ) {
            // createBanner registers the new view through BannerManager.setBannerView before it
            // returns, which is why the lookup is repeated.
            createBanner( item );
            mAdView = (AdView) BannerManager.getBannerView(item.appUnit);
        }
        // A view that already has a parent is not added again, because Android throws when a child
        // that has a parent is added to another ViewGroup. configBanner runs either way.
        if( mAdView.getParent() == null ){
            BannerManager.addBannerView(mAdView, item);
            mAdView.requestFocus();
        }
        configBanner(item);
    }

    private void showScreenAd(BiddingItem item){
        // No entry means no load has finished or the ad was already shown, and this is reported as
        // "cache error" without showing anything.
        InterstitialAd interstitialAd = (InterstitialAd)getCache(item.appUnit );
        if ( null == interstitialAd ){
            sendPlayResult(false,"cache error",item);
            return;
        }
        interstitialAd.show( getActivity() );
    }


    private void showVideo(final BiddingItem item){
        // "r_" + appUnit is a per-unit reward flag. It is reset to false here, before the cache
        // lookup, set to true by onUserEarnedReward, and read on dismissal to tell a finished view
        // from a skip.
        setCache( "r_" + item.appUnit, false );
        RewardedAd rewardedAd = (RewardedAd) getCache(item.appUnit );
        if ( null == rewardedAd ){
            sendPlayResult(false,"cache error",item);
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.i("onRewardedAdClosed");
                // If the reward never fired, a failed play with "skip" is sent. If it did fire,
                // onUserEarnedReward already sent the success, so no second play result comes from
                // here.
                if ( !(boolean)getCache( "r_"+item.appUnit, false ) )
                    sendPlayResult(false,"skip",item);
                sendCloseEvent(item);
                // The rewarded ad leaves the cache only on dismissal or show failure, not when it
                // appears on screen.
                setCache( item.appUnit, null );
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.i("onRewardedAdFailedToShow:" + adError.getCode());
                sendPlayResult(false,"fail:" + adError.getCode(),item);
                setCache( item.appUnit, null );
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                sendDisplayEvent( item );
            }
        });
        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                setCache( "r_"+item.appUnit, true );
                sendPlayResult(true,"",item);
            }
        });
    }


    @Override
    public void doInitSDK(String appId, String appKey, String ext) {
        // An empty appId fails init at once, without setting consent or starting MobileAds.
        if("".equals(appId)){
            sendInitResult( false );
            return;
        }
        ConsentInformation consentInformation = ConsentInformation.getInstance( GlobalHelper.getmCurrentActivity());
        // 是否显示个性化广告 PERSONALIZED     NON_PERSONALIZED
        consentInformation.setConsentStatus( ConsentStatus.PERSONALIZED );

        // Success is reported from the completion listener, so sendInitResult(true) arrives after
        // initialize returns; this path never sends a failure.
        MobileAds.initialize( GlobalHelper.getmCurrentActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sendInitResult( true );
            }
        });
    }

    @Override
    public boolean hasType( PushType type) {
        // These three types match the cases in loadAd and showAd; for any other type both methods
        // do nothing.
        switch ( type ){
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void loadAd(BiddingItem item) {
        switch ( item.type ){
            case AD:
                createAd( item );
                break;
            case Video:
                createVideo( item );
                break;
            case Banner:
                createBanner( item );
                break;
        }
    }

    @Override
    public void showAd(BiddingItem item) {
        switch ( item.type ){
            case AD:
                showScreenAd( item );
                break;
            case Video:
                showVideo( item );
                break;
            case Banner:
                showBanner( item );
                break;
        }
    }
}
