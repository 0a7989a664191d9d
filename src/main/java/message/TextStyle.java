/*
 * Holds chained settings that MessageUtil applies to a message's TextView: opaque white text, the
 * view's own size and no padding by default.
 */
package message;

/** The text colour, size (px) and padding (px) of a message. */
public class TextStyle {
    private int textColor = 0xFFFFFFFF;
    /**
     * A value of 0 leaves the TextView's default size, since MessageUtil only sets sizes above 0.
     */
    private int textSize;
    private int padding;

    public TextStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getPadding() {
        return padding;
    }
}
