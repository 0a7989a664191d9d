/*
 * Reads plain text from the system clipboard and passes clipboard changes to one
 * ClipboardListener. The constructor takes the ClipboardManager from the activity. startListening
 * registers this object with it, and each change then runs onPrimaryClipChanged, which reads
 * through getClipText. Only non-empty text reaches the listener, and only between startListening
 * and stopListening.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisario.music.activity.base.BaseActivity;

/**
 * 剪切板内容监听
 */
public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {

    private final ClipboardManager clipboard;
    private ClipboardListener listener;

    public ClipboardWatcher(BaseActivity activity) {
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the first clip item's text. It returns null when there is no manager, no primary
     * clip, no items, no text or an empty string, so callers need only one null check.
     */
    public String getClipText() {
        if (clipboard == null) {
            return null;
        }
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }
        CharSequence cs = clipData.getItemAt(0).getText();
        if (cs == null) {
            return null;
        }
        String text = cs.toString();
        return TextUtils.isEmpty(text) ? null : text;
    }

    public void startListening() {
        clipboard.addPrimaryClipChangedListener(this);
    }

    public void stopListening() {
        clipboard.removePrimaryClipChangedListener(this);
    }

    public void setListener(ClipboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrimaryClipChanged() {
        String text = getClipText();
        if (text != null && listener != null)
            listener.onTextChanged(text);
    }

    public interface ClipboardListener {
        void onTextChanged(String text);
    }
}
