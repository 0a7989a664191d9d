/*
 * Carries which lyric settings changed in one update, as flags fixed at construction. Several may
 * be true together, so a receiver tests each flag it handles instead of expecting a single kind of
 * change.
 */
package event;

/** Posted when a lyric setting changed; each flag tells which one. */
public class LyricSettingsChanged {
    private final boolean textSizeChanged;
    private final boolean colorChanged;
    private final boolean autoScrollChanged;
    private final boolean alignChanged;
    private final boolean styleChanged;

    /**
     * Arguments follow the field order: text size, color, auto scroll, align, style. Swapping two
     * still compiles, since all are boolean.
     */
    public LyricSettingsChanged(boolean textSizeChanged, boolean colorChanged, boolean autoScrollChanged,
                                boolean alignChanged, boolean styleChanged) {
        this.textSizeChanged = textSizeChanged;
        this.colorChanged = colorChanged;
        this.autoScrollChanged = autoScrollChanged;
        this.alignChanged = alignChanged;
        this.styleChanged = styleChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isColorChanged() {
        return colorChanged;
    }

    public boolean isAlignChanged() {
        return alignChanged;
    }

    public boolean isStyleChanged() {
        return styleChanged;
    }
}
