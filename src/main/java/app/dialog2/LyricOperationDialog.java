/*
 * Offers rename and delete actions for one lyric file passed in through the fragment arguments. A
 * tap on either action closes this menu and opens a second themed alert. Renaming uses an edit
 * field whose OK button is handled by RenameClickListener, while deleting asks for confirmation
 * before LyricFileHelper removes the file. After a successful delete, the file's lyric path is
 * changed to null through LyricLoader, and registered AudioController listeners that are lyric
 * list or lyric browser screens are told to update.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.ThemedDialogs;
import app.theme.ThemeViewTagApplier;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.LyricFile;

import java.util.List;

import dialog.DialogUtil;
import operation.FileOperation;
import lyric.LyricFileHelper;
import skin.SkinTheme;
import app.theme.ThemeManager;
import base.BaseDataDialog;
import app.dialog3.DeskLrcListener;
import lyric.LyricLoader;

import util.AppConfig;
import util.DrawableUtil;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.PathUtil;
import util.ToastUtil;
import util.ViewUtil;

public class LyricOperationDialog extends BaseDataDialog implements View.OnClickListener {

    /**
     * Restored from the arguments in onCreateContentView, and stays null when no arguments were
     * set.
     */
    LyricFile lyricFile;

    /**
     * The file goes into the arguments under "LyricFile", so it comes back with the fragment's
     * arguments when the dialog is recreated.
     */
    public static LyricOperationDialog newInstance(LyricFile lyricFile) {
        LyricOperationDialog dialog = new LyricOperationDialog();
        Bundle args = new Bundle();
        args.putParcelable("LyricFile", lyricFile);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Only the positive button gets a listener, which closes the alert and starts the delete.
     * Cancel just closes the alert.
     */
    private void confirmDelete(final LyricFile lyricFile) {
        DialogUtil.AlertBuilder builder = ThemedDialogs
            .buildMusicDialog(activity);
        builder.title = ((BMusicActivity) activity).getString(R.string.delete);
        builder.message = ((BMusicActivity) activity).getString(R.string.delete_file_tip, lyricFile.getName());
        builder.positiveText = ((BMusicActivity) activity).getString(R.string.ok);
        builder.negativeText = ((BMusicActivity) activity).getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LyricFileHelper.deleteLyric(lyricFile, new FileOperation.ResultCallback() {
                    @Override
                    public void onResult(List list, int result) {
                        if (AppConfig.DEBUG) {
                            Log.e("jsmith", "onResult :" + result + " succeed:" + list.size());
                        }
                        // Only a positive result counts as success. Zero or a negative value
                        // changes nothing and shows no message.
                        if (result > 0) {
                            // The lyric path for the deleted file is changed to null, and the
                            // toast and screen updates are passed as LyricLoader's callback.
                            LyricLoader.changeLyricPath(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(activity, R.string.delete_success);
                                    List<DeskLrcListener> listeners = AudioController.getInstance().getListeners();
                                    // Walks every registered controller listener and skips nulls.
                                    // Lyric list screens get the old path mapped to null, lyric
                                    // browser screens reload their folder, and other listeners are
                                    // ignored.
                                    for (DeskLrcListener listener : listeners) {
                                        if (listener != null) {
                                            if (listener instanceof ActivityLyricList) {
                                                ((ActivityLyricList) listener).updateLyricPath(LyricOperationDialog.this.lyricFile.getPath(), null);
                                            } else if (listener instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) listener).refreshFolder();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        DialogUtil.show(activity, builder);
    }

    private void showRenameDialog(LyricFile lyricFile) {
        // The field starts with the file name without its extension, fully selected so typing
        // replaces it, and input is capped at 120 characters.
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, ThemeViewTagApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        EditTextUtil.setMaxLength(editText, 120);
        editText.setText(PathUtil.getFileName(lyricFile.getPath(), false));
        Selection.selectAll(editText.getText());
        KeyboardUtil.showKeyboard(editText, activity);
        DialogUtil.AlertBuilder builder = ThemedDialogs
            .buildMusicDialog(activity);
        builder.title = ((BMusicActivity) activity).getString(R.string.rename);
        builder.customView = editText;
        builder.softInputMode = 37;
        // RenameClickListener checks the typed name and performs the rename when OK is pressed.
        DialogInterface.OnClickListener okListener = new RenameClickListener(this, editText, lyricFile);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The labels here are upper-cased, unlike those of the delete alert.
        builder.positiveText = ((BMusicActivity) activity).getString(R.string.ok).toUpperCase();
        builder.positiveListener = okListener;
        builder.negativeText = ((BMusicActivity) activity).getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelListener;
        // Hides the keyboard whenever the alert closes, whether through OK, cancel or back.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(editText, activity);
            }
        };
        DialogUtil.show(activity, builder);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // Styles only views tagged dialogTextButton, using the theme text color and a selector
        // with no normal color and the theme's pressed color. Returning true marks the tag
        // handled, and other tags go to the base class.
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getPressedColor()));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    public void onClick(final View v) {
        // This menu closes before the follow-up alert opens, so the two are not shown together.
        dismiss();
        if (v.getId() == R.id.lyric_rename) {
            showRenameDialog(lyricFile);
        } else if (v.getId() == R.id.lyric_delete) {
            confirmDelete(lyricFile);
        }
    }

}
