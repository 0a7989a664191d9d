// Stand-in for the maker's ad test-info library (com.prisario.test.info.IJsonFormat): an object kept as JSON.
package com.prisario.test.info;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonFormat {
    void parseJsonObject(JSONObject jsonObject) throws JSONException;

    JSONObject toJsonObject() throws JSONException;
}
