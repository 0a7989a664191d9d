/*
 * Keeps two FlexboxLayouts in step for a feedback form: a panel of all tags, whose TextViews
 * toggle on tap, and a panel of removable chips for the chosen tags. The chosen tag texts live in
 * the FeedbackManager's category list, which is read to restore the selection and changed on every
 * toggle. Each tag text maps to a TagViewHolder whose slot 0 holds the panel view and whose slot 1
 * holds the chip, or null. Removed chips are queued for reuse. bindTagViews must run after the
 * all-tags panel is filled, since tags are only known from its children.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.flexbox.FlexboxLayout;

import androidx.core.widget.ImageViewCompat;

import app.color.FeedbackManager;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;
import app.tag.TagViewHolder;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 反馈页面标签面板控制器
 */

public class FeedbackTagsController {
    private final FeedbackManager tagSelection;
    private final FlexboxLayout allTagsLayout;
    private final FlexboxLayout selectedTagsLayout;
    /**
     * Chips taken out of the selected panel; these are reused before any new chip is inflated.
     */
    private final LinkedList recycledViews;
    /**
     * Keyed by tag text, so two panel views with the same text share one entry and the later one
     * wins.
     */
    private final Map tagViews;
    private final LayoutInflater inflater;

    public FeedbackTagsController(FeedbackManager options, FlexboxLayout allTagsLayout, FlexboxLayout selectedTagsLayout) {
        this.tagSelection = options;
        this.allTagsLayout = allTagsLayout;
        this.selectedTagsLayout = selectedTagsLayout;
        this.tagViews = new HashMap<>();// 标签文字对应的视图
        this.recycledViews = new LinkedList<>();
        this.inflater = LayoutInflater.from(selectedTagsLayout.getContext());
    }

    /**
     * 添加选中的标签到已选标签布局
     */
    private void addSelectedTag(String tag) {
        // 记录选中的标签
        if (!tagSelection.getCategories().contains(tag)) {
            tagSelection.getCategories().add(tag);
        }
        // A tag never bound by bindTagViews has no holder, so only its category entry is recorded.
        // A filled slot 1 means a chip already exists, which prevents duplicate chips.
        TagViewHolder holder = (TagViewHolder) this.tagViews.get(tag);
        if (holder != null && holder.get(1) == null) {
            View tagView;
            if (this.recycledViews.isEmpty()) {// 加载并创建新的标签已选项
                tagView = inflater.inflate(R.layout.activity_feedback_tag_selected_item, selectedTagsLayout, false);
                // Only new chips are registered with the theme; recycled chips were registered
                // when they were first inflated.
                ThemeManager.getInstance().registerView(tagView, themeHandler);
            } else {
                tagView = (View) this.recycledViews.removeFirst();
            }
            TextView tagNameView = tagView.findViewById(R.id.item_tag_name);
            ImageView tagRemoveView = tagView.findViewById(R.id.item_tag_remove);
            tagNameView.setText(tag);
            // The listener is replaced on each reuse, so it always captures the current tag and
            // holder. Removing a chip deselects the panel view, drops the category and recycles
            // the view, just as removeSelectedTag does.
            tagRemoveView.setOnClickListener(v -> {
                ((View) holder.get(0)).setSelected(false);
                tagSelection.getCategories().remove(tag);
                selectedTagsLayout.removeView(tagView);
                recycledViews.add(tagView);
                holder.put(1, null);
            });
            ViewUtil.setClipRadius(tagRemoveView, DensityUtil.dp2px(tagView.getContext(), 4.0f));
            holder.put(1, tagView);
            selectedTagsLayout.addView(tagView);
        }
    }

    // 从已选标签布局中移除标签，并回收其视图
    private void removeSelectedTag(String tag) {
        // The category is dropped even when no chip exists for it.
        tagSelection.getCategories().remove(tag);
        TagViewHolder holder = (TagViewHolder) tagViews.get(tag);
        if (holder != null) {
            View tagView = (View) holder.get(1);
            if (tagView != null) {
                selectedTagsLayout.removeView(tagView);
                recycledViews.add(tagView);
                holder.put(1, null);
            }
        }
    }

    /**
     * 绑定所有标签视图的点击事件，并把已选中的标签加入已选标签面板
     */
    public void bindTagViews() {
        for (int i = 0; i < this.allTagsLayout.getChildCount(); i++) {// 处理标签面板
            TextView tagView = (TextView) this.allTagsLayout.getChildAt(i);
            String tag = tagView.getText().toString();
            // Every child must be a TextView; its text is the tag key.
            this.tagViews.put(tag, TagViewHolder.create(tagView, null));
            tagView.setSelected(this.tagSelection.getCategories().contains(tag));// 标签面板中的选中标签
            tagView.setOnClickListener(v -> {
                // Reads the state before toggling: a view that was unselected becomes selected and
                // gets a chip, and a selected one loses its chip.
                boolean ulTagSelected = tagView.isSelected();
                tagView.setSelected(!ulTagSelected);
                if (!ulTagSelected) {
                    addSelectedTag(tag);
                } else {
                    removeSelectedTag(tag);
                }
            });
            // Tags already in the category list at bind time get chips straight away, in panel
            // order.
            if (tagView.isSelected()) {
                addSelectedTag(tag);
            }// 标签被选择后，添加到标签选择面板，标签选择面板中的标签项，通过缓存管理
        }
    }

    /**
     * Initialized with the other fields before the constructor body runs, so it is ready when
     * addSelectedTag first inflates a chip.
     */
    private final ThemeListener themeHandler = new ThemeListener() {
        @Override
        public boolean applyTheme(SkinTheme theme, Object viewTag, View view) {
            if ("itemSelectedTag".equals(viewTag)) {
                // Customizable themes get one pair of gradient colors and other themes get
                // another; the chip background uses radius 1000, while the remove icon uses 0.
                view.setBackground(DrawableUtil.createRoundedGradient(theme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF,
                        theme.isCustomizable() ? 0x26000000 : 0x33FFFFFF, 1000.0f));
                return true;
            } else if ("itemSelectedTagText".equals(viewTag)) {
                ((TextView) view).setTextColor(theme.getTextColor());
                return true;
            } else if ("itemSelectedTagIcon".equals(viewTag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isCustomizable() ? 0x4D000000 : 0x66FFFFFF));
                view.setBackground(DrawableUtil.createRoundedGradient(theme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF,
                        theme.isCustomizable() ? 0x26000000 : 0x33FFFFFF, 0));
                return true;
            }
            // Any tag other than the three chip tags is not handled here.
            return false;
        }
    };

}
