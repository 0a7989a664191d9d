package update;

/**
 * Keeps when a config's version was last fetched.
 */
public abstract class VersionTimeStore {

    public abstract void setVersionTime(long time);

    public abstract long getVersionTime();
}
