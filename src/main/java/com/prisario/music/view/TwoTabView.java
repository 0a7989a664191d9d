/*
 * Builds a two-segment toggle of equally weighted text tabs whose selected state drives their
 * background and text colour through selectors. Each click goes through selectTab. When the index
 * changes, selectTab updates selectedIndex, refreshes both tabs' selected flags and then notifies
 * the listener. onMeasure sizes the whole control to twice the wider tab's natural width plus a
 * fixed 20dp margin.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.DensityUtil;

public class TwoTabView extends LinearLayout implements View.OnClickListener {

	private TextView leftTab, rightTab;

	/**
	 * 0 means the left tab and 1 the right.
	 */
	private int selectedIndex = 0;
	private TabSelectListener tabListener;

	public TwoTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		leftTab = new TextView(getContext());
		rightTab = new TextView(getContext());

		leftTab.setTextSize(17);
		rightTab.setTextSize(17);
		leftTab.setSingleLine();
		rightTab.setSingleLine();

		leftTab.setGravity(Gravity.CENTER);
		rightTab.setGravity(Gravity.CENTER);

		leftTab.setBackgroundResource(R.drawable.two_tab_view_left_bg);
		rightTab.setBackgroundResource(R.drawable.two_tab_view_right_bg);

		leftTab.setText(R.string.equalizer_setting);
		rightTab.setText(R.string.effect_setting);

		ColorStateList csl = getResources().getColorStateList(
				R.drawable.equalizer_tab_selector);
		leftTab.setTextColor(csl);
		rightTab.setTextColor(csl);

		LayoutParams leftLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		LayoutParams rightLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);

		addView(leftTab, leftLp);
		addView(rightTab, rightLp);

		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);

		// Applies the initial left selection before any listener can be set, so no callback fires
		// for it.
		updateTabSelection();
	}

	private void updateTabSelection() {
		leftTab.setSelected(selectedIndex == 0);
		rightTab.setSelected(selectedIndex == 1);
	}

	private void selectTab(int index) {
		// Clicking the tab that is already selected does nothing and sends no callback.
		if (selectedIndex != index) {
			selectedIndex = index;
			updateTabSelection();
			if (tabListener != null) {
				tabListener.onTabSelected(index);
			}
		}
	}

	public final void setTabSelectListener(TabSelectListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == leftTab) {
			selectTab(0);
		} else {
			selectTab(1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// A spec of 0 is UNSPECIFIED with size zero, so each tab reports its natural single-line
		// text width.
		leftTab.measure(0, 0);
		rightTab.measure(0, 0);

		int maxWidth = Math.max(leftTab.getMeasuredWidth(),
				rightTab.getMeasuredWidth());

		// The width is forced to exactly 2 × wider + 20dp. For example, tabs of 90px and 120px
		// with 20dp at 40px give 280px, and the weights split the 70px left over equally between
		// the two tabs.
		super.onMeasure(MeasureSpec.makeMeasureSpec(2 * maxWidth
				+ DensityUtil.dp2px(getContext(), 20),
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
