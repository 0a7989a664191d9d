// Stand-in for the maker's ad SDK (app.ads.options.AdOptions): look of an ad screen.
package app.ads.options;

public class AdOptions {
    private int color;

    public AdOptions setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }
}
