/*
 * Shows the playback queue in a dialog meant for the lock screen, with a list of queued tracks, a
 * position counter and a small cover of the playing track. When the view is created, the dialog
 * registers itself as a listener on the AudioController singleton. It then fills the list and
 * counter, applies the current track and scrolls to it. After that, onDataChanged and
 * onMusicChanged keep the list, counter and cover in step until onDestroyView unregisters the
 * dialog. Row taps come back through onItemClick and become controller calls to remove a row,
 * toggle a favorite or play a row.
 */
package app.dialog2;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import app.color.BounceAnimator;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.PlayQueueAdapter;
import com.prisario.music.entity.Music;

import java.util.List;

import listener.ColorPickListener;
import skin.SkinTheme;
import app.dialog3.DeskLrcListener;
import cover.CoverUri;
import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import v5.ListItemSize;

public class LockScreenQueueDialog extends com.prisario.base.activity.BaseDialog<BaseActivity> implements ColorPickListener, DeskLrcListener {

    private TextView countText;
    private ImageView coverImage;
    /**
     * Adapter, layout manager and views are created in onCreateView, and the listener callbacks
     * use them directly, so the callbacks rely on registration happening only after the view
     * exists.
     */
    private PlayQueueAdapter queueAdapter;
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;

    public static LockScreenQueueDialog newInstance() {
        return new LockScreenQueueDialog();
    }

    /**
     * Shows a one-based position over the queue size. The position is incremented only for a
     * non-empty queue, so controller position 2 in a queue of 5 shows (3/5), while an empty queue
     * shows the controller's raw position over 0.
     */
    private void updateCount() {
        int currentIndex = AudioController.getInstance().getQueuePosition();
        int queueSize = AudioController.getInstance().getQueueSize();
        if (queueSize > 0) {
            currentIndex++;
        }
        countText.setText("(" + currentIndex + "/" + queueSize + ")");
    }

    /**
     * The remove button removes the tapped row. The favorite button toggles the favorite and
     * bounces the view only when toggleFavorite returns true, then returns so the tap does not
     * also start playback. Any other view plays from the tapped position.
     */
    @Override
    public void onItemClick(Object item, View view, int i) {
        Music music = (Music) item;
        if (view.getId() == R.id.music_item_remove) {
            AudioController.getInstance().removeMusicAt(i);
        } else {
            if (view.getId() == R.id.music_item_favorite) {
                if (AudioController.getInstance().toggleFavorite(music)) {
                    BounceAnimator.getInstance().animate(view);
                }
                return;
            }
            AudioController.getInstance().setMusicList(null, i);
        }
    }

    @Override
    public void applyTheme(SkinTheme skintheme) {
    }

    @Override
    public void onAppResumed() {
    }

    @Override
    public void onPageSelected(int i) {
    }

    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup viewGroup,
        Bundle bundle
    ) {
        // Inflating with a null parent means the root's layout_* attributes are not applied here,
        // and the base dialog sizes the window instead.
        View view = layoutInflater.inflate(R.layout.dialog_lock_screen_queue, null);
        view.findViewById(R.id.dialog_back).setOnClickListener(v -> dismiss());
        ListItemSize.applyBackground((ImageView) view.findViewById(R.id.dialog_background));
        coverImage = view.findViewById(R.id.dialog_image);
        countText = view.findViewById(R.id.dialog_count);
        recycler = view.findViewById(R.id.dialog_recycler);
        // Orientation 1 is vertical, and items are not laid out in reverse.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, 1, false);
        layoutManager = linearLayoutManager;
        recycler.setLayoutManager(linearLayoutManager);
        queueAdapter = new PlayQueueAdapter(activity, layoutInflater);
        recycler.setAdapter(queueAdapter);
        // The dialog itself is the click target, so row and button taps arrive in onItemClick.
        queueAdapter.setItemClickListener(this);
        return view;
    }

    public void onDestroyView() {
        // Unregisters before the view is torn down, so later controller callbacks no longer reach
        // this dialog's released views.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registration waits until the views exist. The two direct calls then fill the list,
        // counter and cover once, without waiting for a controller event.
        AudioController.getInstance().addListener(this);
        onDataChanged();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // Scrolls only to a position inside the loaded list. A negative position, or position 7
        // with 5 items, leaves the list where it is.
        int currentIndex = AudioController.getInstance().getQueuePosition();
        if (currentIndex >= 0 && currentIndex < queueAdapter.getItemCount()) {
            layoutManager.scrollToPosition(currentIndex);
        }
    }

    @Override
    public void onToggleChanged(boolean flag) {
    }

    @Override
    public void onEventReceived(Object obj) {
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(-7829368);
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    /**
     * Width is a fraction of the screen: 72% of the screen height in landscape, otherwise 60% of
     * the width. For example, a 1080-pixel-wide portrait screen gives (int)(1080 * 0.6) = 648.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        float f;
        float f1;
        if (ScreenUtil.isLandscape(configuration)) {
            f = ScreenUtil.getScreenHeight(activity);
            f1 = 0.72f;
        } else {
            f = ScreenUtil.getScreenWidth(activity);
            f1 = 0.6f;
        }
        return (int) (f * f1);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void setupWindow(Dialog dialog, Window window) {
        // Bar colors are applied only when the base class reports a bar style, while the
        // visibility flags below are always set.
        if (hasSystemBarStyle()) {
            StatusBarUtil.setupSystemBars(window, getStatusBarColor(), getNavigationBarColor(), isStatusBarLight(), isNavigationBarLight(), isFitsSystemWindows());
        }
        // fullscreen with hidden navigation bar, immersive sticky
        window.getDecorView().setSystemUiVisibility(7170);
        if (Build.VERSION.SDK_INT >= 28) {
            // lets the window extend into the display cutout
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = 1;
            window.setAttributes(attrs);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // The counter and the adapter's playing highlight update before the cover load. The cover
        // is requested as a 60dp square, decoded as ARGB_8888 and center-cropped, and the load is
        // skipped when CoverUri.isInvalid returns true for the activity.
        updateCount();
        queueAdapter.setPlayingMusic(music);
        if (!CoverUri.isInvalid(activity)) {
            int size = DensityUtil.dp2px(activity, 60F);
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder)
                ((RequestBuilder) Glide
                .with(activity)
                .load(CoverUri.fromMusic(music)))
                .override(size, size))
                .format(DecodeFormat.PREFER_ARGB_8888))
                .transform(new CenterCrop()))
                .into(new DrawableImageViewTarget(coverImage));
        }
    }

    @Override
    public void onDataChanged() {
        // Reloads the whole queue into the adapter, then refreshes the counter, because the queue
        // size may have changed along with the list.
        List list = AudioController.getInstance().getQueueCopy(false);
        queueAdapter.setMusicList(list);
        updateCount();
    }
}
