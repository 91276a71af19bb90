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

import load.Key;
import load.Option;
import load.Transformation;

/**
 * Narrows the return type of the parent's chained methods so a chain started from
 * GlideRequestManager stays a GlideRequestBuilder. Nothing else changes.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private: instances are created by GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,Class<TranscodeType> transcodeClass,Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(RequestListener<TranscodeType> targetListener) {
        // Raw and parameterized casts behave the same at runtime because TranscodeType is erased;
        // a cast fails only if the parent returns an object of another class.
        return (GlideRequestBuilder<TranscodeType>)super.t0(targetListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>)super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast succeeds only because clone keeps the runtime class of this builder.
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
    public GlideRequestBuilder<TranscodeType> h() {
        return (GlideRequestBuilder)super.h();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i() {
        return (GlideRequestBuilder)super.i();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder)super.downsample(strategy);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> k(int value) {
        return (GlideRequestBuilder<TranscodeType>)super.k(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m(Drawable drawable) {
        return (GlideRequestBuilder)super.m(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n() {
        return (GlideRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> frame(long value) {
        return (GlideRequestBuilder<TranscodeType>)super.frame(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(RequestListener<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>)super.G0(targetListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        // The load overloads change only the model; TranscodeType, the type the request produces,
        // stays the same.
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
    public GlideRequestBuilder<TranscodeType> K0(Object value) {
        return (GlideRequestBuilder)super.K0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String value) {
        return (GlideRequestBuilder)super.load(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V() {
        return (GlideRequestBuilder)super.V();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder)super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X() {
        return (GlideRequestBuilder)super.X();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y() {
        return (GlideRequestBuilder)super.Y();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(int size) {
        return (GlideRequestBuilder)super.b0(size);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder)super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(int resourceId) {
        return (GlideRequestBuilder)super.d0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(Drawable drawable) {
        return (GlideRequestBuilder)super.e0(drawable);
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
        return (GlideRequestBuilder)super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(boolean skipMemoryCache) {
        return (GlideRequestBuilder)super.n0(skipMemoryCache);
    }

    /**
     * Kept deprecated to match the parent, so callers going through this type still see the
     * warning.
     */
    @Deprecated
    @Override
    public GlideRequestBuilder<TranscodeType> Q0(float sizeMultiplier) {
        return (GlideRequestBuilder)super.Q0(sizeMultiplier);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> q0(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder)super.q0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> s0(boolean isTransformationRequired) {
        return (GlideRequestBuilder)super.s0(isTransformationRequired);
    }
}
