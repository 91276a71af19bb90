/*
 * Stands in for libnative-effects-v26.so and libnative-effects.so, the camera filter library behind
 * com.fenvaro.cfilters.NativeFilterBridge, which is not in the tree. One function per native method
 * the bridge declares. An effect is a legacy camera effect by type id (the ids of
 * ImageEffect.EffectId) or a colour lookup table made from a picture, with an intensity that mixes it
 * with the original. Drawing an effect on the preview needs GL, which is not here, so the draw calls
 * keep their settings only; the off-screen processor runs effects on the CPU over bitmaps and JPEGs.
 */
#include "fx.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_fenvaro_cfilters_NativeFilterBridge_##name
#define P(h, T) ((T *) (intptr_t) (h))

typedef struct { int type, inited, external; float intensity; img lut; int inW, inH, outW, outH; float matrix[16]; } effect_t;
typedef struct { int inited, w, h; } offscreen_t;

/* warps move pixels rather than change colours, so there is nothing for an intensity to mix */
static int has_intensity(const effect_t *e) { return e->type < 6 || e->type > 10; }

static void run_effect(const effect_t *e, img *m) {
    img orig = img_copy(m);
    if (e->type == 0) lookup(m, &e->lut, 1);
    else legacy(m, e->type);
    double k = has_intensity(e) ? fmin(fmax(e->intensity, 0), 1) : 1;
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t a = orig.px[i], b = m->px[i];
        m->px[i] = argb(A_(a), clamp255(R_(a) + (R_(b) - R_(a)) * k), clamp255(G_(a) + (G_(b) - G_(a)) * k), clamp255(B_(a) + (B_(b) - B_(a)) * k));
    }
    img_free(&orig);
}

FN(jintArray, checkJpegSize)(JNIEnv *env, jclass c, jbyteArray jpeg) {
    int n = (*env)->GetArrayLength(env, jpeg);
    uint8_t *b = malloc(n);
    (*env)->GetByteArrayRegion(env, jpeg, 0, n, (jbyte *) b);
    jintArray out = NULL;
    for (int o = 2; n > 3 && b[0] == 0xFF && b[1] == 0xD8 && o + 9 < n && b[o] == 0xFF;) {
        int marker = b[o + 1], len = b[o + 2] << 8 | b[o + 3];
        if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
            jint size[2] = {b[o + 7] << 8 | b[o + 8], b[o + 5] << 8 | b[o + 6]}; /* width, height */
            out = (*env)->NewIntArray(env, 2);
            (*env)->SetIntArrayRegion(env, out, 0, 2, size);
            break;
        }
        o += 2 + len;
    }
    free(b);
    return out;
}

FN(jlong, effectCreate)(JNIEnv *env, jclass c, jobject owner, jbyteArray source, jint w, jint h) {
    effect_t *e = calloc(1, sizeof *e);
    e->intensity = 1;
    e->lut = img_decode(env, source);
    if (!e->lut.w && (*env)->GetArrayLength(env, source) >= w * h * 4) e->lut = img_from_rgba(env, source, w, h);
    return (jlong) (intptr_t) e;
}
FN(jlong, effectCreateLegacy)(JNIEnv *env, jclass c, jobject owner, jint type, jobject assets) {
    effect_t *e = calloc(1, sizeof *e);
    e->type = type;
    e->intensity = 1;
    return (jlong) (intptr_t) e;
}
FN(jboolean, effectIsInited)(JNIEnv *env, jclass c, jlong h) { return P(h, effect_t)->inited; }
FN(void, effectInit)(JNIEnv *env, jclass c, jlong h, jint type, jboolean external, jboolean legacy) {
    effect_t *e = P(h, effect_t);
    if (legacy) e->type = type;
    e->external = external;
    e->inited = 1;
}
FN(void, effectDestroy)(JNIEnv *env, jclass c, jlong h) { img_free(&P(h, effect_t)->lut); free(P(h, effect_t)); }
FN(jint, effectDrawToFrameBuffer)(JNIEnv *env, jclass c, jlong h, jint tex, jboolean flip) { return tex; }
FN(jint, effectGetProgram)(JNIEnv *env, jclass c, jlong h) { return 0; }
FN(void, effectOnDraw)(JNIEnv *env, jclass c, jlong h, jint tex, jboolean flip) {}
FN(void, effectSetInputSize)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) { P(h, effect_t)->inW = w; P(h, effect_t)->inH = hh; }
FN(void, effectSetOutputSize)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) { P(h, effect_t)->outW = w; P(h, effect_t)->outH = hh; }
FN(void, effectInitFrameBuffer)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) {}
FN(void, effectDestroyFrameBuffer)(JNIEnv *env, jclass c, jlong h) {}
FN(void, effectSetIntensity)(JNIEnv *env, jclass c, jlong h, jfloat k) { P(h, effect_t)->intensity = k; }
FN(jboolean, effectHasIntensity)(JNIEnv *env, jclass c, jlong h) { return has_intensity(P(h, effect_t)); }
FN(void, effectSetTransformMatrix)(JNIEnv *env, jclass c, jlong h, jfloatArray m) {
    if (m) (*env)->GetFloatArrayRegion(env, m, 0, 16, P(h, effect_t)->matrix);
}

FN(jlong, offScreenCreate)(JNIEnv *env, jclass c, jobject owner) { return (jlong) (intptr_t) calloc(1, sizeof(offscreen_t)); }
FN(jboolean, offScreenInit)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) {
    offscreen_t *o = P(h, offscreen_t);
    o->w = w; o->h = hh; o->inited = 1;
    return JNI_TRUE;
}
FN(jboolean, offScreenIsInited)(JNIEnv *env, jclass c, jlong h) { return P(h, offscreen_t)->inited; }
FN(void, offScreenProcessBitmap)(JNIEnv *env, jclass c, jlong h, jobject bmp, jint type, jobject assets) {
    effect_t e = {type, 1, 0, 1};
    img m = img_from_bitmap(env, bmp);
    run_effect(&e, &m);
    img_to_bitmap(env, &m, bmp);
    img_free(&m);
}
static jbyteArray process_jpeg(JNIEnv *env, jbyteArray source, const effect_t *e) {
    img m = img_decode(env, source);
    if (!m.w) return NULL;
    run_effect(e, &m);
    jbyteArray out = img_encode_jpeg(env, &m, 95);
    img_free(&m);
    return out;
}
FN(jbyteArray, offScreenProcessJpeg)(JNIEnv *env, jclass c, jlong h, jbyteArray source, jint type, jobject assets) {
    effect_t e = {type, 1, 0, 1};
    return process_jpeg(env, source, &e);
}
FN(jbyteArray, offScreenProcessJpegByCEffect)(JNIEnv *env, jclass c, jlong h, jbyteArray source, jlong effect) {
    return process_jpeg(env, source, P(effect, effect_t));
}
FN(void, offScreenRelease)(JNIEnv *env, jclass c, jlong h) { free(P(h, offscreen_t)); }
