/*
 * Holds the normal and subscription product ID arrays set by PaymentAPI.registerProductIds. Each
 * getter returns a new array that leaves out null and empty entries.
 */
package com.cs.sdk.pay;

import android.text.TextUtils;

import java.util.ArrayList;

public class PaymentConfig {
    protected static String[] mAllNormalProducts = null;
    protected static String[] mAllMonthProducts = null;

    public static String[] getAllMonthProducts() {
        return removeEmpty(mAllMonthProducts);
    }

    public static String[] getAllNormalProducts() {
        return removeEmpty(mAllNormalProducts);
    }

    private static String[] removeEmpty(String[] sor) {
        ArrayList<String> arrayList = new ArrayList<>();
        // A null or zero-length source gives a zero-length array, so callers never receive null.
        // For example, {"a", "", null} becomes {"a"}.
        if (sor == null || sor.length <= 0) {
            return new String[0];
        }
        for (String item : sor) {
            if (!TextUtils.isEmpty(item)) {
                arrayList.add(item);
            }

        }
        return arrayList.toArray(new String[0]);
    }
}
