/*
 * Shows feedback attachments as image thumbnails followed by one add slot. setItems copies the
 * caller's list into the adapter's own list. While there are fewer than five entries it appends
 * the shared EMPTY_URI sentinel, then hands that list to the base adapter. Each holder checks each
 * item against the sentinel by identity: the sentinel shows the add button, and any other item
 * shows an image with a remove button. Only those two buttons forward clicks to the holder.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.bumptech.glide.Glide;

import cover.CoverUri;
import skin.SkinTheme;
import app.theme.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAttachmentAdapter extends BaseInflaterAdapter {
    /**
     * Marks the add slot. bindUri compares against it with ==, so only this exact instance shows
     * the add button.
     */
    public static final Uri EMPTY_URI = Uri.EMPTY;
    private final List items = new ArrayList();

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        // Clearing first keeps the list from growing across repeated calls. A null argument leaves
        // only the add slot.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Three attachments give four rows ending in the add slot. Five attachments give five rows
        // and no add slot.
        if (this.items.size() < 5) {
            this.items.add(EMPTY_URI);
        }
        super.setItems(this.items);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(this, inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    public static class AttachmentViewHolder extends BaseInflaterViewHolder {
        private final ImageView imageView;
        private final View removeButton;
        private final View addButton;

        public AttachmentViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            removeButton = itemView.findViewById(R.id.item_remove);
            addButton = itemView.findViewById(R.id.item_add);
            // The row itself has no click listener, so only the remove and add buttons react to
            // taps.
            itemView.setOnClickListener(null);
            removeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);

            int round = DensityUtil.dp2px(itemView.getContext(), 6);
            SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
            // The add button's two selector colors depend on whether the current theme is
            // customizable, and its corners are rounded by 6dp.
            addButton.setBackground(DrawableUtil.createSelector(theme.isCustomizable() ? 0x0D000000 : 0x1AFFFFFF, theme.isCustomizable() ? 0x26000000 : 0x33FFFFFF, round));
        }

        @Override
        public void unbind() {

        }

        @Override
        public void bind(Object object) {
            bindUri((Uri) object);
        }

        public void bindUri(Uri uri) {
            if (uri == EMPTY_URI) {
                imageView.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                Context context = imageView.getContext();
                // Glide is started only when CoverUri does not report the context as invalid. The
                // views are switched to the image state either way.
                if (!CoverUri.isInvalid(context)) {
                    Glide.with(context).load(uri).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }

    }

}
