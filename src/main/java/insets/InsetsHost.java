package insets;

/**
 * A layout under translucent system bars that hands the window insets to registered views.
 */
public interface InsetsHost {

    void addTarget(InsetsTarget target);
}
