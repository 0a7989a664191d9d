/*
 * Shows a menu with a single delete entry for one picture-color theme, which is passed in as a
 * Parcelable argument. Tapping the entry dismisses the dialog and asks the host ActivityTheme to
 * delete that theme.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import base.BaseDataDialog;

public class SkinMenuDialog extends BaseDataDialog implements View.OnClickListener {
    private PictureColorTheme theme;

    public static SkinMenuDialog newInstance(PictureColorTheme theme) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("colorTheme", theme);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, theme stays null and onClick then only dismisses.
            theme = getArguments().getParcelable("colorTheme");
        }
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        view.findViewById(R.id.skin_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only skin_delete carries this listener, so any click means delete. The host must be an
        // ActivityTheme for the cast to succeed.
        dismiss();
        if (theme != null) {
            ((ActivityTheme) activity).deleteTheme(theme);
        }
    }
}
