/*
 * Shared by the stand-ins of the app's native libraries (see build.sh): an ARGB image on the CPU,
 * the few pixel operations they have in common, and the Java calls they make for bitmaps and
 * codecs (Bitmap pixels, BitmapFactory, Bitmap.compress), since the real libraries' own codecs and
 * GPU are not here.
 */
#ifndef STUB_IMG_H
#define STUB_IMG_H

#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int w, h; uint32_t *px; } img; /* px: 0xAARRGGBB, as Bitmap.getPixels gives */

/* channels as signed ints, so differences between them can go below zero */
#define A_(c) ((int) (((c) >> 24) & 255))
#define R_(c) ((int) (((c) >> 16) & 255))
#define G_(c) ((int) (((c) >> 8) & 255))
#define B_(c) ((int) ((c) & 255))

static inline int clamp255(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5); }
static inline uint32_t argb(int a, int r, int g, int b) {
    return ((uint32_t) a << 24) | ((uint32_t) r << 16) | ((uint32_t) g << 8) | (uint32_t) b;
}
static inline double luma(uint32_t c) { return 0.299 * R_(c) + 0.587 * G_(c) + 0.114 * B_(c); }

static img img_new(int w, int h) {
    img m = {w, h, calloc((size_t) w * h, 4)};
    return m;
}
static img img_copy(const img *s) {
    img m = img_new(s->w, s->h);
    memcpy(m.px, s->px, (size_t) s->w * s->h * 4);
    return m;
}
static void img_free(img *m) { free(m->px); m->px = NULL; m->w = m->h = 0; }

/* Box blur of radius r (two passes each way, close to a Gaussian); alpha is kept. */
static void img_blur(img *m, int r) {
    if (r < 1) return;
    int w = m->w, h = m->h;
    uint32_t *t = malloc((size_t) w * h * 4);
    for (int pass = 0; pass < 2; pass++) {
        for (int dir = 0; dir < 2; dir++) {
            uint32_t *src = dir == 0 ? m->px : t, *dst = dir == 0 ? t : m->px;
            int n = dir == 0 ? h : w, len = dir == 0 ? w : h;
            /* a running sum over the window (edges repeated): one step per pixel whatever the radius */
            int step = dir == 0 ? 1 : w, cnt = 2 * r + 1;
            for (int line = 0; line < n; line++) {
                uint32_t *s = src + (dir == 0 ? line * w : line), *d = dst + (dir == 0 ? line * w : line);
                int sr = 0, sg = 0, sb = 0;
                for (int k = -r; k <= r; k++) {
                    uint32_t c = s[(k < 0 ? 0 : k >= len ? len - 1 : k) * step];
                    sr += R_(c); sg += G_(c); sb += B_(c);
                }
                for (int i = 0; i < len; i++) {
                    d[i * step] = argb(A_(s[i * step]), sr / cnt, sg / cnt, sb / cnt);
                    int out = i - r, in = i + r + 1;
                    uint32_t co = s[(out < 0 ? 0 : out) * step], ci = s[(in >= len ? len - 1 : in) * step];
                    sr += R_(ci) - R_(co); sg += G_(ci) - G_(co); sb += B_(ci) - B_(co);
                }
            }
        }
    }
    free(t);
}

/* Bilinear sample at (x, y), clamped to the edges. */
static uint32_t img_sample(const img *m, double x, double y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > m->w - 1) x = m->w - 1;
    if (y > m->h - 1) y = m->h - 1;
    int x0 = (int) x, y0 = (int) y, x1 = x0 + 1 < m->w ? x0 + 1 : x0, y1 = y0 + 1 < m->h ? y0 + 1 : y0;
    double fx = x - x0, fy = y - y0;
    uint32_t c00 = m->px[y0 * m->w + x0], c10 = m->px[y0 * m->w + x1];
    uint32_t c01 = m->px[y1 * m->w + x0], c11 = m->px[y1 * m->w + x1];
    int ch[4];
    for (int s = 0; s < 4; s++) {
        int sh = 24 - 8 * s;
        double top = ((c00 >> sh) & 255) * (1 - fx) + ((c10 >> sh) & 255) * fx;
        double bot = ((c01 >> sh) & 255) * (1 - fx) + ((c11 >> sh) & 255) * fx;
        ch[s] = clamp255(top * (1 - fy) + bot * fy);
    }
    return argb(ch[0], ch[1], ch[2], ch[3]);
}

/*
 * Whether an ARGB_8888 bitmap holds its pixels as B, G, R, A bytes (the host's graphics) rather than
 * R, G, B, A (a device's): the byte outputs are read with Bitmap.copyPixelsFromBuffer and the inputs
 * made with copyPixelsToBuffer, so they follow the bitmap's order. Found once from a red 1x1 bitmap.
 */
static jobject img_new_bitmap(JNIEnv *env, const img *m);
static int bitmap_bgra = -1;
static int img_bgra(JNIEnv *env) {
    if (bitmap_bgra < 0) {
        img red = img_new(1, 1);
        red.px[0] = argb(255, 255, 0, 0);
        jobject bmp = img_new_bitmap(env, &red);
        img_free(&red);
        jclass bc = (*env)->GetObjectClass(env, bmp);
        jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
        jobject buffer = (*env)->CallStaticObjectMethod(env, bb, (*env)->GetStaticMethodID(env, bb, "allocate", "(I)Ljava/nio/ByteBuffer;"), 4);
        (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buffer);
        bitmap_bgra = (*env)->CallByteMethod(env, buffer, (*env)->GetMethodID(env, bb, "get", "(I)B"), 0) == 0;
    }
    return bitmap_bgra;
}

