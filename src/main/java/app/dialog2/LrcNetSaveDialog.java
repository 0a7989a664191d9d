/*
 * Shows an editable text box prefilled with lyric text, inside a scroll view capped at about half
 * the screen height, with cancel and OK buttons. newInstance stores the text through BundleUtil
 * under a fixed key, and onCreateContentView reads it back under the same key. OK with non-empty
 * text dismisses the dialog and passes the text to the host ActivityLrcNetSearch's searchLyric.
 * Empty text only shows a toast. applyTheme styles views by their skin tag, and the input takes
 * focus each time the dialog resumes.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import java.util.Arrays;

import skin.SkinTheme;

import base.BaseDataDialog;

import util.BundleUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

public class LrcNetSaveDialog extends BaseDataDialog implements View.OnClickListener {
    private EditText input;
    private String lyricContent;

    /**
     * The text is stored through BundleUtil under the key that onCreateContentView reads. The
     * arguments Bundle is still attached, so getArguments() is non-null there.
     */
    public static LrcNetSaveDialog newInstance(String lyricContent) {
        LrcNetSaveDialog dialog = new LrcNetSaveDialog();
        Bundle args = new Bundle();
        BundleUtil.put("DialogLyricNetSave_lyricContent", lyricContent);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight values, of which only the first four get 16dp and the rest stay 0. If the base
        // class reads them in the x/y-pair order of GradientDrawable corner radii, these four are
        // the two top corners.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 16));
        return radii;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read only when arguments exist. Otherwise lyricContent stays null and setText(null)
            // leaves the input empty.
            lyricContent = (String) BundleUtil.get("DialogLyricNetSave_lyricContent", true);
        }
        View view = inflater.inflate(R.layout.dialog_lrc_net_save, null);

        View cancel = view.findViewById(R.id.dialog_button_cancel);
        View ok = view.findViewById(R.id.dialog_button_ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        LyricScrollView scrollView = view.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the scroll view at 52% of the screen height, so long lyrics scroll inside the
        // dialog instead of growing it. For example, a 2000 px screen gives 1040 px.
        scrollView.setMaxHeight((int) (ScreenUtil.getScreenHeight(activity) * 0.52f));
        // While a finger is down inside the scroll view, the dialog is asked not to intercept
        // touches, so drags scroll the lyrics. Up or cancel withdraws the request; leaving that
        // out would keep the request in force after the gesture ends.
        scrollView.setOnDispatchTouchListener((v, ev) -> {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                requestDisallowTouch(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                requestDisallowTouch(false);
            }
        });

        input = view.findViewById(R.id.lrc_edit_input);
        input.setText(lyricContent);
        return view;
    }

    @Override
    protected int getWindowFlags() {
        return 16;
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object skinTag, View skinView) {
        // Each branch returns true once it has styled its tagged view. Unknown tags fall through
        // to the base class.
        if ("dialogEditText".equals(skinTag)) {
            EditText editText = (EditText) skinView;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getItemTextDisableColor());
            // Hex values are ARGB: 0x4D alpha is about 30%, black on customizable themes and white
            // otherwise.
            editText.setHintTextColor(theme.isCustomizable() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtil.setBackground(skinView, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(skinTag)) {
            GradientDrawable drawable = new GradientDrawable();
            // Draws a 1.5dp outline with 8dp corners and no fill. The stroke is 0x1a-alpha black
            // on customizable themes, 0x26-alpha white otherwise.
            drawable.setStroke(DensityUtil.dp2px(skinView.getContext(), 1.5f),
                    (theme.isCustomizable() ? 0x1a000000 : 0x26ffffff));
            drawable.setCornerRadius(DensityUtil.dp2px(skinView.getContext(), 8));
            ViewUtil.setBackground(skinView, drawable);
            return true;
        } else if ("dialogButtonCancel".equals(skinTag)) {
            int selectColor = theme.isCustomizable() ? 0x1A000000 : 0x1AFFFFFF;
            int normalColor = theme.isCustomizable() ? 0x0D000000 : 0x33FFFFFF;
            int cornerRadius = DensityUtil.dp2px(skinView.getContext(), (DensityUtil.dp2px(activity, 48)));
            int textColor = theme.isCustomizable() ? 0x8a000000: 0xffffffff;
            ViewUtil.setBackground(skinView, DrawableUtil.createSelector(normalColor, selectColor, cornerRadius));
            if (skinView instanceof TextView) {
                ((TextView) skinView).setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonImport".equals(skinTag)) {
            int cornerRadius = DensityUtil.dp2px(skinView.getContext(), 48);
            ViewUtil.setBackground(skinView,
                    DrawableUtil.createSelector(theme.getKey(), 0x1AFFFFFF, cornerRadius));
            return true;
        } else return super.applyTheme(theme, skinTag, skinView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            // Text taken from the input. An empty result only shows a toast and keeps the dialog
            // open.
            String lyricUrl = EditTextUtil.getText(input, true);
            if (TextUtils.isEmpty(lyricUrl)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
            } else {
                // Dismisses before handing the text on. The cast requires the host activity to be
                // an ActivityLrcNetSearch.
                dismiss();
                ((ActivityLrcNetSearch) activity).searchLyric(lyricUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // input is assigned in onCreateContentView, so this relies on the content view existing
        // before the dialog resumes.
        input.requestFocus();
    }
}
