/*
 * Stand-in for the Google Mobile Ads SDK's AdSize, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * A banner size in dp. A width of FULL_WIDTH spans the width the parent offers.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
