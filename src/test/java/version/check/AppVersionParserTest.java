/*
 * Parses XML held in memory as UTF-8 and checks that a dotted app_version such as "6.1.6", which
 * is not a plain integer, gives version 0.
 */
package version.check;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionParserTest {
    private static int parse(String xml) {
        return new AppVersionParser().parseStream(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8").getVersion();
    }

    @Test
    public void aVersionThatIsNoNumberCountsAsZero() {
        assertEquals(0, parse("<update><item app_version=\"6.1.6\"/></update>"));
    }
}
