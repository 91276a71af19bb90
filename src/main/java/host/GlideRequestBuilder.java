/*
 * RequestBuilder subclass whose chain methods return GlideRequestBuilder, so a call chain keeps
 * the subclass type. Each override calls the superclass and casts the result. A cast holds only
 * while the superclass returns this builder or a copy of its runtime class; anything else would
 * throw ClassCastException at that call. Raw casts are unchecked, and the type parameter is erased
 * at runtime.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * This is package-private, so builders come from GlideRequestManager.as, which passes that
     * manager and its context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,Class<TranscodeType> transcodeClass,Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> targetListener) {
        // Adds to the listeners already set, where listener() replaces them.
        return (GlideRequestBuilder<TranscodeType>)super.addListener(targetListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds because Java's clone keeps the runtime class, so the copy is still this
        // subclass.
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder)super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder)super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder)super.dontTransform();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder)super.downsample(strategy);
    }



    /**
     * The int is a resource id shown on failure. The Drawable overload below takes the image
     * directly.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> error(int value) {
        return (GlideRequestBuilder<TranscodeType>)super.error(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (GlideRequestBuilder)super.error(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> frame(long value) {
        // The time of the video frame to decode, in microseconds, as Glide's frame option takes
        // it.
        return (GlideRequestBuilder<TranscodeType>)super.frame(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        // Replaces any listeners added earlier with this one.
        return (GlideRequestBuilder<TranscodeType>)super.listener(targetListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder)super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder)super.load(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer value) {
        return (GlideRequestBuilder)super.load(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object value) {
        // Used when the model is none of the typed overloads. Each load overload returns this
        // builder typed for chaining.
        return (GlideRequestBuilder)super.load(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String value) {
        return (GlideRequestBuilder)super.load(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants apply their transformation only where Glide has one for the
        // resource type, and skip it otherwise.
        return (GlideRequestBuilder)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder)super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder)super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder)super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int size) {
        // A single size is used for both width and height.
        return (GlideRequestBuilder)super.override(size);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder)super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder)super.placeholder(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder)super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder)super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        // The key joins the cache key, so a new key makes Glide load again instead of reusing a
        // cached result.
        return (GlideRequestBuilder)super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide rejects multipliers outside 0 to 1.
        return (GlideRequestBuilder)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses only the memory cache. Disk caching follows diskCacheStrategy.
        return (GlideRequestBuilder)super.skipMemoryCache(skipMemoryCache);
    }

    @Deprecated
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder)super.thumbnail(sizeMultiplier);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // Only Bitmap transformations are accepted by this override.
        return (GlideRequestBuilder)super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (GlideRequestBuilder)super.useAnimationPool(isTransformationRequired);
    }
}
