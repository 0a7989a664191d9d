/*
 * Collects assorted flags and two string lists for the ad setup, filled through individual setters
 * or from JSON, and written back as a JSONObject whose keys are the field names. The lists are
 * only ever appended to. setPreloadAds accepts input just once, while setAdmobGroupNames and
 * parseJsonObject append each time they are called.
 */
package com.prisario.test.info;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOtherConfigure implements IJsonFormat {
    private boolean mDebug;
    private boolean mHideEnterAd;
    private boolean mHideAllAds;
    private boolean mStatisticsSdkPreInited;
    private boolean mStatisticsSdkInited;
    private String mAdmobVersion;
    /**
     * Both lists start empty and are returned live by their getters.
     */
    private List<String> mPreloadAds = new ArrayList<>();
    private List<String> mAdmobGroupNames = new ArrayList<>();

    public List<String> getAdmobGroupNames() {
        return mAdmobGroupNames;
    }

    public String getAdmobVersion() {
        return mAdmobVersion;
    }

    public List<String> getPreloadAds() {
        return mPreloadAds;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isHideAllAds() {
        return mHideAllAds;
    }

    public boolean isHideEnterAd() {
        return mHideEnterAd;
    }

    public boolean isStatisticsSdkInited() {
        return mStatisticsSdkInited;
    }

    public boolean isStatisticsSdkPreInited() {
        return mStatisticsSdkPreInited;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
        // Absent scalar keys fall back to false or "" through the opt getters and do not throw.
        this.mDebug = jsonObject.optBoolean("mDebug");
        this.mHideEnterAd = jsonObject.optBoolean("mHideEnterAd");
        this.mHideAllAds = jsonObject.optBoolean("mHideAllAds");
        this.mStatisticsSdkPreInited = jsonObject.optBoolean("mStatisticsSdkPreInited");
        this.mStatisticsSdkInited = jsonObject.optBoolean("mStatisticsSdkInited");
        this.mAdmobVersion = jsonObject.optString("mAdmobVersion");
        // getJSONArray throws JSONException if either list key is missing, leaving the scalar
        // fields already assigned. Entries are appended to the existing lists, so parsing into a
        // filled instance keeps the old entries.
        this.mPreloadAds.addAll(JsonFormatUtils.fromJsonArray(jsonObject.getJSONArray("mPreloadAds")));
        this.mAdmobGroupNames.addAll(JsonFormatUtils.fromJsonArray(jsonObject.getJSONArray("mAdmobGroupNames")));
    }

    /**
     * Stores only the map's keys, in the map's own keySet iteration order; the AdmobIdGroup values
     * are dropped. Every call appends, so repeated calls can produce duplicate names.
     */
    public void setAdmobGroupNames(Map<String, AdmobIdGroup> admobGroupNames) {

        this.mAdmobGroupNames.addAll(admobGroupNames.keySet());
    }

    public void setAdmobVersion(String admobVersion) {
        this.mAdmobVersion = admobVersion;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public void setHideAllAds(boolean hideAllAds) {
        this.mHideAllAds = hideAllAds;
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.mHideEnterAd = hideEnterAd;
    }

    /**
     * Fills the list only the first time it receives a non-empty array. For example, {"a","b"}
     * followed by {"c"} leaves ["a","b"]. A null or zero-length array is ignored and does not
     * count as that first fill.
     */
    public void setPreloadAds(String[] preloadAds) {
        if (this.mPreloadAds.isEmpty() && preloadAds != null && preloadAds.length > 0) {
            Collections.addAll(this.mPreloadAds, preloadAds);
        }
    }

    public void setStatisticsSdkInited(boolean statisticsSdkInited) {
        this.mStatisticsSdkInited = statisticsSdkInited;
    }

    public void setStatisticsSdkPreInited(boolean statisticsSdkPreInited) {
        this.mStatisticsSdkPreInited = statisticsSdkPreInited;
    }

    /**
     * Uses the same keys that parseJsonObject reads, converting both lists through
     * JsonFormatUtils.toJsonArray, so the output can be parsed back into a new instance.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("mDebug", this.mDebug);
        jSONObject.put("mHideEnterAd", this.mHideEnterAd);
        jSONObject.put("mHideAllAds", this.mHideAllAds);
        jSONObject.put("mStatisticsSdkPreInited", this.mStatisticsSdkPreInited);
        jSONObject.put("mStatisticsSdkInited", this.mStatisticsSdkInited);
        jSONObject.put("mAdmobVersion", this.mAdmobVersion);
        jSONObject.put("mPreloadAds", JsonFormatUtils.toJsonArray(this.mPreloadAds));
        jSONObject.put("mAdmobGroupNames", JsonFormatUtils.toJsonArray(this.mAdmobGroupNames));
        return jSONObject;
    }

    @Override
    public String toString() {
        return "TestOtherConfigure{" +
                "mDebug=" + mDebug +
                ", mHideEnterAd=" + mHideEnterAd +
                ", mHideAllAds=" + mHideAllAds +
                ", mStatisticsSdkPreInited=" + mStatisticsSdkPreInited +
                ", mStatisticsSdkInited=" + mStatisticsSdkInited +
                ", mAdmobVersion='" + mAdmobVersion + '\'' +
                ", mPreloadAds=" + mPreloadAds +
                ", mAdmobGroupNames=" + mAdmobGroupNames +
                '}';
    }
}
