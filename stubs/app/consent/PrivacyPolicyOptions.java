// Stand-in for the maker's privacy-page SDK (app.consent.PrivacyPolicyOptions): what the policy page shows.
package app.consent;

import android.graphics.drawable.Drawable;

public class PrivacyPolicyOptions {
    private String title;
    private String content;
    private String agreeText;
    private String disagreeText;
    private String linkText;
    private Drawable background;
    private int textColor;
    private int tintColor;

    public PrivacyPolicyOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyOptions setContent(String content) {
        this.content = content;
        return this;
    }

    public PrivacyPolicyOptions setAgreeText(String agreeText) {
        this.agreeText = agreeText;
        return this;
    }

    public PrivacyPolicyOptions setDisagreeText(String disagreeText) {
        this.disagreeText = disagreeText;
        return this;
    }

    public PrivacyPolicyOptions setLinkText(String linkText) {
        this.linkText = linkText;
        return this;
    }

    public PrivacyPolicyOptions setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyOptions setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyOptions setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    /** The page's web address (the caller passes it fourth, as the disagree text). */
    public String getDisagreeText() {
        return disagreeText;
    }
}
