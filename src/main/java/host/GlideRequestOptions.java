package host;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import load.Key;
import load.Option;
import load.Transformation;

/**
 * Overrides each chained option method only to narrow its return type, so chains keep returning
 * GlideRequestOptions. No behaviour differs from the parent. A chained method added to the parent
 * needs a matching override here, or chains through it fall back to the parent type.
 */
public final class GlideRequestOptions extends RequestOptions {
    //重写父类每个带有RequestOptions返回值得方法
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // Each cast holds only while the parent method returns this object or another of the same
        // class; otherwise it throws ClassCastException.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        // The cast relies on clone keeping the runtime class of this object.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions k(int resourceId) {
        return (GlideRequestOptions) super.k(resourceId);
    }

    @Override
    public GlideRequestOptions m(Drawable errorDrawable) {
        return (GlideRequestOptions) super.m(errorDrawable);
    }

    @Override
    public GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions X() {
        return (GlideRequestOptions) super.X();
    }

    @Override
    public GlideRequestOptions Y() {
        return (GlideRequestOptions) super.Y();
    }

    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions d0(int placeholderId) {
        return (GlideRequestOptions) super.d0(placeholderId);
    }

    @Override
    public GlideRequestOptions e0(Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.e0(placeholderDrawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions n0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.n0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions q0(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.q0(transformation);
    }

    @Override
    public GlideRequestOptions s0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.s0(isTransformationRequired);
    }
}