/* RGBA bytes (R, G, B, A per pixel; B, G, R, A where bitmaps hold them so) as the callers' byte outputs hold them. */
static jbyteArray img_to_rgba(JNIEnv *env, const img *m) {
    int n = m->w * m->h, r = img_bgra(env) ? 2 : 0;
    jbyteArray out = (*env)->NewByteArray(env, n * 4);
    jbyte *b = (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i < n; i++) {
        uint32_t c = m->px[i];
        b[i * 4 + r] = (jbyte) R_(c); b[i * 4 + 1] = (jbyte) G_(c); b[i * 4 + 2 - r] = (jbyte) B_(c); b[i * 4 + 3] = (jbyte) A_(c);
    }
    (*env)->ReleaseByteArrayElements(env, out, b, 0);
    return out;
}
static img img_from_rgba(JNIEnv *env, jbyteArray data, int w, int h) {
    img m = img_new(w, h);
    int r = img_bgra(env) ? 2 : 0;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    for (int i = 0; i < w * h; i++) {
        uint8_t *p = (uint8_t *) b + i * 4;
        m.px[i] = argb(p[3], p[r], p[1], p[2 - r]);
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return m;
}

static img img_from_ints(JNIEnv *env, jintArray a, int w, int h) {
    img m = img_new(w, h);
    (*env)->GetIntArrayRegion(env, a, 0, w * h, (jint *) m.px);
    return m;
}
static jintArray img_to_ints(JNIEnv *env, const img *m) {
    jintArray a = (*env)->NewIntArray(env, m->w * m->h);
    (*env)->SetIntArrayRegion(env, a, 0, m->w * m->h, (const jint *) m->px);
    return a;
}

/* Bitmap.getPixels into a new image. */
static img img_from_bitmap(JNIEnv *env, jobject bmp) {
    jclass bc = (*env)->GetObjectClass(env, bmp);
    int w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jintArray a = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    img m = img_from_ints(env, a, w, h);
    (*env)->DeleteLocalRef(env, a);
    return m;
}
/* Bitmap.setPixels; the image must have the bitmap's size. */
static void img_to_bitmap(JNIEnv *env, const img *m, jobject bmp) {
    jclass bc = (*env)->GetObjectClass(env, bmp);
    jintArray a = img_to_ints(env, m);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), a, 0, m->w, 0, 0, m->w, m->h);
    (*env)->DeleteLocalRef(env, a);
}
static jobject img_new_bitmap(JNIEnv *env, const img *m) {
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject cfg = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jintArray a = img_to_ints(env, m);
    jobject bmp = (*env)->CallStaticObjectMethod(env, bc,
            (*env)->GetStaticMethodID(env, bc, "createBitmap", "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, m->w, m->h, cfg);
    (*env)->DeleteLocalRef(env, a);
    /* createBitmap(int[]) makes an immutable bitmap; a mutable copy lets callers write into it */
    return (*env)->CallObjectMethod(env, bmp, (*env)->GetMethodID(env, bc, "copy", "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;"), cfg, JNI_TRUE);
}

/* Decodes an encoded picture (JPEG, PNG...) through BitmapFactory; w stays 0 when it cannot. */
static img img_decode(JNIEnv *env, jbyteArray blob) {
    img m = {0, 0, NULL};
    jclass fc = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bmp = (*env)->CallStaticObjectMethod(env, fc,
            (*env)->GetStaticMethodID(env, fc, "decodeByteArray", "([BII)Landroid/graphics/Bitmap;"), blob, 0, (*env)->GetArrayLength(env, blob));
    if (bmp != NULL) m = img_from_bitmap(env, bmp);
    return m;
}
static jbyteArray img_encode_jpeg(JNIEnv *env, const img *m, int quality) {
    jobject bmp = img_new_bitmap(env, m);
    jclass bc = (*env)->GetObjectClass(env, bmp);
    jclass fc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject fmt = (*env)->GetStaticObjectField(env, fc, (*env)->GetStaticFieldID(env, fc, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass oc = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
    jobject os = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
    (*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress", "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), fmt, quality, os);
    return (jbyteArray) (*env)->CallObjectMethod(env, os, (*env)->GetMethodID(env, oc, "toByteArray", "()[B"));
}

/* Texture pixels from the GPU-memory stand-in (stubs/stub/gpu/Textures.java). */
static img img_from_texture(JNIEnv *env, int name, int w, int h) {
    img m = {0, 0, NULL};
    jclass tc = (*env)->FindClass(env, "stub/gpu/Textures");
    jintArray a = (jintArray) (*env)->CallStaticObjectMethod(env, tc, (*env)->GetStaticMethodID(env, tc, "pixels", "(I)[I"), name);
    if (a != NULL && (*env)->GetArrayLength(env, a) >= w * h) m = img_from_ints(env, a, w, h);
    return m;
}
static int img_new_texture(JNIEnv *env, const img *m) {
    jclass tc = (*env)->FindClass(env, "stub/gpu/Textures");
    return (*env)->CallStaticIntMethod(env, tc, (*env)->GetStaticMethodID(env, tc, "create", "([I)I"), img_to_ints(env, m));
}
static void img_delete_texture(JNIEnv *env, int name) {
    jclass tc = (*env)->FindClass(env, "stub/gpu/Textures");
    (*env)->CallStaticVoidMethod(env, tc, (*env)->GetStaticMethodID(env, tc, "delete", "(I)V"), name);
}

#endif
