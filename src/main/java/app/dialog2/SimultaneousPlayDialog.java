/*
 * Shows a fixed explanatory layout whose one OK button closes the dialog; nothing is read or
 * stored.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BaseCommonDialog;

/** Tells what simultaneous play does, after it has been switched on. */
public class SimultaneousPlayDialog extends BaseCommonDialog implements View.OnClickListener {

    public static SimultaneousPlayDialog newInstance() {
        return new SimultaneousPlayDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the OK button gets this listener, so every click here closes the dialog.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_simultaneous_play, null);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return inflate;
    }
}
