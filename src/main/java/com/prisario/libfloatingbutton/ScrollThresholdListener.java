/*
 * Turns each scroll callback's vertical delta into onScrollDown or onScrollUp once its size
 * exceeds a pixel threshold. With a threshold of 8, dy 10 counts as down and dy -5 does nothing.
 * The threshold is 0 until set, so until then any nonzero dy counts.
 */
package com.prisario.libfloatingbutton;

import androidx.recyclerview.widget.RecyclerView;

abstract class ScrollThresholdListener extends RecyclerView.OnScrollListener {

	private int scrollThreshold;

	abstract void onScrollUp();

	abstract void onScrollDown();

	public void setScrollThreshold(int scrollThreshold) {
		this.scrollThreshold = scrollThreshold;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (Math.abs(dy) > scrollThreshold) {
			if (dy > 0) {
				onScrollDown();
			} else {
				onScrollUp();
			}
		}
	}
}
