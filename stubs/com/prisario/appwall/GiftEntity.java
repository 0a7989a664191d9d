// Stand-in for the maker's app-wall SDK (com.prisario.appwall.GiftEntity): one promoted app.
package com.prisario.appwall;

public class GiftEntity {
    private final String packageName;
    private final String posterUrl;
    private boolean installed;

    public GiftEntity(String packageName, String posterUrl) {
        this.packageName = packageName;
        this.posterUrl = posterUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
