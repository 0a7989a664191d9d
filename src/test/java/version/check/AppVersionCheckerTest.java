/*
 * Serves an update file read from disk through a local HTTP server. It points ServerSettings' base
 * URL at that server and checks that an installed version 615 gets update state 2 from the
 * resolved address.
 */
package version.check;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import network.ServerSettings;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {
    /**
     * Kept as a field so tearDown can stop it after the test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Clears the base URL and stops the server at once so later tests go back to normal
        // addresses.
        ServerSettings.setBaseUrl(null);
        server.stop(0);
    }

    @Test
    public void readsTheUpdateFileFromTheServerTheSettingNames() throws Exception {
        // the local copy of the maker's update file, served as the maker's server would
        byte[] file = Files.readAllBytes(Paths.get("stubs/server/musicplayerblack/app_update.xml"));
        // Port 0 lets the system pick a free port, which is read back when building the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/musicplayerblack/app_update.xml", exchange -> {
            // The length is sent before the body, and the body stream is closed so the response
            // ends.
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.start();
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ServerSettings.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        String url = ServerSettings.resolve("https://appversion.example/musicplayerblack/app_update.xml");
        // the file names version 616: an older app has an update waiting
        assertEquals(2, AppVersionChecker.checkUpdateState(615, url));
    }
}
