/*
 * Dialog that lists saved backups and restores the one the user taps. Its content view sets up a
 * RecyclerView with RecoveryAdapter, shows a loading hint and asks BackupManager for the backups.
 * The callback fills the adapter and swaps the hint for an empty-list message or clears it.
 * Tapping a row closes the dialog and passes that BackupInfo to BackupManager.restore.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.EqualityUtils;

import backup.BackupInfo;
import backup.BackupManager;

import com.prisario.music.adapter.BaseInflaterAdapter;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import skin.SkinTheme;
import app.theme.ThemeManager;

import base.BaseDataDialog;

import util.DateFormatUtil;
import util.DrawableUtil;

public class RecoveryListDialog extends BaseDataDialog {

    private RecoveryAdapter adapter;
    private TextView tipView;

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // The dialog width wraps its content instead of using the parent's width rule.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.dialog_recovery_list, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recovery_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new RecoveryAdapter(inflater);
        // The dialog closes first, and then the restore starts with the tapped item cast to
        // BackupInfo, so every adapter item must be a BackupInfo.
        adapter.setOnItemClickListener((item, view, position) -> {
            dismiss();
            BackupManager.getInstance().restore(activity, (BackupInfo) item);
        });
        recyclerView.setAdapter(adapter);
        tipView = (TextView) rootView.findViewById(R.id.recovery_tip_view);
        // The loading text stays until the loadBackups callback replaces it.
        tipView.setText(R.string.common_loading);
        BackupManager.getInstance().loadBackups(list -> {
            adapter.setItems(list);
            // The check uses the adapter count after setItems, so an empty list shows the
            // no-backups message and a non-empty list clears the hint.
            if (adapter.getItemCount() == 0) {
                tipView.setText(R.string.list_backup_empty);
            } else {
                tipView.setText("");
            }
        });
        return rootView;
    }

    /**
     * The adapter only inflates rows. Item storage, click dispatch and binding come from
     * BaseInflaterAdapter and RecoveryViewHolder.
     */
    static class RecoveryAdapter extends BaseInflaterAdapter {

        public RecoveryAdapter(LayoutInflater layoutInflater) {
            super(layoutInflater);
        }

        @Override
        public RecoveryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RecoveryViewHolder(this, inflater.inflate(R.layout.dialog_recovery_list_item, viewGroup, false));
        }
    }

    static class RecoveryViewHolder extends BaseInflaterAdapter.BaseInflaterViewHolder {

        private final TextView titleView;
        private final TextView dateView;
        private final TextView desView;

        public RecoveryViewHolder(BaseInflaterAdapter baseInflaterAdapter, View view) {
            super(baseInflaterAdapter, view);
            titleView = (TextView) view.findViewById(R.id.item_title);
            dateView = (TextView) view.findViewById(R.id.item_date);
            desView = (TextView) view.findViewById(R.id.item_des);
            // Colors come from the theme that is current when the holder is created and are not
            // updated later in this class.
            SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
            titleView.setTextColor(skinTheme.getTextColor());
            dateView.setTextColor(skinTheme.getTextColor());
            desView.setTextColor(skinTheme.getTextColor());
            view.setBackground(DrawableUtil.createSelector(Color.TRANSPARENT, skinTheme.getPressedColor()));
        }

        /**
         * There is nothing to release, because binding only sets text.
         */
        @Override
        public void unbind() {

        }

        @Override
        public void bind(Object o) {
            bindItem((BackupInfo) o);
        }

        public void bindItem(BackupInfo item) {
            titleView.setText(item.getName());
            // The backup date is shown as a four-digit year, then month, then day, separated by
            // dashes.
            dateView.setText(DateFormatUtil.format(item.getDate(), "yyyy-MM-dd"));
            desView.setText(EqualityUtils.describe(item));
        }
    }
}
