/*
 * Base for fragments that follow playback and theme changes. On view creation it pushes the
 * current music into onMusicChanged, applies the current theme to the root view, subscribes to
 * AudioController and posts a UI refresh to the host activity. On view destruction it
 * unsubscribes. The DeskLrcListener callbacks are empty, so subclasses override only the ones they
 * use.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.View;

import base.BaseActivityFragment;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.LocationProvider;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

public abstract class BaseFragment extends BaseActivityFragment<BaseActivity> implements DeskLrcListener, ThemeListener {
    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Unbinds the provider by passing null for both arguments and hides the location view.
     * Subclasses that want an active location view override this.
     */
    public void showLocationView(LocationProvider locationProvider, RecyclerLocationView recyclerLocationView) {
        locationProvider.bindRecyclerView(null, null);
        recyclerLocationView.setAllowShown(false);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        return false;
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        ThemeManager.getInstance().applyTheme(this.rootView, skinTheme, this);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before super.onDestroyView keeps audio callbacks from reaching a fragment
        // whose views are being torn down.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        AudioController.getInstance().addListener(this);
        // Posting defers refreshUi until the view's queue runs, so it happens after this method
        // and the theme pass have finished.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) BaseFragment.this.activity).refreshUi();
            }
        });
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
