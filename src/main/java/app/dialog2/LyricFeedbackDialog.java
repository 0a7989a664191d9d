/*
 * Shows two lyric feedback choices. Tapping either one closes the dialog and shows the same
 * success toast, while applyTheme gives the choices a themed border.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import skin.SkinTheme;

import base.BaseDataDialog;

import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

public class LyricFeedbackDialog extends BaseDataDialog implements View.OnClickListener {
    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_lyric_feedback, (ViewGroup) null);
        inflate.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        inflate.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return inflate;
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                // The border is 2 dp wide. Its colour is one of two fixed constants, chosen by
                // whether the theme is customizable, and the pressed colour is passed alongside
                // it.
                int dpToPx = DensityUtil.dp2px(view.getContext(), 2.0f);
                ViewUtil.setBackground(view, DrawableUtil.createBorderDrawable(theme.isCustomizable() ? 218103808 : 234881023, theme.getPressedColor(), dpToPx));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Both choices share this handler, which never checks the view id, so they behave
        // identically.
        dismiss();
        ToastUtil.show(view.getContext(), R.string.lyric_feedback_succeed);
    }
}
