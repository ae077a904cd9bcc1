package com.cs.sdk.pay;

/**
 * Result of one purchase; price is in the currency unit (micros / 1,000,000), 0 when unknown.
 */
public class PayResult {
    public boolean isSuccess = false;
    public float price = 0;
}
