/*
 * Holds the text, text style and position of a message for MessageUtil.show, which reads them only
 * through the getters. The setters return the builder so calls can chain.
 */
package message;

import android.content.Context;

/** A short message to show with MessageUtil: its text, text style and position. */
public class MessageBuilder {
    private final Context context;
    private CharSequence text;
    /**
     * With these defaults, a builder that has only its text set still hands MessageUtil non-null
     * styles; passing null to a setter undoes that.
     */
    private TextStyle textStyle = new TextStyle();
    private PositionStyle position = new PositionStyle();

    public MessageBuilder(Context context) {
        this.context = context;
    }

    public MessageBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public MessageBuilder setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public MessageBuilder setPosition(PositionStyle position) {
        this.position = position;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public CharSequence getText() {
        return text;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public PositionStyle getPosition() {
        return position;
    }
}
