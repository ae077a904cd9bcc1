/*
 * Stand-in for Play Core's assetpacks.AssetLocation, written for this project from its callers
 * (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.assetpacks;

/** Where an asset's bytes are: size bytes from offset in the file at path. */
public final class AssetLocation {

    private final String path;
    private final long offset;
    private final long size;

    AssetLocation(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    /** Absolute file path. */
    public String path() {
        return path;
    }

    public long offset() {
        return offset;
    }

    public long size() {
        return size;
    }
}
