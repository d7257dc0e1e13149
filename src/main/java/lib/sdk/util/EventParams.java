/*
 * Builds an insertion-ordered name-to-value map of an event's parameters, from a JSON object's
 * members or a Bundle's entries.
 */
package lib.sdk.util;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** An event's parameters, name to value. */
public class EventParams extends LinkedHashMap<String, Object> {

    /** The members of a JSON object; none when the text is not one. */
    public static EventParams fromJson(String json) {
        EventParams params = new EventParams();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values keep JSONObject's types, so a nested object stays a JSONObject and a
                // number stays a number.
                params.put(key, object.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            // The constructor is the step that fails, before any put, so text such as "[]" or "not
            // json" yields an empty map instead of an exception.
            Log.w("EventParams", "event data is not a JSON object: " + json);
        }
        return params;
    }

    public static EventParams fromBundle(Bundle bundle) {
        EventParams params = new EventParams();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        return params;
    }
}
