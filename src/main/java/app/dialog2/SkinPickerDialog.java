/*
 * Lets the user preview picture-color themes in a horizontal list, then keep or discard the
 * change. The theme active at creation is saved. The list loads asynchronously through
 * ThemeManager and is flattened from categories into one list, and each row shows a check mark and
 * a download state. Tapping a ready row loads its bitmaps off the main thread, then makes it the
 * current theme as a preview. OK keeps it; cancel or any other dismissal restores the saved theme,
 * and the confirmed and dismissed flags stop a late bitmap load from overriding that.
 */
package app.dialog2;

import com.prisario.music.view.recycle.BaseRecyclerAdapter;
import callback.Result;
import callback.ResultCallback;
import app.color.AppActions;
import download.DownloadListener;
import download.DownloadListeners;
import app.audio.controller.AudioController;
import skin.SkinTheme;
import app.theme.ThemeManager;
import data.BackgroundTask;
import app.theme.ThemeCategory;
import app.update.ThemeUpdateHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.model.download.DownloadProgressView;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

import base.BaseDataDialog;

import util.CollectionUtils;
import util.IntParser;
import util.TaskExecutor;
import util.ToastUtil;
import util.ViewUtil;

public class SkinPickerDialog extends BaseDataDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView okButton;
    private ThemeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Theme active when the content view was built. onDismiss restores it unless OK was pressed.
     */
    private PictureColorTheme currentTheme;
    /**
     * Set only by the two buttons, just before dismiss(). Read by onDismiss and by the pending
     * theme switch in applyTheme.
     */
    private boolean confirmed = false;
    /**
     * Set in onDismiss and cleared when the view is rebuilt. Together with confirmed, it tells a
     * late-finishing background load that the preview was abandoned.
     */
    private boolean dismissed = false;

    @Override
    protected float[] getCornerRadii() {
        // All eight corner radius values are 0.
        return new float[8];
    }

    @Override
    public final int getDialogTheme() {
        return 0;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_skin, null);
        cancelButton = view.findViewById(R.id.dialog_button_cancel);
        okButton = view.findViewById(R.id.dialog_button_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThemeAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        currentTheme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // Cleared here so a dialog rebuilt after an earlier dismissal accepts preview switches
        // again.
        dismissed = false;
        adapter.setSelectedTheme(currentTheme);
        // The selection is set before the list arrives. With fewer than two items setSelectedTheme
        // posts no refresh, and the later setGroups rebinds every row anyway.
        loadThemes();
        return view;
    }

    @Override
    public void applyTheme(SkinTheme skin) {
        super.applyTheme(skin);
        ThemeManager.getInstance().applyTheme(rootView, skin, this);
    }

    private void loadThemes() {
        ThemeManager.getInstance().loadThemes(activity, true,
                new ResultCallback() {
                    @Override
                    public void onResult(Result operation) {
                        // Only status 1 is treated as carrying the category list. Any other status
                        // leaves the adapter unchanged.
                        if (operation.getStatus() == 1) {
                            List groups = (List) operation.getData();
                            adapter.setGroups(groups);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            confirmed = false;
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            confirmed = true;
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the download listeners registered by bound rows, detaches from the audio
        // controller and cancels a theme load still in progress. This keeps those registrations
        // from outliving the views.
        DownloadListeners.clear();
        AudioController.getInstance().removeListener(this);
        ThemeManager.getInstance().cancelLoadThemes(activity);
    }

    private class ThemeAdapter extends BaseRecyclerAdapter {
        /**
         * Kept as received. Rows are built from themes, the flattened list, which is null until
         * setGroups runs.
         */
        private List<ThemeCategory> groups;
        private List<PictureColorTheme> themes;
        private LayoutInflater inflater;
        private PictureColorTheme selectedTheme;

        ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            return CollectionUtils.size(themes);
        }

        @Override
        public void onBindItemHolder(BaseRecyclerAdapter.BaseHolder holder, int position) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            PictureColorTheme theme = themes.get(position);
            viewHolder.bind(theme, position);
        }

        /**
         * An empty payload list means a full bind through the base class. Any payload, such as the
         * updateState posted by setSelectedTheme, only refreshes the check mark and skips
         * reloading the image.
         */
        public void bindWithPayloads(BaseRecyclerAdapter.BaseHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
                viewHolder.refreshSelection();
            }
        }

        @Override
        public ThemeViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.dialog_skin_item, parent, false));
        }

        public void setGroups(List<ThemeCategory> groups) {
            this.groups = groups;
            // Categories are concatenated in order. For example, categories of 3 and 4 themes give
            // 7 positions, and a null list gives an empty one.
            List<PictureColorTheme> themes = new ArrayList<>();
            if (groups != null) {
                for (ThemeCategory groupEntity : groups) {
                    themes.addAll(groupEntity.getThemes());
                }
            }
            this.themes = themes;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindWithPayloads((BaseRecyclerAdapter.BaseHolder) holder, position, payloads);
        }

        public void setSelectedTheme(PictureColorTheme selectedTheme) {
            // Uses reference comparison, so passing the same object again does nothing. Otherwise
            // every item gets an updateState payload; for example, 5 items give
            // notifyItemRangeChanged(0, 5, ...). With 0 or 1 items nothing is posted.
            if (this.selectedTheme != selectedTheme) {
                this.selectedTheme = selectedTheme;
                int count = getItemCount();
                if (count > 1) {
                    notifyItemRangeChanged(0, count, "updateState");
                }
            }
        }
    }

    /**
     * One row: the theme image, a check mark and a download progress view. The holder also
     * receives download callbacks for its theme's path.
     */
    private class ThemeViewHolder extends BaseRecyclerAdapter.BaseHolder implements
            View.OnClickListener, DownloadListener {
        ImageView image;
        ImageView checkMark;
        DownloadProgressView progressView;
        PictureColorTheme theme;
        int position;

        ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.theme_image);
            checkMark = itemView.findViewById(R.id.theme_check);
            progressView = itemView.findViewById(R.id.theme_progress);
            itemView.setOnClickListener(this);
            progressView.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String path, long current, long total) {
            // Callbacks are matched by path because a recycled holder may be rebound to another
            // theme. For example, 256 of 1024 sets progress 0.25. A total of 0 makes the float
            // division give Infinity or NaN.
            if (theme != null && path.equals(theme.getPath())) {
                progressView.setState(2);
                progressView.setProgress((float) current / total);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (theme != null && path.equals(theme.getPath())) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinished(String path, int result) {
            if (theme != null && path.equals(theme.getPath())) {
                // Result 0 sets state 3, the only state in which a row tap applies the theme.
                // Result 1 returns to state 0, from which a progress-view tap starts the download
                // again. Any other value also returns to 0 and opens the update dialog.
                if (result == 0) {
                    progressView.setState(3);
                    ToastUtil.show(activity, R.string.download_succeed);
                } else if (result == 1) {
                    progressView.setState(0);
                    ToastUtil.show(activity, R.string.download_failed);
                } else {
                    progressView.setState(0);
                    AppActions.showUpdateDialog(activity);
                }
            }
        }

        void bind(final PictureColorTheme theme, int position) {
            this.theme = theme;
            this.position = position;
            theme.loadImage(image);
            checkMark.setVisibility(this.theme.equals(ThemeManager.getInstance()
                    .getCurrentTheme()) ? View.VISIBLE : View.GONE);
            // Network themes take their state from ThemeUpdateHelper.indexOfTheme and register for
            // download callbacks by path. Other themes get state 3 at once.
            if (theme.getType() == PictureColorTheme.TYPE_NET) {
                progressView.setState(ThemeUpdateHelper.indexOfTheme(this.theme
                        .getPath()));
                DownloadListeners.register(this.theme.getPath(), this);
            } else {
                progressView.setState(3);
            }
        }

        public void refreshSelection() {
            // Check mark visibility follows IntParser.isEqual of this row's theme and the
            // adapter's selected theme, without rebinding the image.
            ViewUtil.setVisible(checkMark, !IntParser.isEqual(theme, adapter.selectedTheme));
        }

        @Override
        public void onClick(View v) {
            // Ignores taps once the host activity is destroyed, and taps on rows not yet bound.
            if (((BMusicActivity) activity).isDestroyed()) {
                return;
            }
            if (theme == null) {
                return;
            }
            if (v == progressView) {
                // Only state 0 starts a download. State 1 is set first, so repeated taps cannot
                // start it twice.
                if (progressView.getState() == 0) {
                    progressView.setState(1);
                    ThemeUpdateHelper.startUpdate(theme.getPath(),
                            ThemeViewHolder.this);
                }
            } else if (progressView.getState() == 3) {
                if (!theme.equals(ThemeManager.getInstance()
                        .getCurrentTheme())) {
                    applyTheme(theme);
                }
            }
        }
    }

    private void applyTheme(final PictureColorTheme theme) {
        // The background task and its failure toast use the application context.
        final Context context = ((BMusicActivity) activity).getApplicationContext();
        if (theme != null) {
            // Pictures are loaded in the background, the theme is switched afterwards.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    // loadBitmaps runs on the background thread. On failure only a toast is shown
                    // and the current theme is left as it was.
                    if (theme.loadBitmaps(context)) {
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A load that finishes after a dismissal without OK is dropped.
                                // onDismiss has already restored the saved theme, and switching
                                // now would undo that.
                                if (dismissed && !confirmed) {
                                    return;
                                }
                                ThemeManager.getInstance()
                                        .setCurrentTheme(theme);
                                // The selection is updated after the switch, so rows refresh their
                                // check marks through the updateState payload.
                                adapter.setSelectedTheme(theme.copyTheme(false));
                            }
                        });
                    } else {
                        ToastUtil.show(context, R.string.invalid_picture);
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set before the restore so any bitmap load still pending sees the dismissal.
        dismissed = true;
        // Without confirmation the theme active when the dialog opened comes back.
        if (currentTheme != null && !confirmed) {
            ThemeManager.getInstance().setCurrentTheme(currentTheme);
        }
    }
}
