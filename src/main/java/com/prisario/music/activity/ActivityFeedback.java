/*
 * Collects a feedback message: the user types text, picks tags through FeedbackTagsController,
 * attaches images and submits through FeedbackManager, which holds the content and the image list.
 * Every add or remove changes the manager's list first and then hands it to the attachment adapter
 * with setItems. Submit stays disabled until the text has at least five non-whitespace characters.
 * Image picks and email results come back through onActivityResult, which lets the manager consume
 * them and shows FeedbackDialog after an email result. reloadLayout rebuilds the views but keeps
 * the manager, the adapter and the typed text.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.FeedbackAttachmentAdapter;

import v5.ListItemSize;

import app.ui.FeedbackTagsController;

import dialog.FeedbackDialog;

import app.color.FeedbackManager;
import app.color.ToolbarUtils;

import listener.ColorPickListener;

import skin.SkinTheme;

import data.BackgroundTask;

import util.AppConfig;
import util.BillingEventSink;
import util.ColorUtil;
import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.StatusBarUtil;

import widget.BannerUtil;

public class ActivityFeedback extends BaseActivity {
    private FeedbackManager feedbackManager;
    private FeedbackTagsController tagManager;
    private EditText inputEdit;
    private RecyclerView recyclerView;
    private TextView submitView;
    private FeedbackAttachmentAdapter attachmentAdapter;

    /**
     * The result object is cast to Uri, so the manager must deliver a Uri here.
     */
    private final BillingEventSink.Callback pickCallback = new BillingEventSink.Callback() {
        @Override
        public void onResult(Object o) {
            addAttachment((Uri) o);
        }

        public void addAttachment(Uri data) {
            // Appends to the manager's list, resets the adapter from it, then scrolls to the last
            // item so the new attachment is visible.
            feedbackManager.getImages().add(data);
            attachmentAdapter.setItems(feedbackManager.getImages());
            recyclerView.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    private void submitFeedback() {
        // The text is read at click time; the five-character rule is enforced only through the
        // button's enabled state.
        String content = EditTextUtil.getText(inputEdit, true);
        feedbackManager.setContent(content);
        feedbackManager.send();
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        // Counts characters that Character.isWhitespace rejects; null counts as 0. Example: "  ab
        // c " gives 3, so submit stays disabled, while "hello" gives 5 and enables it.
        public int countNonWhitespace(CharSequence content) {
            if (content == null) return 0;
            int count = 0;
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                if (!Character.isWhitespace(c)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int nonWhitespaceCount = countNonWhitespace(s);
            // Rechecked on every change, so input made only of spaces never enables submit.
            submitView.setEnabled(nonWhitespaceCount >= 5);
        }
    };

    private final ColorPickListener attachmentListener = new ColorPickListener() {
        public void handleAttachmentClick(Uri data, View view, int position) {
            // The EMPTY_URI item requests storage permission instead of being removed; any other
            // item is removed from the manager's list, first equal entry only, and the adapter is
            // reset.
            if (FeedbackAttachmentAdapter.EMPTY_URI.equals(data)) {
                feedbackManager.requestStoragePermission();
                return;
            }
            feedbackManager.getImages().remove(data);
            attachmentAdapter.setItems(feedbackManager.getImages());
        }

        @Override
        public void onItemClick(Object o, View view, int position) {
            handleAttachmentClick((Uri) o, view, position);
        }
    };

    public static void start(Activity activity) {
        DimenUtil.startActivity(activity, new Intent(activity, ActivityFeedback.class));
    }

    @Override
    protected void reloadLayout(boolean onlyColors) {
        super.reloadLayout(onlyColors);
        // The shared adapter is detached from the old list before initView attaches it to the new
        // one; the text is saved first because the new EditText starts empty.
        recyclerView.setAdapter(null);
        Editable content = inputEdit.getText();
        setContentView(createContentView());
        initView(rootView, new Bundle());
        // setText fires the watcher added in initView, so the submit button's enabled state is
        // recomputed for the restored text.
        inputEdit.setText(content);
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("tagItemText".equals(tag)) {
            int primaryColor = theme.getTextColor();
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(primaryColor, -1));
            
            int height = DensityUtil.dp2px(view.getContext(), 48.0f);
            // Stroke and fill for unselected tags depend on whether the theme is customizable; the
            // selected state uses the theme key color.
            int strokeColor = theme.isCustomizable() ? 218103808 : 452984831;
            int fillColor = theme.isCustomizable() ? 436207616 : 872415231;
            
            Drawable defaultBg = DrawableUtil.createSelector(strokeColor, fillColor, height);
            Drawable selectedBg = DrawableUtil.createSelector(theme.getKey(), 872415231, height);
            view.setBackground(ColorUtil.createSelectorDrawable(defaultBg, selectedBg, null));
            return true;
        } 
        if ("editBackground".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 10.0f), theme.isCustomizable() ? 134217728 : 452984831));
            return true;
        } 
        if ("inputEdit".equals(tag)) {
            EditTextUtil.applyColors((EditText) view, theme.getTextColor(), theme.getKey());
            return true;
        } 
        if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(theme.getKey());
            return true;
        } 
        if ("toolbar".equals(tag)) {
            ToolbarUtils.applyThemeToChildren((Toolbar) view, theme, false, null);
            return true;
        } 
        if ("buttonConfirm".equals(tag)) {
            // Enabled shows the key color; disabled shows the key color at alpha 77 of 255, about
            // 30 percent.
            Drawable defaultBg = DrawableUtil.createSelector(theme.getKey(), 872415231, 1000.0f);
            Drawable disabledBg = DrawableUtil.createRoundDrawable(1000.0f, ColorUtils.setAlphaComponent(theme.getKey(), 77));
            view.setBackground(ColorUtil.createEnabledDrawable(defaultBg, disabledBg));
            ((TextView) view).setTextColor(ColorUtil.createTintList(-1, -2130706433));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppConfig.DEBUG) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // When the manager consumes a result, for example a picked image passed on to
        // pickCallback, nothing else runs.
        if (feedbackManager.handleResult(requestCode, resultCode, data, pickCallback)) {
            return;
        }
        if (feedbackManager.isEmailResult(requestCode, resultCode, data)) {
            // After an email result the dialog is shown through a named background-runner task
            // rather than directly.
            runTask(new BackgroundTask.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackDialog.newInstance().show(ActivityFeedback.this.getSupportFragmentManager(), null);
                }
            }, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        
        BannerUtil.clipToRoundRect(rootView.findViewById(R.id.feedback_banner), DensityUtil.dp2px(this, 10.0f));
        
        // Created once and kept across reloadLayout, so attachments and content survive a rebuild.
        if (feedbackManager == null) {
            feedbackManager = new FeedbackManager(this)
                    .setAppName(getString(R.string.music_player))
                    .setAppVersion("6.1.6")
                    .setFileProviderAuthority(getString(R.string.file_provider_name))
                    .setEmail(ListItemSize.getEmail());
        }
        
        // A new tag controller is built for the new tag layouts on each initView call.
        tagManager = new FeedbackTagsController(
                feedbackManager,
                (FlexboxLayout) rootView.findViewById(R.id.feedback_tags),
                (FlexboxLayout) rootView.findViewById(R.id.feedback_flex_selected_tags)
        );
        tagManager.bindTagViews();
        
        submitView = rootView.findViewById(R.id.feedback_submit);
        // Starts disabled; only the text watcher enables it.
        submitView.setEnabled(false);
        submitView.setOnClickListener(v -> submitFeedback());
        
        inputEdit = rootView.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(textWatcher);
        
        recyclerView = rootView.findViewById(R.id.feedback_attachment_recycler);
        // Orientation 0 lays attachments out horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        
        // Created once; later calls reuse it so its items and click listener survive reloadLayout.
        if (attachmentAdapter == null) {
            attachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.setOnItemClickListener(attachmentListener);
        }
        recyclerView.setAdapter(attachmentAdapter);
        
        ScrollView scrollView = rootView.findViewById(R.id.feedback_scroll_view);
        // 130 is View.FOCUS_DOWN; posting waits for layout so the scroll reaches the real bottom.
        scrollView.post(() -> scrollView.fullScroll(130));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
