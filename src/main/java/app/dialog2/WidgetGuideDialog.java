/*
 * Shows a paged guide of four tips. Each page is the image of one WidgetTip in a ViewPager. Around
 * it sit a text label for the current tip, a row of indicator dots and left/right arrows.
 * onCreateView builds tipList, gives a copy to the pager adapter, adds one dot per tip, then calls
 * onPageSelected(0) to set the starting state. onPageSelected is the only place that updates the
 * dots, the label and the arrows' enabled states; arrow clicks only move the pager. The frame's
 * aspect ratio switches between landscape and portrait when the view is created and on each
 * configuration change.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dialog.DialogHelper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.BaseCommonDialog;

import util.ScreenUtil;
import util.DensityUtil;
import util.ColorUtil;

public class WidgetGuideDialog extends BaseCommonDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private SquareFrameLayout frame;
    private TextView tipsText;
    private ViewPager pager;
    private LinearLayout indicator;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Holds WidgetTip items. The arrows and onPageSelected index into it, while the adapter keeps
     * its own copy, so later edits here reach the pager only through another setItems call.
     */
    private List tipList;

    private class WidgetGuidePagerAdapter extends PagerAdapter {
        private final List items;

        private WidgetGuidePagerAdapter() {
            this.items = new ArrayList();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh image view is inflated per page and returned as the page key, which
            // isViewFromObject matches by identity.
            WidgetTip tip = (WidgetTip) this.items.get(position);
            ImageView imageView = (ImageView) WidgetGuideDialog.this.getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            imageView.setImageResource(tip.iconRes);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Copies into the adapter's own list, then notifies the pager so it reads the new count.
         */
        public void setItems(List items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private class WidgetTip {
        private int iconRes;
        private int titleRes;

        /**
         * Arguments come as title then icon.
         */
        public WidgetTip(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private void updateFrameRatio(Configuration configuration) {
        // The frame is null until onCreateView runs, so a configuration change before then does
        // nothing. Landscape selects 0.5625 and any other orientation selects 1.56.
        if (this.frame != null) {
            this.frame.setSquare(SquareHelper.create(0, ScreenUtil.isLandscape(configuration) ? 0.5625f : 1.56f));
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            // Arrows are tinted with a list built from the text colour and the secondary text
            // colour.
            int secondaryColor = theme.getSecondaryTextColor();
            int iconColor = theme.getTextColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(iconColor, secondaryColor));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_widget_left:
                // On the first page the index becomes -1 and the click is ignored.
                int preIndex = this.pager.getCurrentItem() - 1;
                if (preIndex >= 0) {
                    this.pager.setCurrentItem(preIndex);
                    return;
                }
                return;
            case R.id.dialog_widget_right:
                int nextIndex = this.pager.getCurrentItem() + 1;
                // With four tips, a click on the last page gives index 4, which is not below the
                // size of 4, so nothing moves.
                if (nextIndex < this.tipList.size()) {
                    this.pager.setCurrentItem(nextIndex);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFrameRatio(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        this.frame = (SquareFrameLayout) view;
        // The starting ratio comes from the current resources, since onConfigurationChanged only
        // fires on later changes.
        updateFrameRatio(((BaseActivity) this.activity).getResources().getConfiguration());
        this.tipsText = (TextView) view.findViewById(R.id.tips);
        this.leftArrow = (ImageView) view.findViewById(R.id.dialog_widget_left);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow = (ImageView) view.findViewById(R.id.dialog_widget_right);
        this.rightArrow.setOnClickListener(this);
        this.pager = (ViewPager) view.findViewById(R.id.dialog_widget_pager);
        this.pager.addOnPageChangeListener(this);
        WidgetGuidePagerAdapter adapter = new WidgetGuidePagerAdapter();
        this.pager.setAdapter(adapter);
        this.tipList = new ArrayList();
        this.tipList.add(new WidgetTip(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tipList.add(new WidgetTip(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tipList.add(new WidgetTip(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tipList.add(new WidgetTip(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setItems(this.tipList);
        this.indicator = (LinearLayout) view.findViewById(R.id.dialog_widget_indicator);
        // Dots are 6 dp square, and every dot after the first gets a 10 dp left margin.
        int dotSize = DensityUtil.dp2px(this.activity, 6.0f);
        int dotPadding = DensityUtil.dp2px(this.activity, 10.0f);
        for (int i = 0; i < this.tipList.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(this.activity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            // Each dot is tinted from the current theme's key and secondary text colours;
            // onPageSelected switches them through the selected state.
            ImageViewCompat.setImageTintList(imageView, ColorUtil.createColorStateList(ThemeManager.getInstance().getCurrentTheme().getKey(), ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor()));
            LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                indicatorLayoutParams.leftMargin = dotPadding;
            }
            this.indicator.addView(imageView, indicatorLayoutParams);
        }
        // Sets the first dot, the label and the arrow states. It must come after the dots are
        // added, since it walks the indicator's children.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // DialogHelper.release is called with the activity before the base class tears down the
        // view.
        DialogHelper.release(this.activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot, the one at the current position, ends up selected.
        for (int i = 0; i < this.indicator.getChildCount(); i++) {
            boolean z;
            View imageView = this.indicator.getChildAt(i);
            if (i == position) {
                z = true;
            } else {
                z = false;
            }
            imageView.setSelected(z);
        }
        this.tipsText.setText(((WidgetTip) this.tipList.get(position)).titleRes);
        boolean z2 = false;
        // The left arrow is disabled on the first page and the right one on the last; with four
        // tips, position 3 disables the right arrow.
        this.leftArrow.setEnabled(position > 0);
        ImageView imageView2 = this.rightArrow;
        if (position < this.tipList.size() - 1) {
            z2 = true;
        }
        imageView2.setEnabled(z2);
    }
}
