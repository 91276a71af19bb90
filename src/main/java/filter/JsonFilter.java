package filter;

import android.content.Context;

import com.alibaba.fastjson.e_2;

/**
 * Returns true when the given JSON element should be kept for this context.
 */
public interface JsonFilter {
    boolean accept(e_2 json, Context context);
}
