/*
 * RequestOptions subclass whose chain methods return GlideRequestOptions, matching
 * GlideRequestBuilder and the defaults kept by GlideRequestManager. Each override only calls the
 * superclass and casts. A cast holds while the superclass returns this object or a clone of it;
 * since the class is final, a clone is always exactly this type.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public final class GlideRequestOptions extends RequestOptions {
    //重写父类每个带有RequestOptions返回值得方法
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies the options set on other into this object. Where both set the same option,
        // other's value wins.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // Once autoClone is set, later calls change a copy and leave this object as it was. The
        // copy still passes the cast.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        // centerInside is applied to every resource type, while optionalCenterInside below skips
        // types Glide has no transformation for.
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions clone() {
        // The copy can be changed without affecting this options object.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> decodeClass) {
        // The class to decode into, which narrows the decoders Glide will try.
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    public GlideRequestOptions error(Drawable errorDrawable) {
        return (GlideRequestOptions) super.error(errorDrawable);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        // Sets the target width and height in pixels, used instead of the view's size.
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions placeholder(int placeholderId) {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        // The value type Y must match the option's type. The cast keeps the result chainable.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        // The key is added to the cache key, so a different key forces a fresh load.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide throws for multipliers outside 0 to 1.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses only the memory cache. The disk cache is still governed by
        // diskCacheStrategy.
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.useAnimationPool(isTransformationRequired);
    }
}
