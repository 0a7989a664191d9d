/*
 * Holds the footer row of the folder list, whose scan button opens the music scanning screen. It
 * also styles the footer's tagged views for a theme. applyTheme(SkinTheme) passes this holder to
 * ThemeManager as the listener for its item view. The three-argument applyTheme styles each view
 * by its tag and returns true for the four tags it knows.
 */
package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

import com.prisario.music.activity.ScanMusicActivity;

/**
 * 文件夹界面的脚部视图
 */

public class FolderFooterViewHolder extends RecyclerView.ViewHolder implements ThemeListener, View.OnClickListener {
    public FolderFooterViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.folder_footer_scan).setOnClickListener(this);
    }

    // 为脚部视图应用皮肤
    @Override
    public boolean applyTheme(SkinTheme theme, Object viewTag, View view) {
        // Customizable themes get one fixed description color and other themes another, while the
        // scan icon and label follow the theme's text color.
        if ("folderFootDes".equals(viewTag)) {
            ((TextView) view).setTextColor(theme.isCustomizable() ? 0x66000000 : 0x80FFFFFF);
            return true;
        }

        if ("folderFootScanBg".equals(viewTag)) {
            int start = theme.isCustomizable() ? 0x0D000000 : 0x1AFFFFFF;
            int end = theme.isCustomizable() ? 0x0D000000 : 0x26FFFFFF;
            // The gradient's corner radius is 100dp, converted to pixels for the view's density.
            view.setBackground(DrawableUtil.createRoundedGradient(start, end, DensityUtil.dp2px(view.getContext(), 100.0f)));
            return true;
        }
        if ("folderFootScanIcon".equals(viewTag)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getTextColor()));
            return true;
        }
        if ("folderFootScanText".equals(viewTag)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }

        return false;
    }

    // 应用当前皮肤
    public void applyTheme(SkinTheme currentTheme) {
        ThemeManager.getInstance().applyTheme(itemView, currentTheme, this);
    }

    @Override
    public void onClick(View v) {
        // The cast requires the footer to be inflated with an Activity context.
        ScanMusicActivity.open2((Activity) v.getContext(), true);
    }
}
