/*
 * Holds what is known about one product: its id, a numeric state, Play's ProductDetails, text
 * fields, and a map of PriceInfo entries keyed by plan or offer id. Getters named base read the
 * entry for the plan id, getters named offer read the entry for the offer id, and each returns
 * null or 0 when its entry is absent. isReady reports whether details and both entries are
 * present, and the price helpers derive a discount and a formatted price from the stored micros.
 */
package app.billing;

import android.util.Log;

import app.util.AppUtils;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.AppConfig;

public class ProductInfo {
    private final ProductId productId;
    private String title;
    private int productState;
    /**
     * Keys come from putPricing; for in-app ids the plan and offer keys are the same string, so
     * base and offer values come from one entry.
     */
    private final Map<String, PriceInfo> pricingMap;
    private String description;
    private ProductDetails productDetails;
    private String offerToken;

    public ProductInfo(ProductId productId, int productState) {
        this.productId = productId;
        this.productState = productState;
        this.pricingMap = new HashMap<>();
    }

    public String getBaseIntroPrice() {
        PriceInfo info = pricingMap.get(productId.getPlanId());
        if (info != null) {
            return info.getIntroPrice();
        }
        return null;
    }

    public String getBaseFreeTrialPeriod() {
        PriceInfo info = pricingMap.get(productId.getPlanId());
        if (info != null) {
            return info.getFreeTrialPeriod();
        }
        return null;
    }

    public String getProductId() {
        return productId.getProductId();
    }

    /**
     * A percentage is returned only when the base price is positive and the offer price is higher;
     * e.g. base 6,000,000 and offer 10,000,000 micros give round((1 - 0.6) * 100) = 40, while
     * equal prices or a missing entry give 0.
     */
    public int getDiscountPercent() {
        long offer = getOfferPriceMicros();
        long base = getBasePriceMicros();
        if (base > 0 && offer > base) {
            return Math.round((1 - base / (float) offer) * 100);
        }
        return 0;
    }

    public long getOfferPriceMicros() {
        PriceInfo info = pricingMap.get(productId.getOfferId());
        if (info != null) {
            return info.getPriceMicros();
        }
        return 0;
    }

    public String getOfferCurrencyCode() {
        PriceInfo info = pricingMap.get(productId.getOfferId());
        if (info != null) {
            return info.getCurrencyCode();
        }
        return null;
    }

    /**
     * Scales the offer price in micros by factor, rounds to whole micros and prints the result
     * with two decimals in the default locale; e.g. 12,000,000 micros with factor 0.25 gives
     * 3,000,000 and "3.00". The base plan's currency code goes to AppUtils.insertBeforeNumber, and
     * a non-null result is returned; otherwise the base currency symbol is prefixed. Returns null
     * when the offer price is 0 or missing.
     */
    public String formatPrice(double factor) {
        long offerPrice = getOfferPriceMicros();
        if (offerPrice > 0) {
            long price = Math.round(offerPrice * factor);
            String formatted = String.format(Locale.getDefault(), "%.2f", price / 1000000d);
            String currency = getBaseCurrencyCode();
            if (currency != null) {
                String fix = AppUtils.insertBeforeNumber(formatted, currency);
                if (fix != null) {
                    return fix;
                }
            }
            return getBaseCurrencySymbol() + formatted;
        }
        return null;
    }

    public long getBasePriceMicros() {
        PriceInfo info = pricingMap.get(productId.getPlanId());
        if (info != null) {
            return info.getPriceMicros();
        }
        return 0;
    }

    public String getBaseCurrencySymbol() {
        PriceInfo info = pricingMap.get(productId.getPlanId());
        if (info != null) {
            return info.getCurrencySymbol();
        }
        return null;
    }

    public String getBaseCurrencyCode() {
        PriceInfo info = pricingMap.get(productId.getPlanId());
        if (info != null) {
            return info.getCurrencyCode();
        }
        return null;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public int getProductState() {
        return productState;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return productId.getType();
    }

    /**
     * Both keys must be present; for in-app ids one entry satisfies both checks.
     */
    public boolean isReady() {
        return productDetails != null
                && pricingMap.containsKey(productId.getPlanId())
                && pricingMap.containsKey(productId.getOfferId());
    }

    /**
     * Only states 3 and 4 count as supported; any other value returns false.
     */
    public boolean isSupported() {
        int state = productState;
        if (state != 3 && state != 4) {
            return false;
        }
        return true;
    }

    /**
     * A later call with the same id replaces the earlier entry.
     */
    public void putPricing(String offerId, PriceInfo priceInfo) {
        pricingMap.put(offerId, priceInfo);
    }

    public void setOfferToken(String token) {
        this.offerToken = token;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setProductState(int i) {
        if (AppConfig.DEBUG)
            Log.i("BillingManager", "setProductState :" + getProductId() + " : " + i);
        this.productState = i;
    }

    /**
     * The priced field shows the base currency code.
     */
    @Override
    public String toString() {
        return "ProductInfo{"
                + "mId='" + getProductId() + '\''
                + ", mType='" + getType() + '\''
                + ", mTitle='" + title + '\''
                + ", mPriceFormatted='" + getBaseCurrencyCode() + '\''
                + ", mFreeTrialPeriod='" + getBaseFreeTrialPeriod() + '\''
                + ", mProductState=" + productState
                + '}';
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Price data for one plan or offer, filled through setters; fields left unset stay null or 0,
     * and the ProductInfo getters pass those values on unchanged.
     */
    public static class PriceInfo {
        private String billingPeriod;
        private String freeTrialPeriod;
        private int freeTrialDays;
        private long introPrice;
        private String currencySymbol;
        private String currencyCode;
        private String priceFormatted;

        public PriceInfo() {
        }

        public String getIntroPrice() {
            return billingPeriod;
        }

        public String getFreeTrialPeriod() {
            return freeTrialPeriod;
        }

        public long getPriceMicros() {
            return introPrice;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setPriceFormatted(String priceFormatted) {
            this.priceFormatted = priceFormatted;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public void setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public void setPriceMicros(long introPrice) {
            this.introPrice = introPrice;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setFreeTrialDays(int freeTrialDays) {
            this.freeTrialDays = freeTrialDays;
        }

    }
}
