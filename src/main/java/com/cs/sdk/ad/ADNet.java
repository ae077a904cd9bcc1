/*
 * Fetches the ad bidding configuration by posting the current game id and version code as JSON,
 * and returns HttpUtils' response string unchanged.
 */
package com.cs.sdk.ad;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.HttpUtils;
import com.cs.sdk.Utils;

import org.json.JSONObject;

public class ADNet {
    private static ADNet _instance = new ADNet();
    private ADNet(){}

    public static ADNet getInstance(){
        if( _instance == null ){
            _instance = new ADNet();
        }

        return _instance;
    }

    public String LoadServerAdConfig(){
        JSONObject jo= new JSONObject();
        // If either lookup throws, the exception is dropped and the request still goes out with
        // whichever keys were already added.
        try{
            jo.put( "appId", Utils.getGameId( GlobalHelper.getmCurrentActivity() )  );
            jo.put( "versionCode", Utils.getVersionCode( GlobalHelper.getmCurrentActivity() ) );
        }catch ( Exception e ){

        }
        return HttpUtils.sendPostMessage( "http://adconfig.example/api/api/getBiddingConfig", jo, "utf-8" );
    }


}
