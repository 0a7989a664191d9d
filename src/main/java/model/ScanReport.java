package model;

/**
 * The outcome of one scan.
 */
public class ScanReport {
    /** Songs found in the scanned folders. */
    public int totalCount;
    /** Songs new to the library. */
    public int addedCount;
    /** Audio files left out by the scan filters. */
    public int filteredCount;
}
