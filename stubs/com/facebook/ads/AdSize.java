/*
 * Stand-in for the Facebook Audience Network SDK's AdSize, written for this project from its
 * callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

/**
 * A banner size in dp. A width of -1 spans the width the parent offers.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
