package scan;

/**
 * Told of each step of a library scan, on the main thread.
 */
public interface ScanListener {

    /**
     * @param state  0 idle, 1 looking for files (params: the folder), 2 reading them (params: percent done),
     *               3 writing the library, 4 done (params: the ScanReport)
     */
    void onScanStateChanged(int state, Object params);
}
