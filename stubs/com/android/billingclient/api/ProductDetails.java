/*
 * Stand-in for Google Play Billing's ProductDetails, written for this project from its callers
 * (com.cs.sdk.pay.google.BillingClientHelp, GooglePay); not the vendor's code.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One product of the stand-in store's catalog (catalog.json beside this class). An in-app product
 * has a one-time offer and no subscription offers; a subscription the other way round.
 */
public final class ProductDetails {

    private final JSONObject json;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /** Built by BillingClient from a catalog entry. */
    ProductDetails(JSONObject json) {
        this.json = json;
        JSONObject oneTime = json.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTimeOffer = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            this.subscriptionOffers = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
            }
            this.subscriptionOffers = Collections.unmodifiableList(list);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    /** BillingClient.ProductType.INAPP or SUBS. */
    public String getProductType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    /** null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + json + "}";
    }

    /** A price, as an in-app product's offer and a subscription's pricing phase carry it. */
    public static class Price {
        private final JSONObject json;

        Price(JSONObject json) {
            this.json = json;
        }

        /** e.g. "$0.99" */
        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        /** millionths of the currency unit, e.g. 990000 for 0.99 */
        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        /** ISO 4217 code, e.g. "USD" */
        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }
    }

    /** The single price of an in-app product. */
    public static final class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(JSONObject json) {
            super(json);
        }
    }

    /** One offer of a subscription; its token goes into BillingFlowParams.ProductDetailsParams. */
    public static final class SubscriptionOfferDetails {
        private final JSONObject json;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) {
            this.json = json;
            JSONArray phases = json.optJSONArray("pricingPhases");
            this.pricingPhases = new PricingPhases(phases == null ? new JSONArray() : phases);
        }

        public String getOfferToken() {
            return json.optString("offerToken");
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The phases of an offer, in the order they apply (e.g. a trial before the base price). */
    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(JSONArray phases) {
            List<PricingPhase> phaseList = new ArrayList<>();
            for (int i = 0; i < phases.length(); i++) {
                phaseList.add(new PricingPhase(phases.optJSONObject(i)));
            }
            this.list = Collections.unmodifiableList(phaseList);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /** The price of one phase of a subscription offer. */
    public static final class PricingPhase extends Price {
        PricingPhase(JSONObject json) {
            super(json);
        }
    }
}
