package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BaseCommonDialog;

/** Thanks the user once the feedback mail has been handed to the mail app; OK closes the feedback screen. */
public class FeedbackDialog extends BaseCommonDialog implements View.OnClickListener {

    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @Override
    public void onClick(View view) {
        dismiss();
        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_feedback, null);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return inflate;
    }
}
