/*
 * Turns a resource URL into a cache path by swapping one host prefix for its mirror and appending
 * the result's hash code, which can be negative, to the cache directory.
 */
package app.update;

import app.color.FileDirs;

import updater.UrlProvider;

public class UrlRewriter implements UrlProvider {
    @Override
    public String resolve(String str) {
        return FileDirs.getCacheDir() + str.replace("https://bgresource.example/mblack/", "https://bgresource-mirror.example/mblack/").hashCode();
    }
}
