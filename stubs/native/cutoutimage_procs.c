/*
 * Stands in for libcutoutimage-procs.so, which the cutout views (com.fenvaro.cutout.view.AlgorithmView,
 * DetailView) load and which is not in the tree. One function per native method they declare, each a
 * plain masked operation on the bitmaps: a mask's alpha (or, when it is opaque, its brightness)
 * says which pixels belong to the cut-out. They return 0 when done, -1 when the sizes differ.
 */
#include "fx.h"

static double weight(uint32_t mask) { return (A_(mask) < 255 ? A_(mask) : luma(mask)) / 255.0; }

/* editBitmap keeps its pixels inside the shape (cutoutBitmap) and is cleared outside it */
JNIEXPORT jint JNICALL Java_com_fenvaro_cutout_view_AlgorithmView_nativeCutoutShape(JNIEnv *env, jobject self, jobject shape, jobject edit, jint w, jint h) {
    img s = img_from_bitmap(env, shape), e = img_from_bitmap(env, edit);
    int ok = s.w == e.w && s.h == e.h;
    if (ok) {
        for (int i = 0; i < e.w * e.h; i++) e.px[i] = (e.px[i] & 0xffffffu) | ((uint32_t) clamp255(A_(e.px[i]) * weight(s.px[i])) << 24);
        img_to_bitmap(env, &e, edit);
    }
    img_free(&s); img_free(&e);
    return ok ? 0 : -1;
}

/* source's alpha becomes the mask's */
JNIEXPORT jint JNICALL Java_com_fenvaro_cutout_view_DetailView_nativeApplyAiMask(JNIEnv *env, jobject self, jobject source, jobject mask, jint w, jint h) {
    img s = img_from_bitmap(env, source), m = img_from_bitmap(env, mask);
    int ok = s.w == m.w && s.h == m.h;
    if (ok) {
        for (int i = 0; i < s.w * s.h; i++) s.px[i] = (s.px[i] & 0xffffffu) | ((uint32_t) clamp255(255 * weight(m.px[i])) << 24);
        img_to_bitmap(env, &s, source);
    }
    img_free(&s); img_free(&m);
    return ok ? 0 : -1;
}

/* target = source, lightened or darkened by light (-100..100) inside the selection when applyFilter */
JNIEXPORT jint JNICALL Java_com_fenvaro_cutout_view_DetailView_nativeApplyFilterPreview(JNIEnv *env, jobject self, jobject source, jobject selection, jobject target,
                                                                                      jint light, jint filterParam, jint applyFilter) {
    img s = img_from_bitmap(env, source), sel = img_from_bitmap(env, selection), t = img_from_bitmap(env, target);
    int ok = s.w == t.w && s.h == t.h && sel.w == s.w && sel.h == s.h;
    if (ok) {
        for (int i = 0; i < s.w * s.h; i++) {
            uint32_t c = s.px[i];
            double d = applyFilter ? weight(sel.px[i]) * light * 2.55 : 0;
            t.px[i] = argb(A_(c), clamp255(R_(c) + d), clamp255(G_(c) + d), clamp255(B_(c) + d));
        }
        img_to_bitmap(env, &t, target);
    }
    img_free(&s); img_free(&sel); img_free(&t);
    return ok ? 0 : -1;
}

/* target keeps source's pixels where its own alpha (the lasso) is set, with a legacy effect (filterType) on them */
JNIEXPORT jint JNICALL Java_com_fenvaro_cutout_view_DetailView_nativeLasso(JNIEnv *env, jobject self, jobject source, jobject target, jint filterType, jint paramValue) {
    img s = img_from_bitmap(env, source), t = img_from_bitmap(env, target);
    int ok = s.w == t.w && s.h == t.h;
    if (ok) {
        legacy(&s, filterType);
        for (int i = 0; i < s.w * s.h; i++) t.px[i] = (s.px[i] & 0xffffffu) | (t.px[i] & 0xff000000u);
        img_to_bitmap(env, &t, target);
    }
    img_free(&s); img_free(&t);
    return ok ? 0 : -1;
}
