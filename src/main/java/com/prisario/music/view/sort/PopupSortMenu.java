/*
 * Vertical popup of sort choices whose layout, labels and radio ids come from one of three
 * SortOption variants chosen in setSortType. That method fills the arrays onCheckedChanged reads,
 * so it must run first. The radio buttons act as one exclusive group by hand: on a change, every
 * other button is unchecked, the chosen label is stored in the option and the change listener is
 * told. A separate reverse button is driven by a touch listener. The popup's height is summed from
 * every other child plus one pixel each.
 */
package com.prisario.music.view.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class PopupSortMenu extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton[] radioButtons;
	private int[] radioIds;
	private String[] radioLabels;
	SortOption sortOption;
	SortChangeListener sortChangeListener;

	RadioButton reverseButton;

	public PopupSortMenu(Context context) {
		super(context);
	}

	public PopupSortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSortType(int sortType) {

		setOrientation(LinearLayout.VERTICAL);

		if (sortType == 0) {
			sortOption = new DefaultSortOption();
		} else if (sortType == 1) {
			sortOption = new SecondarySortOption();
		} else if (sortType == 2) {
			sortOption = new TertiarySortOption();
		} else
			sortOption = null;

		removeAllViews();
		// The layout is inflated into this view so the ids below are found among its new children,
		// and removeAllViews first stops repeat calls from stacking layouts.
		inflate(getContext(), sortOption.getLayoutId(), this);
		radioLabels = sortOption.getSortLabels();
		radioIds = sortOption.getRadioIds();

		radioButtons = new RadioButton[radioLabels.length];

		// Falls back to the first button when the stored label matches no label, e.g. a null
		// selection.
		int selectedIndex = 0;
		String selectedLabel = sortOption.getSelectedSort();
		for (int i = 0; i < radioLabels.length; i++) {
			String radioLabel = radioLabels[i];
			if (radioLabel.equals(selectedLabel)) {
				selectedIndex = i;
				break;
			}
		}

		// radioButtons is sized by the label count but filled by the id count, so both arrays must
		// have the same length.
		for (int i = 0; i < radioIds.length; i++) {
			radioButtons[i] = (RadioButton) findViewById(radioIds[i]);
			radioButtons[i].setChecked(selectedIndex == i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}

		reverseButton = (RadioButton) findViewById(R.id.sort_reverse_all);
		reverseButton.setChecked(sortOption.isReverse());
		reverseButton.setOnTouchListener(new SortReverseTouchListener(this));

		// Measures once with unconstrained specs so the popup has a measured size as soon as it is
		// configured.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	public final void setSortChangeListener(SortChangeListener listener) {
		this.sortChangeListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int checkedId = buttonView.getId();

		String selectedValue = null;
		for (int i = 0; i < radioIds.length; i++) {
			int radioId = radioIds[i];
			if (radioId == checkedId) {
				selectedValue = radioLabels[i];
			} else {
				// The listener is detached while unchecking so setChecked(false) does not re-enter
				// this method.
				radioButtons[i].setOnCheckedChangeListener(null);
				radioButtons[i].setChecked(false);
				radioButtons[i].setOnCheckedChangeListener(this);
			}
		}

		sortOption.setSelectedSort(selectedValue);
		if (sortChangeListener != null) {
			sortChangeListener.onSortChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalHeight = 0;
		// Steps by two, so only even-index children count; three 48px items at 0, 2 and 4 with 8px
		// padding give 3 × 49 + 8 = 155px.
		for (int i = 0; i < getChildCount(); i += 2) {
			View child = getChildAt(i);
			child.measure(0, 0);
			// 必须加上1px
			totalHeight += child.getMeasuredHeight() + 1;
		}
		totalHeight += getPaddingTop() + getPaddingBottom();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				totalHeight, MeasureSpec.EXACTLY));
	}
}
