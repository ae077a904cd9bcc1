/*
 * Builds a scrollable column of test buttons that exercise the SDK: opening the store page,
 * one-off and recurring purchases, and loading and showing interstitial and video ads. onCreate
 * stores the activity in mContext and calls init, which builds the view tree and calls
 * dealAddButtons. That method starts logging, initializes GPSDK and registers the product IDs with
 * PaymentAPI, then appends each button to content through addButton.
 */
package com.cs.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cs.sdk.Action;
import com.cs.sdk.GPSDK;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.Utils;
import com.cs.sdk.ad.AdmobController;
import com.cs.sdk.ad.BaseBid;
import com.cs.sdk.ad.BiddingItem;
import com.cs.sdk.ad.ChannelType;
import com.cs.sdk.ad.PushType;
import com.cs.sdk.pay.PaymentAPI;

public class TestBaseActivity extends Activity {

    protected LinearLayout content;
    /**
     * A single LayoutParams instance is shared by every button added through addButton: full
     * width, with the height wrapping the text.
     */
    LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public  TestBaseActivity() {

    }
    
    protected Activity mContext = null;

    private ScrollView root = null;
    

    /**
     * Nests content inside a ScrollView inside a vertical LinearLayout; content must exist before
     * dealAddButtons runs, because addButton appends to it.
     */
    private void init() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.root = new ScrollView(mContext);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the ScrollView take the leftover height of the outer vertical layout.
        scrollParams.weight = 1;

        this.root.setLayoutParams(scrollParams);
        
        // These are FrameLayout params because content's parent is the ScrollView, which is a
        // FrameLayout subclass.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentParams);
        dealAddButtons();  
      
        Logger.i("50=>" + Utils.dip2px(mContext, 50));
        this.root.addView(content);
        layout.addView(this.root);
        
        
        setContentView(layout);
 
    }

    /**
     * Uses this activity as the context and appends in call order, so buttons appear top to bottom
     * in the order they are added; content must already be created.
     */
    protected Button addButton(String text, View.OnClickListener onClickListener) {
        Button btn = new Button(this);
        btn.setText(text);

        btn.setLayoutParams(param);
        btn.setOnClickListener(onClickListener);
        content.addView(btn);
        return btn;
    }
 
    protected void dealAddButtons() {
 
        // SDK setup and product registration happen before any button exists, so every click finds
        // GPSDK and PaymentAPI already initialized.
        Logger.openLogging();
        GPSDK.initAPI(this);

        String[] nor = new String[]{"coinpack1","coinpack2","coinpack3","coinpack4","starterpack","swatshopbundle","circusshopbundle",
                "legendaryboxes1","legendaryboxes2","legendaryboxes3","legendaryboxes4","specopsshopbundle","heistshopbundle","agent",};
        // Recurring product IDs are bought with the second buy argument set to true, while nor
        // entries are bought with false.
        String[] mon = new String[]{

        };

        PaymentAPI.registerProductIds(nor,mon);

        // One controller serves both ad items, and each load button and its matching play button
        // pass the same BiddingItem.
        BaseBid admobAd = new AdmobController();
        BiddingItem  adItem = new BiddingItem();
        adItem.appUnit = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        adItem.type = PushType.AD;
        adItem.appId = "YOUR_ADMOB_APP_ID";
        adItem.appKey = "";
        adItem.plat = ChannelType.admob;

        BiddingItem  videoItem = new BiddingItem();
        videoItem.appUnit = "YOUR_ADMOB_VIDEO_UNIT_ID";
        videoItem.type = PushType.Video;
        videoItem.appId = "YOUR_ADMOB_APP_ID";
        videoItem.appKey = "";
        videoItem.plat = ChannelType.admob;


        addButton("GooglePlay", new View.OnClickListener() {
            public void onClick(View source) {
                GPSDK.jumpToGPUpdate();
            }
        });

        addButton("普通计费点", new View.OnClickListener() {
            public void onClick(View source) {
                PaymentAPI.buy(nor[0], false, new Action<Boolean>() {
                    @Override
                    public void onResult(final Boolean value) {
                        // Posts the toast to the UI thread, whatever thread delivers the purchase
                        // result.
                        GlobalHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,"支付结果: " + String.valueOf(value),Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });

            }
        });
        addButton("包月", new View.OnClickListener() {
            public void onClick(View source) {

                    // With no recurring IDs registered, a toast is shown instead of reading
                    // mon[0], which would throw on an empty array.
                    if(mon.length == 0){
                        Toast.makeText(mContext,"暂未实现",Toast.LENGTH_LONG).show();
                    }else {
                        PaymentAPI.buy(mon[0], true, new Action<Boolean>() {
                            @Override
                            public void onResult(Boolean value) {
                                GlobalHelper.showToast("包月计费购买: " + value);
                            }
                        });
                    }
            }
        });
        addButton("admob插屏加载",new View.OnClickListener() {
            public void onClick(View source) {
                admobAd.loadAd(adItem);
            }
        });
        addButton("admob插屏播放",new View.OnClickListener() {
            public void onClick(View source) {
                admobAd.showAd(adItem);
            }
        });

        addButton("admob视频加载",new View.OnClickListener() {
            public void onClick(View source) {
                admobAd.loadAd(videoItem);
            }
        });
        addButton("admob视频播放",new View.OnClickListener() {
            public void onClick(View source) {
                admobAd.showAd(videoItem);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before init, which builds every view with mContext.
        mContext = this;
        init();
    }

}
