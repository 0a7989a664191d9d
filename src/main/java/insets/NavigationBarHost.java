package insets;

/**
 * A layout that paints the area behind the navigation bar.
 */
public interface NavigationBarHost {

    void setNavigationBarColor(int color);
}
