/*
 * A mutable, chainable list of product ids with an optional group name, whose contents the billing
 * manager copies into its own group at initialization.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * 可供用户购买的全部商品
 */
public class ProductGroup {

    private String groupName;

    /**
     * Returned live by getItems, so callers see, and can change, this same list.
     */
    private final List items;

    public static ProductGroup create() {
        return new ProductGroup();
    }

    private ProductGroup() {
        items = new ArrayList<>();
    }

    public ProductGroup add(ProductId productId) {
        items.add(productId);
        return this;
    }

    public List getItems() {
        return items;
    }

    public String getGroupName() {
        return groupName;
    }

    public void copyFrom(ProductGroup productGroup) {
        items.clear();
        items.addAll(productGroup.items);
        this.groupName = productGroup.groupName;
    }
}
