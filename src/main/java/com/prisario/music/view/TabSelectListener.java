package com.prisario.music.view;

/**
 * Told which tab of a {@link TwoTabView} was selected.
 */
public interface TabSelectListener {

    void onTabSelected(int index);
}
