/*
 * Stand-in for the Facebook Audience Network SDK's Ad, written for this project from its callers
 * (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

/**
 * Common type of the ad objects handed to listeners. The caller only keeps and casts it, so it has
 * no members.
 */
public interface Ad {
}
