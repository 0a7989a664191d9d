/*
 * Purchase screen offering a lifetime item and a monthly subscription through a two-item selector.
 * Product data flows from BillingManager into billingListener, whose flag bits choose whether to
 * refresh a product's price card, the purchased or not-purchased page, or both. initView seeds
 * each card by calling the listener with both flags, then asks for a purchase refresh and
 * subscribes to the pending queue; onDestroy unsubscribes. The selector's view order, the view
 * tags and PRODUCT_IDS must stay aligned, since the buy button uses the selected index to pick the
 * product id.
 */
package com.prisario.music.activity;

import app.color.BillingHelper;
import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductInfoListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import skin.SkinTheme;

import viewstyle.TextEffect;


import selector.ItemClickInterceptor;
import selector.ItemStateListener;
import selector.SpeedSelector;

import util.AppConfig;
import util.BitUtil;
import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityBillingPurchase extends BaseActivity {

    private ViewFlipper billingViewFlipper;
    private SpeedSelector productList;
    private TextView vipButton;
    private View subscriptionTip;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityBillingPurchase.class);
        DimenUtil.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_billing_purchase;
    }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBar(getWindow(), false, 0, true, false, 0);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        if ("progressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) view;
            // Only the indeterminate drawable is tinted, and only when present; the tag is
            // reported handled either way.
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable != null)
                progressBar.setIndeterminateDrawable(DrawableUtil.tintDrawable(drawable, 0xffffb019));
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    private View findProductView(String productId) {
        // Matches against the product id tags set in initView; returns null for an id with no
        // card, which callers treat as nothing to update.
        for (View productView : productList.getItems()) {
            if (productId.equals(productView.getTag())) {
                return productView;
            }
        }
        return null;
    }

    /**
     * 监听商品信息
     */
    private final ProductInfoListener billingListener = new ProductInfoListener() {
        @Override
        public void onProductInfoReceived(int querySupportResult, ProductInfo productInfo) {
            // Bit 1 refreshes this product's card and bit 2 the purchase page, e.g. 3 does both
            // and 2 only the page; initView passes 3.
            if (BitUtil.hasFlag(querySupportResult, 1)) {
                updateProductView(productInfo);
            }
            if (BitUtil.hasFlag(querySupportResult, 2)) {
                updatePurchaseState(productInfo);
            }
        }
    };

    private void updateProductView(ProductInfo productInfo) {
        View productView = findProductView(productInfo.getProductId());
        if (productView == null) {
            return;
        }
        // A card is clickable only once its product is ready; until then it shows the spinner
        // instead of prices.
        boolean isReady = productInfo.isReady();
        productView.setEnabled(isReady);
        View content = productView.findViewById(R.id.vip_product_content);
        ProgressBar progress = (ProgressBar) productView.findViewById(R.id.vip_product_progress);
        View discount = productView.findViewById(R.id.vip_product_discount);
        ViewUtil.setClipRadius(discount, DensityUtil.dp2px(this, 6));
        if (isReady) {
            progress.setVisibility(View.INVISIBLE);
            content.setVisibility(View.VISIBLE);
            TextView price = (TextView) productView.findViewById(R.id.vip_product_price);
            TextView priceOriginal = (TextView) productView.findViewById(R.id.vip_product_price_original);
            StringBuilder priceContent = new StringBuilder();
            // The price line is the base currency code, a slash, then the period label for the
            // product.
            priceContent.append(productInfo.getBaseCurrencyCode()).append("/");
            if ("musicblack_subs_month".equals(productInfo.getProductId())) {
                priceContent.append(getString(R.string.vip_member_monthly));
                // With no discount the monthly card hides the crossed-out price and keeps the
                // badge's space as invisible; otherwise the offer currency code fills that slot
                // and the badge shows.
                if (productInfo.getDiscountPercent() == 0) {
                    priceOriginal.setVisibility(View.GONE);
                    discount.setVisibility(View.INVISIBLE);
                } else {
                    priceOriginal.setText(productInfo.getOfferCurrencyCode());
                    priceOriginal.setVisibility(View.VISIBLE);
                    discount.setVisibility(View.VISIBLE);
                }
            } else if ("musicblack_lifetime_vip".equals(productInfo.getProductId())) {
                priceContent.append(getString(R.string.vip_member_life_time));
                // The lifetime card shows the value of formatPrice(2.0) as its crossed-out price,
                // with its badge visible.
                priceOriginal.setText(productInfo.formatPrice(2.0));
                priceOriginal.setVisibility(View.VISIBLE);
                discount.setVisibility(View.VISIBLE);
                // The selector starts at -1, so the first time lifetime data is ready, index 0
                // (the lifetime card) becomes the default choice; later updates keep the user's
                // selection.
                if (productList.getSelectedIndex() == -1) {
                    productList.setSelectedIndex(0);
                }
            }
            price.setText(priceContent.toString());
            // Strike-through is applied on every ready update, including when the original price
            // is hidden.
            TextEffect.setStrikeThrough(priceOriginal, true);
        } else {
            progress.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
            discount.setVisibility(View.INVISIBLE);
        }
    }

    private void updatePurchaseState(ProductInfo productInfo) {
        // The passed info is not used; both products are reread because the page choice depends on
        // the pair, and nothing happens until both cards exist.
        View monthView = findProductView("musicblack_subs_month");
        View lifetimeView = findProductView("musicblack_lifetime_vip");
        if (monthView == null || lifetimeView == null) {
            return;
        }
        ProductInfo infoMonth = BillingManager.getInstance().getProductInfo("musicblack_subs_month");
        ProductInfo infoLifetime = BillingManager.getInstance().getProductInfo("musicblack_lifetime_vip");
        // isSupported is read as "already purchased" for each product.
        boolean monthlyPurchased = infoMonth.isSupported();
        boolean lifetimePurchased = infoLifetime.isSupported();
        if (AppConfig.DEBUG)
            Log.e("ActivityBillingPurchase", "setProductPurchaseState monthlyPurchased:" + monthlyPurchased + " lifetimePurchased:" + lifetimePurchased);
        // Child 0 is the offer page with the subscription tip shown; a purchase of either product
        // switches to child 1.
        if (!monthlyPurchased && !lifetimePurchased) {
            billingViewFlipper.setDisplayedChild(0);
            ViewUtil.setVisible(subscriptionTip,true);
        } else {
            billingViewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the pending queue from calling into this activity's views
        // after it is destroyed.
        BillingManager.getInstance().getPendingQueue().removeListener(billingListener);
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        billingViewFlipper = (ViewFlipper) findViewById(R.id.billing_view_flipper);
        vipButton = (TextView)findViewById(R.id.vip_member_button);
        vipButton.setOnClickListener(clickListener);
        subscriptionTip = findViewById(R.id.vip_subscription_tip);
        productList = new SpeedSelector(productStateCallback);
        // -1 means no product is chosen, which the buy button treats as nothing to buy.
        productList.setSelectedIndex(-1);
        productList.setItems(new View[]{
                findViewById(R.id.vip_member_product_lifetime),
                findViewById(R.id.vip_member_product_monthly)
        });
        // Tags go by position: item 0 gets PRODUCT_IDS[0], the lifetime id, and item 1 the monthly
        // id.
        for (int i = 0; i < productList.getItems().size(); i++) {
            productList.getItems().get(i).setTag(PRODUCT_IDS[i]);
        }
        productList.setOnSelectListener(productClickListener);
        findViewById(R.id.billing_back).setOnClickListener(clickListener);
        TextView termOfUs = (TextView) findViewById(R.id.term_of_us_text);
        TextEffect.setUnderline(termOfUs, true);
        termOfUs.setOnClickListener(clickListener);
        TextView privacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
        TextEffect.setUnderline(privacyPolicy, true);
        privacyPolicy.setOnClickListener(clickListener);
        // Pushes the info BillingManager currently holds through the listener with flags 3, so
        // cards and page show a state before any queued update arrives.
        for (String s : PRODUCT_IDS) {
            ProductInfo productInfo = BillingManager.getInstance().getProductInfo(s);
            billingListener.onProductInfoReceived(3, productInfo);
        }
        BillingManager.getInstance().refreshPurchases();
        BillingManager.getInstance().getPendingQueue().addListener(billingListener);
    }

    /**
     * The card mirrors its selection state, and its discount badge is shown only on the selected
     * card through alpha, so its layout space is kept.
     */
    private final ItemStateListener productStateCallback = (itemView, selected) -> {
        ViewUtil.setSelected(itemView, selected);
        View discount = itemView.findViewById(R.id.vip_product_discount);
        discount.setAlpha(selected ? 1F : 0F);
    };

    private final ItemClickInterceptor productClickListener = (itemView, index) -> {
        // The subscription tip is hidden when index 1, the monthly card, is chosen and shown for
        // the lifetime card.
        ViewUtil.setVisible(subscriptionTip, index != 1);
        return true;
    };
    /**
     * 点击事件监听
     */
    private final View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.billing_back) {
            onBackPressed();
        } else if (id == R.id.term_of_us_text) {
            // Each policy link passes a title, two page file names and two online addresses to
            // BillingHelper.
            BillingHelper.showPrivacyPolicy(this, R.string.vip_member_terms, "Terms.html", "Terms_cn.html", "https://policy.vendor.example/music/Terms.html", "https://policy.vendor.example/music/Terms_cn.html");
        } else if (id == R.id.privacy_policy_text) {
            BillingHelper.showPrivacyPolicy(this, R.string.privacy_policy_title, "AppPrivacy.html", "AppPrivacy_cn.html", "https://policy.vendor.example/music/AppPrivacy.html", "https://policy.vendor.example/music/AppPrivacy_cn.html");
        }
        else if (id == R.id.vip_member_button) {
            // Buys the product at the selected index in PRODUCT_IDS; with nothing selected the tap
            // does nothing.
            int selectedIndex = productList.getSelectedIndex();
            if (selectedIndex != -1) {
                BillingHelper.purchase(this, PRODUCT_IDS[selectedIndex]);
            }
        }
    };

    /**
     * The order must match the item views passed to productList.setItems, since one index selects
     * both a card's tag and the product to buy.
     */
    private static final String[] PRODUCT_IDS = new String[]{
            "musicblack_lifetime_vip",
            "musicblack_subs_month",
    };
}
