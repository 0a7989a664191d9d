/*
 * Holds a copy of advertising settings and moves it between three forms: setAdvConfigure reads it
 * from an a_2 object, toJsonObject writes it as a flat JSONObject, and parseJsonObject reads that
 * object back. The JSON keys match the field names. The three classify lists hold sparse-array
 * entries flattened into "key-value" strings, so they pass through JSON as plain string arrays.
 * Both setAdvConfigure and parseJsonObject append to those lists instead of replacing them, so the
 * list contents depend on how many times they have run.
 */
package com.prisario.test.info;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import e3.a_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestAdvConfigure implements IJsonFormat {
    private boolean mEnable;
    private boolean mUseTestId;
    private String mAdLimitLevel;
    private int mAdLoadIntervalTime;

    private boolean mMuted;
    private long mAppOpenAdTime;
    /**
     * Each entry is a "key-value" string built by addSparseBooleanArray or addSparseIntArray, or
     * read back from JSON, for example "3-true".
     */
    private List<String> mClassifyEnable = new ArrayList<>();
    private List<String> mClassifyFirstEnable = new ArrayList<>(5);
    private List<String> mClassifyMaxCount = new ArrayList<>(5);

    /**
     * These two flags record only whether the matching a_2 getter returned a non-null value; the
     * object itself is not kept.
     */
    private boolean mHasAppOpenAdCallBack;
    private boolean mHasGiftRestartDialogCallBack;


    public String getAdLimitLevel() {
        return mAdLimitLevel;
    }

    public int getAdLoadIntervalTime() {
        return mAdLoadIntervalTime;
    }

    public long getAppOpenAdTime() {
        return mAppOpenAdTime;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes appear in later toJsonObject and
     * toString output.
     */
    public List<String> getClassifyEnable() {
        return mClassifyEnable;
    }

    public List<String> getClassifyFirstEnable() {
        return mClassifyFirstEnable;
    }

    public List<String> getClassifyMaxCount() {
        return mClassifyMaxCount;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isHasAppOpenAdCallBack() {
        return mHasAppOpenAdCallBack;
    }

    public boolean isHasGiftRestartDialogCallBack() {
        return mHasGiftRestartDialogCallBack;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public boolean isUseTestId() {
        return mUseTestId;
    }

    /**
     * Walks the sparse array by index, which follows ascending key order, and appends key and
     * value joined by a dash. For example, {2:false, 7:true} adds "2-false" then "7-true".
     */
    private void addSparseBooleanArray(SparseBooleanArray array, List<String> list) {
        for (int i = 0; i < array.size(); i++) {
            list.add(array.keyAt(i) + "-" + array.valueAt(i));
        }
    }

    /**
     * Same flattening for int values, for example key 4 with value 10 becomes "4-10".
     */
    private void addSparseIntArray(SparseIntArray array, List<String> list) {
        for (int i = 0; i < array.size(); i++) {
            list.add(array.keyAt(i) + "-" + array.valueAt(i));
        }
    }

    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {
        // The opt getters never throw for a missing key: booleans become false, the string becomes
        // "", and the ints become 0.
        this.mEnable = jsonObject.optBoolean("mEnable");
        this.mUseTestId = jsonObject.optBoolean("mUseTestId");
        this.mAdLimitLevel = jsonObject.optString("mAdLimitLevel");
        this.mAdLoadIntervalTime = jsonObject.optInt("mAdLoadIntervalTime");
        this.mMuted = jsonObject.optBoolean("mMuted");
        this.mAppOpenAdTime = jsonObject.optInt("mAppOpenAdTime");
        this.mHasAppOpenAdCallBack = jsonObject.optBoolean("mHasAppOpenAdCallBack");
        this.mHasGiftRestartDialogCallBack = jsonObject.optBoolean("mHasGiftRestartDialogCallBack");
        // getJSONArray throws JSONException when the key is absent or not an array, so the three
        // classify keys are required even though the scalar keys are not. The scalar fields above
        // are already overwritten when that exception is thrown.
        this.mClassifyEnable.addAll(JsonFormatUtils.fromJsonArray(jsonObject.getJSONArray("mClassifyEnable")));

        this.mClassifyFirstEnable.addAll(JsonFormatUtils.fromJsonArray(jsonObject.getJSONArray("mClassifyFirstEnable")));
        this.mClassifyMaxCount.addAll(JsonFormatUtils.fromJsonArray(jsonObject.getJSONArray("mClassifyMaxCount")));
    }

    /**
     * Copies scalar values straight from the a_2 getters. The classify lists are appended to
     * rather than cleared, so calling this twice doubles their entries.
     */
    public void setAdvConfigure(a_2 advConfigure) {
        this.mEnable = advConfigure.q();
        this.mMuted = advConfigure.s();
        this.mUseTestId = advConfigure.t();
        this.mAppOpenAdTime = advConfigure.f();
        this.mAdLimitLevel = advConfigure.c();
        this.mAdLoadIntervalTime = advConfigure.d();
        this.mHasAppOpenAdCallBack =  advConfigure.e() != null;
        this.mHasGiftRestartDialogCallBack =  advConfigure.n() != null;
        // j() and k() feed the boolean-valued lists and l() feeds the int-valued list, which keeps
        // the same pairing as the JSON keys below.
        addSparseBooleanArray(advConfigure.j(), this.mClassifyEnable);
        addSparseBooleanArray(advConfigure.k(), this.mClassifyFirstEnable);
        addSparseIntArray(advConfigure.l(), this.mClassifyMaxCount);

    }

    /**
     * Uses exactly the keys that parseJsonObject reads, so this output can be parsed back into a
     * new instance; each list goes through JsonFormatUtils.toJsonArray.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("mEnable", this.mEnable);
        jSONObject.put("mUseTestId", this.mUseTestId);
        jSONObject.put("mAdLimitLevel", this.mAdLimitLevel);
        jSONObject.put("mAdLoadIntervalTime", this.mAdLoadIntervalTime);
        jSONObject.put("mMuted", this.mMuted);
        jSONObject.put("mAppOpenAdTime", this.mAppOpenAdTime);

        jSONObject.put("mHasAppOpenAdCallBack", this.mHasAppOpenAdCallBack);
        jSONObject.put("mHasGiftRestartDialogCallBack", this.mHasGiftRestartDialogCallBack);
        jSONObject.put("mClassifyEnable", JsonFormatUtils.toJsonArray(this.mClassifyEnable));
        jSONObject.put("mClassifyFirstEnable", JsonFormatUtils.toJsonArray(this.mClassifyFirstEnable));
        jSONObject.put("mClassifyMaxCount", JsonFormatUtils.toJsonArray(this.mClassifyMaxCount));
        return jSONObject;
    }

    @Override
    public String toString() {
        return "TestAdvConfigure{" +
                "mEnable=" + mEnable +
                ", mUseTestId=" + mUseTestId +
                ", mAdLimitLevel='" + mAdLimitLevel + '\'' +
                ", mAdLoadIntervalTime=" + mAdLoadIntervalTime +
                ", mMuted=" + mMuted +
                ", mAppOpenAdTime=" + mAppOpenAdTime +
                ", mClassifyEnable=" + mClassifyEnable +
                ", mClassifyFirstEnable=" + mClassifyFirstEnable +
                ", mClassifyMaxCount=" + mClassifyMaxCount +
                ", mHasAppOpenAdCallBack=" + mHasAppOpenAdCallBack +
                ", mHasGiftRestartDialogCallBack=" + mHasGiftRestartDialogCallBack +
                '}';
    }

}
