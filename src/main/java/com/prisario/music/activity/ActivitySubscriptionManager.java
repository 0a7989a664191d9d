/*
 * Subscription management screen. Three title rows act as toggles, and each one is paired with a
 * description whose enabled state is the opposite of the title's selected state. initView fills
 * the second description from HTML with tappable links and the third with the price from
 * ListItemSize. The first title starts selected, and ListItemSize.enabled decides which one of the
 * two subscribe buttons is shown. Both buttons open ActivityBillingPurchase.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import app.theme.ThemeManager;

import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import v5.ListItemSize;

public class ActivitySubscriptionManager extends BaseActivity implements View.OnClickListener {

    private View subscribe, subscribeVip;
    private TextView title1, title2, title3, describe1, describe2, describe3;

    public static void start(Context context) {
        DimenUtil.startActivity(context, new Intent(context, ActivitySubscriptionManager.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }
    private void updateDescribeVisibility(TextView title, TextView describe) {
        // Changes the description's enabled state, not its visibility: enabled while its title is
        // unselected, disabled while it is selected.
        ViewUtil.setEnabled(describe, !title.isSelected());
    }

    @Override
    public void onClick(View v) {
        if (v == title1) {
            // Each title toggles itself and then updates only its own description.
            title1.setSelected(!title1.isSelected());
            updateDescribeVisibility(title1, describe1);
        } else if (v == title2) {
            title2.setSelected(!title2.isSelected());
            updateDescribeVisibility(title2, describe2);
        } else if (v == title3) {
            title3.setSelected(!title3.isSelected());
            updateDescribeVisibility(title3, describe3);
        } else if (v == subscribe || v == subscribeVip) {
            ActivityBillingPurchase.start(this);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        subscribe = rootView.findViewById(R.id.subscribe);
        subscribeVip = rootView.findViewById(R.id.subscribe_vip);
        // The selector background is applied to the plain subscribe button only; subscribeVip
        // keeps the background from its layout.
        Drawable background = DrawableUtil.createSelector(ThemeManager.getInstance().getCurrentTheme().getColor(), 0x26FFFFFF, DensityUtil.dp2px(this, 4));
        ViewUtil.setBackground(subscribe, background);
        subscribe.setOnClickListener(this);
        subscribeVip.setOnClickListener(this);
        title1 = (TextView) rootView.findViewById(R.id.title_1);
        title2 = (TextView) rootView.findViewById(R.id.title_2);
        title3 = (TextView) rootView.findViewById(R.id.title_3);
        describe1 = (TextView) rootView.findViewById(R.id.describe_1);
        describe2 = (TextView) rootView.findViewById(R.id.describe_2);
        describe3 = (TextView) rootView.findViewById(R.id.describe_3);
        describe2.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        // Without a LinkMovementMethod, links parsed from the HTML would not respond to taps.
        describe2.setMovementMethod(LinkMovementMethod.getInstance());
        describe3.setText(getString(R.string.manage_subscription_describe_3, ListItemSize.getPrice()));

        // With the first title selected, describe1 starts disabled while describe2 and describe3
        // start enabled.
        title1.setSelected(true);
        updateDescribeVisibility(title1, describe1);
        updateDescribeVisibility(title2, describe2);
        updateDescribeVisibility(title3, describe3);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);

        // Exactly one of the two subscribe buttons is visible, chosen by this flag.
        if (!ListItemSize.enabled) {
            subscribe.setVisibility(View.GONE);
            subscribeVip.setVisibility(View.VISIBLE);
        } else {
            subscribe.setVisibility(View.VISIBLE);
            subscribeVip.setVisibility(View.GONE);
        }
    }
}
