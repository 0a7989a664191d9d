// Stand-in for the maker's ad test-info library (com.prisario.test.info.JsonFormatUtils): string lists to and from JSON.
package com.prisario.test.info;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonFormatUtils {

    public static List<String> fromJsonArray(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        return array;
    }
}
