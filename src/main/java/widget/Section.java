package widget;

/** A letter of the index bar and the position of the first list item under it. */
public class Section {
    public final String letter;
    public final int position;

    public Section(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }
}
