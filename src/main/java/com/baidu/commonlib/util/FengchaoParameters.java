/*
 * Keeps request parameters as two parallel lists, so order is kept and a key may repeat; add
 * appends to both, which keeps index i of one paired with index i of the other.
 */
package com.baidu.commonlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered key/value parameters of a request.
 */
public class FengchaoParameters {
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void add(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public int size() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public Object getValue(int index) {
        return values.get(index);
    }

    /** The last value stored under key, or null. */
    public static Object getParamValue(FengchaoParameters parameters, String key) {
        if (parameters == null) {
            return null;
        }
        // Scanning from the end makes the latest add win: after add("a", 1) and add("a", 2), key
        // "a" gives 2.
        for (int i = parameters.size() - 1; i >= 0; i--) {
            if (key.equals(parameters.getKey(i))) {
                return parameters.getValue(i);
            }
        }
        return null;
    }
}
