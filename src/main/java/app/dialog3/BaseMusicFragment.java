/*
 * Bottom-sheet counterpart of the fragment base. It uses the current theme's popup drawable as the
 * background with a 0.5 dim, themes the root view after creation, and listens to AudioController
 * from view creation until view destruction. Its tag-level applyTheme handles nothing, so
 * subclasses supply the tag styling, and isDarkTheme reports the theme's isCustomizable flag.
 */
package app.dialog3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import base.BaseBottomSheetDialog;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

public abstract class BaseMusicFragment extends BaseBottomSheetDialog<BMusicActivity> implements ThemeListener, DeskLrcListener {
    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupDrawable();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        return false;
    }

    @Override
    public boolean isDarkTheme() {
        return ThemeManager.getInstance().getCurrentTheme().isCustomizable();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        // The null check skips the theme pass while no root view has been set, for example before
        // onCreateContentView runs.
        if (this.rootView != null) {
            ThemeManager.getInstance().applyTheme(this.rootView, skinTheme, this);
        }
    }

    @Override
    public final boolean isThemeSupported() {
        return true;
    }

    @Override
    public void onDestroyView() {
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The theme is applied before subscribing, so the first audio callback finds a styled
        // view. onDestroyView removes the listener again.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onToggleChanged(boolean z) {
    }

    @Override
    public void onEventReceived(Object obj) {
    }

    @Override
    public void onAppResumed() {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
