/*
 * Shows a guide overlay whose root consumes every touch, with two sample rows sliding in opposite
 * vertical directions and a button that closes it. Animations run only between onStart and onStop:
 * onStart clears any leftover animation before starting fresh ones, and onStop clears them again.
 * The button closes the guide only once PermissionUtil reports that access is allowed.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog3.BaseFragment;

import util.PermissionUtil;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    private View gideItem1;
    private View gideItem2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle save) {
        // Returning true consumes every touch, so views under the overlay never receive it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        this.gideItem1 = view.findViewById(R.id.gide_item_1);
        this.gideItem2 = view.findViewById(R.id.gide_item_2);
        // Both sample rows show a count of 0 followed by the localized song word.
        String songText = ((BaseActivity) this.activity).getString(R.string.song);
        ((TextView) view.findViewById(R.id.music_item_extra_1)).setText(String.valueOf(0 + " " + songText));
        ((TextView) view.findViewById(R.id.music_item_artist)).setText(String.valueOf(0 + " " + songText));
        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    protected void startAnimations() {
        // Type 1 is relative to the view's own size, so this moves the view up by its full height
        // while the second animation moves it down by the same amount; both repeat forever (-1)
        // for 1500 ms each after a 2000 ms start offset, and item 1 gets the downward one.
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(1500);
        translateAnimation.setStartOffset(2000);
        Animation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation2.setDuration(1500);
        translateAnimation2.setRepeatCount(-1);
        translateAnimation2.setStartOffset(2000);
        this.gideItem1.startAnimation(translateAnimation2);
        this.gideItem2.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View view) {
        // Without permission the click does nothing and the guide stays up.
        if (PermissionUtil.isAllowed()) {
            ((BaseActivity) this.activity).onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.gideItem1.clearAnimation();
        this.gideItem2.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        this.gideItem1.clearAnimation();
        this.gideItem2.clearAnimation();
        super.onStop();
    }
}
