/*
 * Stand-in for libcutoutimage-procs, the cutout views' native library (com.fenvaro.cutout.view
 * DetailView and AlgorithmView), which is not in the tree. Each call does a plain version of the
 * pixel work its name says, on the CPU; masks are alpha (opaque = kept).
 */
#include "img.h"

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_fenvaro_cutout_view_##cls##_##name

/* target = source where the selection is opaque (applyFilter on), else the source as it is */
FN(jint, DetailView, nativeApplyFilterPreview)(JNIEnv *env, jobject o, jobject source, jobject selection,
        jobject target, jint light, jint filterParam, jint applyFilter) {
    img s = img_from_bitmap(env, source), m = img_from_bitmap(env, selection);
    if (applyFilter && m.w == s.w && m.h == s.h)
        for (int i = 0; i < s.w * s.h; i++) s.px[i] = (s.px[i] & 0xffffff) | ((uint32_t) (A_(s.px[i]) * A_(m.px[i]) / 255) << 24);
    img_to_bitmap(env, &s, target);
    img_free(&s); img_free(&m);
    return 0;
}

/* the subject: pixels that stand out from the mean colour of the picture's border */
FN(jint, DetailView, nativeApplyAiMask)(JNIEnv *env, jobject o, jobject source, jobject mask, jint w, jint h) {
    img s = img_from_bitmap(env, source);
    double r = 0, g = 0, b = 0; int n = 0;
    for (int y = 0; y < s.h; y++)
        for (int x = 0; x < s.w; x++)
            if (x == 0 || y == 0 || x == s.w - 1 || y == s.h - 1) {
                uint32_t c = s.px[y * s.w + x]; r += R_(c); g += G_(c); b += B_(c); n++;
            }
    if (n) { r /= n; g /= n; b /= n; }
    int kept = 0;
    img m = img_new(s.w, s.h);
    for (int i = 0; i < s.w * s.h; i++) {
        uint32_t c = s.px[i];
        double d = fabs(R_(c) - r) + fabs(G_(c) - g) + fabs(B_(c) - b);
        m.px[i] = d > 60 ? 0xffffffffu : 0;
        kept += d > 60;
    }
    img_to_bitmap(env, &m, mask);
    img_free(&s); img_free(&m);
    return kept;
}

/* target's alpha is the lasso's mask: target = source kept where the mask is */
FN(jint, DetailView, nativeLasso)(JNIEnv *env, jobject o, jobject source, jobject target, jint filterType, jint paramValue) {
    img s = img_from_bitmap(env, source), t = img_from_bitmap(env, target);
    if (t.w == s.w && t.h == s.h)
        for (int i = 0; i < s.w * s.h; i++) t.px[i] = (s.px[i] & 0xffffff) | ((uint32_t) (A_(s.px[i]) * A_(t.px[i]) / 255) << 24);
    img_to_bitmap(env, &t, target);
    img_free(&s); img_free(&t);
    return 0;
}

/* editBitmap keeps its pixels only where the cutout is opaque */
FN(jint, AlgorithmView, nativeCutoutShape)(JNIEnv *env, jobject o, jobject cutout, jobject edit, jint w, jint h) {
    img c = img_from_bitmap(env, cutout), e = img_from_bitmap(env, edit);
    if (c.w == e.w && c.h == e.h)
        for (int i = 0; i < e.w * e.h; i++) e.px[i] = (e.px[i] & 0xffffff) | ((uint32_t) (A_(e.px[i]) * A_(c.px[i]) / 255) << 24);
    img_to_bitmap(env, &e, edit);
    img_free(&c); img_free(&e);
    return 0;
}
