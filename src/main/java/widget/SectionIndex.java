/*
 * Builds first-letter index sections over a list and finds the section for a position, optionally
 * translating positions through an IndexMapper.
 */
package widget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.CollectionUtils;

public abstract class SectionIndex {

    public static Section findSectionForPosition(List list, IndexMapper indexMapper, int i) {
        int size = list.size();
        if (size == 0) {
            return null;
        }
        if (indexMapper != null) {
            i = indexMapper.unmapIndex(i);
        }
        Iterator it = list.iterator();
        int i2 = 0;
        // Counts sections starting at or before i, assuming ascending positions; sections at 0, 3,
        // 7 with i = 5 give 2, so the section at 3 is returned, and an i before every section
        // returns the first.
        while (it.hasNext() && ((Section) it.next()).position <= i) {
            i2++;
        }
        if (i2 > 0) {
            i2--;
        }
        return (Section) list.get(i2);
    }

    public static int getAdjustedPosition(IndexMapper indexMapper, Section section) {
        int i = section.position;
        return indexMapper != null ? indexMapper.mapIndex(i) : i;
    }

    private static String getSectionLetter(String str) {
        if (str == null || str.isEmpty()) {
            return "#";
        }
        // A to Z are kept, a to z are upper-cased by subtracting 32, and anything else, null or
        // empty maps to #.
        int charAt = str.charAt(0);
        if (charAt >= 65 && charAt <= 90) {
            return String.valueOf((char) charAt);
        }
        if (charAt < 97 || charAt > 122) {
            return "#";
        }
        return String.valueOf((char) (charAt - 32));
    }

    public static List buildSections(List list, CollectionUtils.KeyExtractor keyExtractor, boolean z) {
        int startIndex = -1;
        int size = list.size();
        ArrayList arrayList = new ArrayList();
        Set<String> hashSet = new HashSet<>();
        int endIndex = -1;
        for (int i = 0; i < size; i++) {
            String sectionLetter = getSectionLetter((String) keyExtractor.extract(list.get(i)));
            if ("#".equals(sectionLetter)) {
                // A non-letter first item in a list longer than one becomes the leading section;
                // endIndex marks where the closing run of non-letter items starts, as any letter
                // resets it.
                if (i == 0 && size > 1) {
                    startIndex = i;
                } else if (endIndex == -1) {
                    endIndex = i;
                }
            } else {
                endIndex = -1;
                if (hashSet.add(sectionLetter)) {
                    arrayList.add(new Section(sectionLetter, i));
                }
            }
        }
        if (startIndex != -1) {
            arrayList.add(0, new Section(z ? "#" : "~", startIndex));
        }
        if (endIndex == -1) {
            return arrayList;
        }
        // Keys 1x, Apple, avocado, Bob, _z give A@1 and B@3, plus #@0 and ~@4 when z is true; when
        // z is false the two labels swap.
        arrayList.add(new Section(z && !arrayList.isEmpty() ? "~" : "#", endIndex));
        return arrayList;
    }
}
