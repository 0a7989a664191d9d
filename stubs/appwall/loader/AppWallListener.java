// Stand-in for the maker's app-wall SDK (appwall.loader.AppWallListener): hears the gift data change.
package appwall.loader;

public interface AppWallListener {
    void notifyDataChanged();

    void notifyLoadBegin();

    void notifyLoadEnd();
}
