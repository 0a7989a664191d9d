package updater;

/**
 * Maps a file's url to the local path it is downloaded to.
 */
public interface UrlProvider {
    String resolve(String url);
}
