package web;

import android.view.View;
import android.webkit.WebView;

/** Long clicks on a web view: hands the address of a pressed image to the callback. */
public class WebLongClickListener implements View.OnLongClickListener {

    /** Gets the address of the image the user long-pressed. */
    public interface Callback {
        void onImageLongClick(String url);
    }

    private final WebView webView;
    private final Callback callback;

    public WebLongClickListener(WebView webView, Callback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        int type = result.getType();
        if ((type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                && result.getExtra() != null) {
            callback.onImageLongClick(result.getExtra());
            return true;
        }
        return false;
    }
}
