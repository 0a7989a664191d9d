// Stand-in for the maker's ad-consent SDK (app.consent.ConsentOptions).
package app.consent;

public class ConsentOptions {
    private boolean cancelable;
    private ConsentListener listener;

    public ConsentOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConsentOptions setListener(ConsentListener listener) {
        this.listener = listener;
        return this;
    }

    public ConsentListener getListener() {
        return listener;
    }
}
