/*
 * Declares two callbacks: one given a GlideBuilder to set options, one given the Registry to
 * register components.
 */
package app.glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule {
  void applyOptions(Context context, GlideBuilder builder);

  void registerComponents(Context context, Glide glide, Registry registry);
}
