package update;

/**
 * The version file of a config: read from assets, published at a url, kept as a downloaded copy.
 */
public abstract class VersionConfigLoader {

    /** Path in assets. */
    protected abstract String getConfigPath();

    /** Where the newest copy is published. */
    protected abstract String getConfigUrl();

    /** Where the downloaded copy is kept. */
    protected abstract String getLocalConfigPath();
}
