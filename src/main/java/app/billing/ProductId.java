/*
 * Key for one product: a type of "inapp" or "subs", the product id, a plan id and an offer id.
 * In-app products reuse one fixed string for both plan and offer id, while subscriptions take both
 * from the caller; equality and hashing use only type and product id.
 */
package app.billing;

/**
 * 商品的标识，包括type、productId、planId、offerId
 */
public class ProductId {

    private final String type;

    private final String productId;

    // 默认购买选项
    private String planId;

    // 优惠的offerId
    private final String offerId;

    private boolean trialUsed = false;

    private ProductId(String type, String productId, String planId, String offerId) {
        this.type = type;
        this.productId = productId;
        this.planId = planId;
        this.offerId = offerId;
    }

    /**
     * Plan and offer id are the same string, so price lookups by either id in ProductInfo reach
     * the same entry.
     */
    public static ProductId inApp(String productId) {
        return new ProductId("inapp",
                productId,
                "unique_plan_id_inapp",
                "unique_plan_id_inapp");
    }

    public static ProductId subscription(String productId, String planId, String offerId) {
        return new ProductId("subs",
                productId,
                planId,
                offerId);
    }

    public String getPlanId() {
        return planId;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductId id = (ProductId) o;
        return type.equals(id.type)
                && productId.equals(id.productId);
    }

    public String getType() {
        return type;
    }

    public boolean isTrialUsed() {
        return this.trialUsed;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + productId.hashCode();
        return result;
    }
}
