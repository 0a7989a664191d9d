/*
 * Holds app-wall display settings that are filled either from a b_2 object or from JSON, and can
 * be written back to a JSONObject whose keys are the field names. The field initialisers give
 * defaults that stay in place only until one of those two fill methods runs.
 */
package com.prisario.test.info;

import n3.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class TestAppWallConfigure implements IJsonFormat{
    private boolean isLogEnabled;
    /**
     * Defaults apply only to an instance that has not been filled yet: the app wall is on, the
     * other flags are off, and the count is 2.
     */
    private boolean isAppWallEnable = true;
    private boolean isBannerEnable =false;
    private boolean isInterstitialEnable = false;
    private boolean isGiftInListEnable = false;
    private int dialogFirstIntervalCount = 2;


    public int getDialogFirstIntervalCount() {
        return dialogFirstIntervalCount;
    }

    public boolean isAppWallEnable() {
        return isAppWallEnable;
    }

    public boolean isBannerEnable() {
        return isBannerEnable;
    }

    public boolean isGiftInListEnable() {
        return isGiftInListEnable;
    }

    public boolean isInterstitialEnable() {
        return isInterstitialEnable;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }



    /**
     * Missing keys do not keep the field defaults. optBoolean gives false and optInt gives 0, so
     * an empty object turns isAppWallEnable from true to false and dialogFirstIntervalCount from 2
     * to 0.
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject)  {
        this.isLogEnabled = jsonObject.optBoolean("isLogEnabled");
        this.isAppWallEnable = jsonObject.optBoolean("isAppWallEnable");
        this.isBannerEnable= jsonObject.optBoolean("isBannerEnable");
        this.isInterstitialEnable= jsonObject.optBoolean("isInterstitialEnable");
        this.isGiftInListEnable= jsonObject.optBoolean("isGiftInListEnable");
        this.dialogFirstIntervalCount= jsonObject.optInt("dialogFirstIntervalCount");
    }

    /**
     * Sets five of the six fields from the b_2 getters; isGiftInListEnable keeps whatever value it
     * already had.
     */
    public void setAppWallParams(b_2 appWallParams) {
        this.isLogEnabled = appWallParams.e();
        this.isAppWallEnable =  appWallParams.b();
        this.isBannerEnable= appWallParams.c();
        this.isInterstitialEnable= appWallParams.d();
        this.dialogFirstIntervalCount=  appWallParams.a();
    }


    /**
     * Writes all six fields under the keys parseJsonObject reads, so a round trip reproduces every
     * value.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("isLogEnabled", this.isLogEnabled);
        jSONObject.put("isAppWallEnable", this.isAppWallEnable);
        jSONObject.put("isBannerEnable", this.isBannerEnable);
        jSONObject.put("isInterstitialEnable", this.isInterstitialEnable);
        jSONObject.put("isGiftInListEnable", this.isGiftInListEnable);
        jSONObject.put("dialogFirstIntervalCount", this.dialogFirstIntervalCount);
        return jSONObject;
    }

    @Override
    public String toString() {
        return "TestAppWallConfigure{" +
                "isLogEnabled=" + isLogEnabled +
                ", isAppWallEnable=" + isAppWallEnable +
                '}';
    }


}
