/*
 * Converts list positions to adjusted positions (mapIndex) and back (unmapIndex).
 */
package widget;

public interface IndexMapper {
    int mapIndex(int position);

    int unmapIndex(int adjPosition);
}
