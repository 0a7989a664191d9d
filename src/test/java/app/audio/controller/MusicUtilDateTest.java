/*
 * Checks that MusicUtil.formatDate prints only month and day for a time in the current year and
 * adds the year for a time in the year before. Dates are built from the default calendar, so the
 * test holds whatever year the clock shows.
 */
package app.audio.controller;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilDateTest {
    @Test
    public void datesOfThisYearLeaveTheYearOut() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.set(year, Calendar.MARCH, 5, 12, 0, 0);
        assertEquals("03-05", MusicUtil.formatDate(calendar.getTimeInMillis()));
        calendar.set(year - 1, Calendar.DECEMBER, 31, 23, 0, 0);
        assertEquals((year - 1) + "-12-31", MusicUtil.formatDate(calendar.getTimeInMillis()));
    }
}
