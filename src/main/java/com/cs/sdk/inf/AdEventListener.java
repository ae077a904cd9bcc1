package com.cs.sdk.inf;

import com.cs.sdk.ad.BiddingItem;

/**
 * Ad events of every channel, as BaseBid sends them.
 */
public interface AdEventListener {
    void onLoadSuccess(int code, String msg, BiddingItem item);

    void onLoadFail(int code, String msg, BiddingItem item);

    void onStartShow(BiddingItem item);

    void onPlaySuccess(int code, String msg, BiddingItem item);

    void onPlayFail(int code, String msg, BiddingItem item);

    void onClose(BiddingItem item);
}
