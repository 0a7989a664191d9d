/*
 * Callback that receives a count when an item is selected.
 */
package com.prisario.music.adapter;

public interface OnItemSelectListener {
    void onItemSelected(int count);
}
