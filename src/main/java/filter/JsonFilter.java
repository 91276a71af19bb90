/*
 * Predicate deciding whether a JSON object is accepted, given a Context.
 */
package filter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface JsonFilter {
    boolean accept(JSONObject json, Context context);
}
