package f6;

/** Posted when the app-wall (hot apps / gift) state changed and its entries should be shown or hidden. */
public class AppWallFragment {
}
