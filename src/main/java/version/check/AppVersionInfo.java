/*
 * Holds one parsed version number, which stays 0 until it is set; the checker treats 0 as no
 * result.
 */
package version.check;

public class AppVersionInfo {
    private int version;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int i) {
        this.version = i;
    }
}
