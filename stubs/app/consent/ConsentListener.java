// Stand-in for the maker's ad-consent SDK (app.consent.ConsentListener).
package app.consent;

public interface ConsentListener {
    /** 0 ads may go on, 1 the user declined. */
    void onResult(int result);
}
