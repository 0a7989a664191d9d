/*
 * Shows a one-button notice in the shared dialog_common layout. The layout's title and message are
 * set to the equalizer notice texts, the extra area and the cancel button are hidden, and OK only
 * dismisses.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BaseCommonDialog;

/** Tells the user that another app took the sound effects, so the equalizer may not be heard. */
public class NoticeDialog extends BaseCommonDialog implements View.OnClickListener {

    public static NoticeDialog newInstance() {
        return new NoticeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_common, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.equalizer_notice_title);
        ((TextView) root.findViewById(R.id.dialog_message)).setText(R.string.equalizer_notice_message);
        // The notice needs nothing beyond its texts, so the optional extra area is removed from
        // the layout.
        root.findViewById(R.id.dialog_commen_extra_layout).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
