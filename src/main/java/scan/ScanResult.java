package scan;

/**
 * What the library holds in the scanned folders.
 */
public class ScanResult {
    public int songCount;
    public int albumCount;
    public int artistCount;
    /** Songs removed from the library (their files are gone, or the user removed them). */
    public int deletedCount;
    /** Songs hidden one by one or in hidden folders. */
    public int hiddenCount;
}
