package v5;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.color.EqualityUtils;
import app.dialog2.BottomMusicDialog;
import app.dialog2.SortMenuFragment;
import app.dialog2.SortOptionDialog;
import app.theme.ThemeManager;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import player.ui.MiniControlFragment;
import player.ui.PlayControlFragment;
import skin.SkinTheme;

/** App-wide settings of the list screens: the free/VIP switch, list item metrics and colours, and shared list actions. */
public final class ListItemSize {

    /** True while the user has not bought VIP: ads, the app wall and the subscribe offer are shown. */
    public static boolean enabled = true;

    /** True on large screens (smallest width 600dp and more). */
    public static final boolean isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;

    private static final String FEEDBACK_EMAIL = "feedback@example.com";
    private static final String SUBSCRIPTION_ID = "musicblack_subs_month";

    private ListItemSize() {
    }

    /** Height of one row of the music lists. */
    public static int getItemHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
    }

    /** Colour of unselected items and check boxes on light (customizable) or dark themes. */
    public static int getNormalColor(boolean lightTheme) {
        return lightTheme ? 0x4D000000 : 0x66FFFFFF;
    }

    /** Colour of an unselected check box beside the accent colour: the accent, faded. */
    public static int getSize(int accentColor) {
        return ColorUtils.setAlphaComponent(accentColor, 0x66);
    }

    /** Navigation bar colour of the edit screens. */
    public static int getStyle(Context context, SkinTheme theme) {
        return theme.getTranslucentColor();
    }

    /** Shows the current theme's picture behind a dialog. */
    public static void applyBackground(ImageView imageView) {
        imageView.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getBitmapDrawable());
    }

    /** The monthly subscription's price as the store shows it, "" before it is known. */
    public static String getPrice() {
        ProductInfo info = BillingManager.getInstance().getProductInfo(SUBSCRIPTION_ID);
        String price = info == null ? null : info.formatPrice(1.0);
        return price == null ? "" : price;
    }

    public static String getEmail() {
        return FEEDBACK_EMAIL;
    }

    public static Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    /** The screen for a single file played from outside the library: the player itself. */
    public static Class<?> getSpecialActivityClass() {
        return MusicPlayActivity.class;
    }

    /** Search words for a song's lyrics: title, then artist when known. */
    public static String buildSearchKeyword(String title, String artist) {
        if (artist == null || artist.isEmpty() || "<unknown>".equals(artist)) {
            return title;
        }
        return title + " " + artist;
    }

    /** Artist line and song count of a music set row. */
    public static void bindDescription(TextView artistText, TextView descText, MusicSet set) {
        if (artistText != null) {
            artistText.setText(set.getArtist());
        }
        if (descText != null) {
            descText.setText(EqualityUtils.formatCount(set.getCount()));
        }
    }

    /** Puts the mini player and the play controls into the two bottom containers. */
    public static void showBanner(FragmentActivity activity, int miniControlId, int playControlId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(miniControlId, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                .replace(playControlId, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName())
                .commit();
    }

    /** The sort options of a music set. */
    public static void showSetSortMenu(FragmentActivity activity, MusicSet set, View anchor) {
        SortMenuFragment.newInstance(set).show(activity.getSupportFragmentManager(), null);
    }

    /** The sort options of the folder list. */
    public static void showFolderSortMenu(FragmentActivity activity, View anchor) {
        SortOptionDialog.newInstance(-6).show(activity.getSupportFragmentManager(), null);
    }

    /** The menu of one song in a list. */
    public static void showItemMenu(FragmentActivity activity, List<Music> musics, Music music, View anchor) {
        BottomMusicDialog.newInstance(music).show(activity.getSupportFragmentManager(), null);
    }
}
