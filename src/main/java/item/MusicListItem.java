package item;

import java.util.Locale;

/**
 * A row of a searchable list: a song or a music set.
 */
public abstract class MusicListItem {

    public abstract boolean isMusic();

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * True when the title or the description contains the query, ignoring case.
     */
    public boolean matches(String query) {
        String lower = query.toLowerCase(Locale.getDefault());
        return contains(getTitle(), lower) || contains(getDescription(), lower);
    }

    private static boolean contains(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }
}
