// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: the fields of an API
// answer.
package com.gigya.android.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class GigyaApiResponse {

    private final Map<String, Object> mFields;

    public GigyaApiResponse(Map<String, Object> fields) {
        mFields = new HashMap<>(fields);
    }

    /**
     * The field as that class, or null when absent or of another type; whole numbers are given
     * as Long or Integer as asked.
     */
    public <V> V getField(String key, Class<V> clazz) {
        Object value = mFields.get(key);
        if (value instanceof Number && clazz == Long.class) {
            value = ((Number) value).longValue();
        } else if (value instanceof Number && clazz == Integer.class) {
            value = ((Number) value).intValue();
        }
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
