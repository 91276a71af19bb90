/*
 * Base class whose registerComponents does nothing, so subclasses override it only when they add
 * Registry components.
 */
package app.glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class RegistryModule {

    public void registerComponents(Context context, Glide glide,
            Registry registry) {
    }
}
