/*
 * Base FragmentStateAdapter for ViewPager2 screens that are paired with a TabLayout; subclasses
 * supply the fragments and the tab titles.
 */
package com.prisario.music.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public abstract class TabFragmentAdapter extends FragmentStateAdapter {

    public TabFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public TabFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    public String createFragmentTag(int viewId, int position) {
        // Builds the "f" plus item id form that FragmentStateAdapter uses as the tag of the
        // fragments it adds, so a page's fragment can be looked up by tag.
        return "f" + getItemId(position);
    }

    public abstract String getTabTitle(int position);

    public void attachTabs(TabLayout tabLayout, ViewPager2 viewPager2) {
        // attach requires the ViewPager2 to already have its adapter set.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            tab.setText(getTabTitle(position));
        }).attach();
    }
}
