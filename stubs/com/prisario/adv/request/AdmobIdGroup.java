// Stand-in for the maker's ad SDK (com.prisario.adv.request.AdmobIdGroup): a named group of AdMob unit ids.
package com.prisario.adv.request;

public class AdmobIdGroup {
    private final String id;

    public AdmobIdGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
