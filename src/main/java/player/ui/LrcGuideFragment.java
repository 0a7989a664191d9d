/*
 * Shows an animated lyrics guide as an overlay with the same size as the music_play_pager view,
 * moved down by the status bar height. The image loops between two frames, runs only while the
 * fragment is resumed, and a tap anywhere on the overlay closes it. Its position is recalculated
 * after layout and after every configuration change.
 */
package player.ui;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog3.BaseFragment;

import util.AppConfig;
import util.DensityUtil;
import util.ScreenUtil;

/*
 * 歌词导航
 */
public class LrcGuideFragment extends BaseFragment {

    private AnimationDrawable animation;

    /**
     * The content is given music_play_pager's current width and height, so this must run after
     * that view has been laid out. Its top margin is the status bar height, plus 64dp when the
     * flag is false. Callers pass ScreenUtil.isLandscape, so the 64dp is added whenever that
     * returns false. Any failure, such as a missing view, is only logged.
     */
    private void resetPosition(boolean portrait) {
        try {
            if (AppConfig.DEBUG) Log.e("lrc_guide", "resetPosition:" + portrait);
            View fragmentPlay = ((BaseActivity) activity).findViewById(R.id.music_play_pager);
            int offset = ScreenUtil.getStatusBarHeight(activity);
            if (!portrait) {
                offset += DensityUtil.dp2px(activity, 64f);
            }
            FrameLayout fragmentLrcGuideContent = rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams mLrcLayoutParams = new FrameLayout.LayoutParams(fragmentPlay.getWidth(), fragmentPlay.getHeight());
            mLrcLayoutParams.topMargin = offset;
            fragmentLrcGuideContent.setLayoutParams(mLrcLayoutParams);
        } catch (Exception e) {
            AppConfig.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView guideImage = view.findViewById(R.id.lrc_gide_image);

        // Posted so that the player view has its measured size before it is copied.
        view.post(new Runnable() {
            @Override
            public void run() {
                resetPosition(ScreenUtil.isLandscape(activity));
            }
        });

        Drawable img1 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable img2 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.lrc_gide_2);
        // Frame lrc_gide_2 is shown for 800 ms, then lrc_gide_1 for 400 ms, and the loop repeats
        // every 1200 ms.
        animation = new AnimationDrawable();
        animation.addFrame(img2, 800);
        animation.addFrame(img1, 400);
        animation.setOneShot(false);
        guideImage.setImageDrawable(animation);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Posted so that the sizes are read after the new configuration has been laid out; the
            // orientation comes from newConfig.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    resetPosition(ScreenUtil.isLandscape(newConfig));
                }
            });
        }
    }

    /** Takes the guide off the player screen: pops the back stack entry that showed it, so back then leaves the screen. */
    private void closeGuide() {
        ((BaseActivity) activity).getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation is stopped on pause and started again on resume, so it runs only while the
        // fragment is resumed.
        if (animation != null)
            animation.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animation != null)
            animation.start();
    }
}
