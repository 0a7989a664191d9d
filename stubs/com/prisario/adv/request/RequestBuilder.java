// Stand-in for the maker's ad SDK (com.prisario.adv.request.RequestBuilder): the ad unit id groups by place.
// No ad network is used here, so no group is ever registered.
package com.prisario.adv.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder {
    private static final Map<String, AdmobIdGroup> idGroups = new LinkedHashMap<>();

    public static Map getIdGroups() {
        return Collections.unmodifiableMap(idGroups);
    }
}
