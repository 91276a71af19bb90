/*
 * Stands in for libmediacv.so, the document and dehaze library behind
 * com.fenvaro.media.resources.MediaCVJava, which is not in the tree. One function per native method
 * MediaCVJava declares, each a plain version of its work:
 *  - quadrilateral detection: the page is the largest bright region (Otsu threshold); its corners
 *    are the region's extreme points (top-left, top-right, bottom-right, bottom-left), returned as
 *    the FrameSet flatbuffer the Java side reads;
 *  - correction: a perspective warp of the quad onto a rectangle, then rotation and mirroring;
 *  - dehaze: the dark-channel prior; colour transfer: channel means and deviations; seamless blend:
 *    a masked mix.
 * Results are image frames (RGBA bytes) the Java side reads through the imageFrame* functions.
 */
#include "img.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_fenvaro_media_resources_MediaCVJava_##name
#define P(h, T) ((T *) (intptr_t) (h))

typedef struct { jobject listener; } detector_t;
typedef struct { double x, y; } pt;

static jlong frame_of(img m) {
    img *f = malloc(sizeof *f);
    *f = m;
    return (jlong) (intptr_t) f;
}

/* ---- rotation (MediaCVJava passes Rotation ordinals: 90, 180, 270, 0) and mirroring ---- */
static img rotate(img s, int ordinal) {
    int deg = ordinal == 0 ? 90 : ordinal == 1 ? 180 : ordinal == 2 ? 270 : 0;
    if (!deg) return s;
    int w = deg == 180 ? s.w : s.h, h = deg == 180 ? s.h : s.w;
    img d = img_new(w, h);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int sx = deg == 90 ? y : deg == 180 ? s.w - 1 - x : s.w - 1 - y;
            int sy = deg == 90 ? s.h - 1 - x : deg == 180 ? s.h - 1 - y : x;
            d.px[y * w + x] = s.px[sy * s.w + sx];
        }
    img_free(&s);
    return d;
}
static void mirror(img *m, int mode) { /* NONE, MIRROR_X, MIRROR_Y, MIRROR_XY */
    img s = img_copy(m);
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            int sx = (mode & 1) ? m->w - 1 - x : x, sy = (mode & 2) ? m->h - 1 - y : y;
            m->px[y * m->w + x] = s.px[sy * m->w + sx];
        }
    img_free(&s);
}

/* ---- detection ---- */
static int detect(const img *m, pt q[4]) {
    int n = m->w * m->h, hist[256] = {0};
    uint8_t *g = malloc(n);
    for (int i = 0; i < n; i++) hist[g[i] = (uint8_t) luma(m->px[i])]++;
    double sum = 0, sumB = 0, best = -1;
    int wB = 0, th = 0;
    for (int i = 0; i < 256; i++) sum += (double) i * hist[i];
    for (int t = 0; t < 256; t++) { /* Otsu: the threshold that best splits dark from bright */
        wB += hist[t];
        if (!wB || wB == n) continue;
        sumB += (double) t * hist[t];
        double mB = sumB / wB, mF = (sum - sumB) / (n - wB), v = (double) wB * (n - wB) * (mB - mF) * (mB - mF);
        if (v > best) { best = v; th = t; }
    }
    /* largest 4-connected bright region */
    int *label = calloc(n, sizeof(int)), *stack = malloc(n * sizeof(int)), bestLabel = 0, bestSize = 0, next = 0;
    for (int i = 0; i < n; i++) {
        if (g[i] <= th || label[i]) continue;
        int top = 0, size = 0;
        label[i] = ++next;
        stack[top++] = i;
        while (top) {
            int p = stack[--top], x = p % m->w, y = p / m->w;
            size++;
            int nb[4] = {x > 0 ? p - 1 : -1, x < m->w - 1 ? p + 1 : -1, y > 0 ? p - m->w : -1, y < m->h - 1 ? p + m->w : -1};
            for (int k = 0; k < 4; k++)
                if (nb[k] >= 0 && g[nb[k]] > th && !label[nb[k]]) { label[nb[k]] = next; stack[top++] = nb[k]; }
        }
        if (size > bestSize) { bestSize = size; bestLabel = next; }
    }
    double inside = 0, outside = 0;
    for (int i = 0; i < n; i++) if (label[i] == bestLabel) inside += g[i]; else outside += g[i];
    int found = bestSize * 20 >= n && bestSize < n && inside / bestSize - outside / (n - bestSize) > 40;
    if (found) {
        double s[4] = {1e18, -1e18, -1e18, 1e18}; /* min x+y, max x-y, max x+y, min x-y */
        for (int i = 0; i < n; i++) {
            if (label[i] != bestLabel) continue;
            double x = i % m->w, y = i / m->w;
            if (x + y < s[0]) { s[0] = x + y; q[0] = (pt) {x, y}; }
            if (x - y > s[1]) { s[1] = x - y; q[1] = (pt) {x, y}; }
            if (x + y > s[2]) { s[2] = x + y; q[2] = (pt) {x, y}; }
            if (x - y < s[3]) { s[3] = x - y; q[3] = (pt) {x, y}; }
        }
    }
    free(g); free(label); free(stack);
    return found;
}

/* FrameSet{index: width, timestamp: height, groups: [FrameGroup{width, height, frames: [FrameInfo{x, y}...]}]},
 * laid out front to back: every offset points forward, every vtable sits before its table. */
static void w32(uint8_t *b, int o, int32_t v) { memcpy(b + o, &v, 4); }
static void w16(uint8_t *b, int o, int16_t v) { memcpy(b + o, &v, 2); }
static int table3(uint8_t *b, int o, int a, int c) { /* vtable + table with two ints and an offset; returns the offset field */
    w16(b, o, 10); w16(b, o + 2, 16); w16(b, o + 4, 4); w16(b, o + 6, 8); w16(b, o + 8, 12);
    w32(b, o + 12, 12); w32(b, o + 16, a); w32(b, o + 20, c);
    return o + 24;
}
static jbyteArray encode(JNIEnv *env, int w, int h, const pt *q, int found) {
    uint8_t b[256] = {0};
    int o = 4;
    w32(b, 0, o + 12);
    int groups = table3(b, o, w, h), vec = groups + 4;
    w32(b, groups, vec - groups);
    w32(b, vec, found);
    o = vec + 4 + 4 * found;
    if (found) {
        w32(b, vec + 4, o + 12 - (vec + 4));
        int frames = table3(b, o, w, h), fvec = frames + 4;
        w32(b, frames, fvec - frames);
        w32(b, fvec, 4);
        o = fvec + 20;
        for (int i = 0; i < 4; i++) {
            w16(b, o, 8); w16(b, o + 2, 12); w16(b, o + 4, 4); w16(b, o + 6, 8);
            w32(b, o + 8, 8); w32(b, o + 12, (int32_t) q[i].x); w32(b, o + 16, (int32_t) q[i].y);
            w32(b, fvec + 4 + 4 * i, o + 8 - (fvec + 4 + 4 * i));
            o += 20;
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, o);
    (*env)->SetByteArrayRegion(env, out, 0, o, (jbyte *) b);
    return out;
}
static int32_t r32(const uint8_t *b, int o) { int32_t v; memcpy(&v, b + o, 4); return v; }
static int16_t r16(const uint8_t *b, int o) { int16_t v; memcpy(&v, b + o, 2); return v; }
static int field(const uint8_t *b, int table, int slot) {
    int vt = table - r32(b, table), vo = 4 + 2 * slot;
    if (vo >= r16(b, vt)) return 0;
    int fo = r16(b, vt + vo);
    return fo ? table + fo : 0;
}
static int entry(const uint8_t *b, int table, int slot, int i) { /* i-th table of a vector field, 0 if none */
    int f = field(b, table, slot);
    if (!f) return 0;
    int vec = f + r32(b, f);
    if (i >= r32(b, vec)) return 0;
    int e = vec + 4 + 4 * i;
    return e + r32(b, e);
}
static int decode(const uint8_t *b, pt q[4]) { /* the first group's four points */
    int group = entry(b, r32(b, 0), 2, 0);
    if (!group) return 0;
    for (int i = 0; i < 4; i++) {
        int p = entry(b, group, 2, i);
        if (!p) return 0;
        int fx = field(b, p, 0), fy = field(b, p, 1);
        q[i] = (pt) {fx ? r32(b, fx) : 0, fy ? r32(b, fy) : 0};
    }
    return 1;
}

/* ---- correction: warp the quad (top-left, top-right, bottom-right, bottom-left) onto a rectangle ---- */
static int solve8(double a[8][9]) {
    for (int c = 0; c < 8; c++) {
        int piv = c;
        for (int r = c + 1; r < 8; r++) if (fabs(a[r][c]) > fabs(a[piv][c])) piv = r;
        if (fabs(a[piv][c]) < 1e-12) return 0;
        for (int k = 0; k < 9; k++) { double t = a[c][k]; a[c][k] = a[piv][k]; a[piv][k] = t; }
        for (int r = 0; r < 8; r++) {
            if (r == c) continue;
            double f = a[r][c] / a[c][c];
            for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
        }
    }
    return 1;
}
static img warp(const img *s, const pt q[4]) {
    double W = fmax(hypot(q[1].x - q[0].x, q[1].y - q[0].y), hypot(q[2].x - q[3].x, q[2].y - q[3].y));
    double H = fmax(hypot(q[3].x - q[0].x, q[3].y - q[0].y), hypot(q[2].x - q[1].x, q[2].y - q[1].y));
    int w = (int) W + 1, h = (int) H + 1;
    pt d[4] = {{0, 0}, {w - 1, 0}, {w - 1, h - 1}, {0, h - 1}};
    double a[8][9];
    for (int i = 0; i < 4; i++) { /* homography from the rectangle d to the quad q */
        double r0[9] = {d[i].x, d[i].y, 1, 0, 0, 0, -d[i].x * q[i].x, -d[i].y * q[i].x, q[i].x};
        double r1[9] = {0, 0, 0, d[i].x, d[i].y, 1, -d[i].x * q[i].y, -d[i].y * q[i].y, q[i].y};
        memcpy(a[2 * i], r0, sizeof r0);
        memcpy(a[2 * i + 1], r1, sizeof r1);
    }
    if (w < 2 || h < 2 || !solve8(a)) return img_copy(s);
    double hm[8];
    for (int i = 0; i < 8; i++) hm[i] = a[i][8] / a[i][i];
    img m = img_new(w, h);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            double z = hm[6] * x + hm[7] * y + 1;
            m.px[y * w + x] = img_sample(s, (hm[0] * x + hm[1] * y + hm[2]) / z, (hm[3] * x + hm[4] * y + hm[5]) / z);
        }
    return m;
}
static jlong correct(JNIEnv *env, img s, jbyteArray buffer, int rotation, int mirrorMode) {
    pt q[4];
    int len = (*env)->GetArrayLength(env, buffer);
    uint8_t *b = calloc(len + 64, 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *) b);
    img m = decode(b, q) ? warp(&s, q) : img_copy(&s);
    free(b);
    img_free(&s);
    m = rotate(m, rotation);
    mirror(&m, mirrorMode);
    return frame_of(m);
}

FN(jbyteArray, detectQuadrilateralsSyncBitmap)(JNIEnv *env, jclass c, jobject bmp) {
    img m = img_from_bitmap(env, bmp);
    pt q[4];
    int found = detect(&m, q);
    jbyteArray out = found ? encode(env, m.w, m.h, q, 1) : NULL;
    img_free(&m);
    return out;
}
FN(jbyteArray, detectQuadrilateralsSync)(JNIEnv *env, jclass c, jbyteArray rgba, jint w, jint h) {
    img m = img_from_rgba(env, rgba, w, h);
    pt q[4];
    int found = detect(&m, q);
    jbyteArray out = found ? encode(env, w, h, q, 1) : NULL;
    img_free(&m);
    return out;
}
FN(jlong, quadrilateralCorrectBitmap)(JNIEnv *env, jclass c, jobject bmp, jbyteArray buffer, jint rotation, jint mirrorMode) {
    return correct(env, img_from_bitmap(env, bmp), buffer, rotation, mirrorMode);
}
FN(jlong, quadrilateralCorrect)(JNIEnv *env, jclass c, jbyteArray rgba, jint w, jint h, jbyteArray buffer) {
    return correct(env, img_from_rgba(env, rgba, w, h), buffer, 3, 0);
}
FN(jlong, quadrilateralDetectorAndCorrectBitmap)(JNIEnv *env, jclass c, jobject bmp) {
    img m = img_from_bitmap(env, bmp);
    pt q[4];
    if (!detect(&m, q)) return frame_of(m);
    img d = warp(&m, q);
    img_free(&m);
    return frame_of(d);
}

/* ---- live detector: frames are handled as they come, so its buffer is never full ---- */
FN(jlong, createQuadrilateralDetector)(JNIEnv *env, jclass c, jobject listener) {
    detector_t *d = malloc(sizeof *d);
    d->listener = (*env)->NewGlobalRef(env, listener);
    return (jlong) (intptr_t) d;
}
FN(void, deleteQuadrilateralDetector)(JNIEnv *env, jclass c, jlong h) {
    (*env)->DeleteGlobalRef(env, P(h, detector_t)->listener);
    free(P(h, detector_t));
}
FN(jboolean, quadrilateralDetectorIsBufferFull)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
static void detect_and_report(JNIEnv *env, jclass c, jlong h, img m, int rotation) {
    m = rotate(m, rotation);
    pt q[4];
    int found = detect(&m, q);
    jbyteArray out = found ? encode(env, m.w, m.h, q, 1) : NULL;
    img_free(&m);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "onQuadrilateralDetected", "(Lcom/fenvaro/media/resources/QuadrilateralDetector;[B)V"),
                                 P(h, detector_t)->listener, out);
}
FN(void, quadrilateralDetectorProcess)(JNIEnv *env, jclass c, jlong h, jbyteArray rgba, jint w, jint hh, jint rotation) {
    detect_and_report(env, c, h, img_from_rgba(env, rgba, w, hh), rotation);
}
FN(void, quadrilateralDetectorProcessBitmap)(JNIEnv *env, jclass c, jlong h, jobject bmp, jint rotation) {
    detect_and_report(env, c, h, img_from_bitmap(env, bmp), rotation);
}

/* the minimum of each window of 2r+1 values (clipped at the ends) along a line of len values, step apart:
   running minima forwards (g) and backwards (h) within blocks of the window's length (van Herk, Gil-Werman) */
static void line_min(const uint8_t *in, uint8_t *out, int len, int step, int r, uint8_t *g, uint8_t *h) {
    int k = 2 * r + 1;
    for (int i = 0; i < len; i++) g[i] = i % k == 0 || in[i * step] < g[i - 1] ? in[i * step] : g[i - 1];
    for (int i = len - 1; i >= 0; i--) h[i] = i % k == k - 1 || i == len - 1 || in[i * step] < h[i + 1] ? in[i * step] : h[i + 1];
    for (int i = 0; i < len; i++) {
        int a = i - r < 0 ? 0 : i - r, b = i + r >= len ? len - 1 : i + r;
        out[i * step] = a / k != b / k ? (h[a] < g[b] ? h[a] : g[b]) : a % k == 0 ? g[b] : h[a];
    }
}

/* ---- dehaze: dark-channel prior (He, Sun, Tang) ---- */
FN(jlong, hazeRemover)(JNIEnv *env, jclass c, jobject bmp) {
    img m = img_from_bitmap(env, bmp);
    int n = m.w * m.h, r = (m.w < m.h ? m.w : m.h) / 50 + 1;
    uint8_t *mn = malloc(n), *dark = malloc(n), *row = malloc(n);
    for (int i = 0; i < n; i++) { uint32_t p = m.px[i]; int v = R_(p) < G_(p) ? R_(p) : G_(p); mn[i] = v < B_(p) ? v : B_(p); }
    /* the minimum over the square, taken along each row and then down each column */
    int longest = m.w > m.h ? m.w : m.h;
    uint8_t *g = malloc(longest), *h = malloc(longest);
    for (int y = 0; y < m.h; y++) line_min(mn + y * m.w, row + y * m.w, m.w, 1, r, g, h);
    for (int x = 0; x < m.w; x++) line_min(row + x, dark + x, m.h, m.w, r, g, h);
    free(g); free(h);
    /* atmospheric light: the brightest pixel among the haziest (highest dark channel) ones */
    int maxDark = 0;
    for (int i = 0; i < n; i++) if (dark[i] > maxDark) maxDark = dark[i];
    double A[3] = {255, 255, 255}, bestL = -1;
    for (int i = 0; i < n; i++)
        if (dark[i] >= maxDark - 2 && luma(m.px[i]) > bestL) { bestL = luma(m.px[i]); A[0] = R_(m.px[i]); A[1] = G_(m.px[i]); A[2] = B_(m.px[i]); }
    double amax = fmax(fmax(fmax(A[0], A[1]), A[2]), 1);
    for (int i = 0; i < n; i++) {
        double t = fmax(1 - 0.95 * dark[i] / amax, 0.1);
        uint32_t p = m.px[i];
        m.px[i] = argb(A_(p), clamp255((R_(p) - A[0]) / t + A[0]), clamp255((G_(p) - A[1]) / t + A[1]), clamp255((B_(p) - A[2]) / t + A[2]));
    }
    free(mn); free(dark); free(row);
    return frame_of(m);
}

/* ---- colour transfer: the target takes the source's channel means and deviations ---- */
static void stats(const img *m, double mean[3], double sd[3]) {
    int n = m->w * m->h;
    for (int ch = 0; ch < 3; ch++) {
        double s = 0, s2 = 0;
        for (int i = 0; i < n; i++) { double v = (m->px[i] >> (16 - 8 * ch)) & 255; s += v; s2 += v * v; }
        mean[ch] = s / n;
        sd[ch] = sqrt(fmax(s2 / n - mean[ch] * mean[ch], 1e-6));
    }
}
FN(jlong, colorTransfer)(JNIEnv *env, jclass c, jobject source, jobject target) {
    img s = img_from_bitmap(env, source), t = img_from_bitmap(env, target);
    double ms[3], ss[3], mt[3], st[3];
    stats(&s, ms, ss);
    stats(&t, mt, st);
    for (int i = 0; i < t.w * t.h; i++) {
        uint32_t p = t.px[i];
        int v[3];
        for (int ch = 0; ch < 3; ch++) v[ch] = clamp255((((p >> (16 - 8 * ch)) & 255) - mt[ch]) * ss[ch] / st[ch] + ms[ch]);
        t.px[i] = argb(A_(p), v[0], v[1], v[2]);
    }
    img_free(&s);
    return frame_of(t);
}

/* ---- seamless blend: the source is mixed into the destination bitmap where the mask is set ---- */
FN(jboolean, seamlessBlend)(JNIEnv *env, jclass c, jobject src, jobject dst, jfloat opacity, jobject mask, jobject callback) {
    img s = img_from_bitmap(env, src), d = img_from_bitmap(env, dst), k = img_from_bitmap(env, mask);
    int ok = s.w == d.w && s.h == d.h && k.w == d.w && k.h == d.h;
    if (ok) {
        for (int i = 0; i < d.w * d.h; i++) {
            double w = (A_(k.px[i]) < 255 ? A_(k.px[i]) : luma(k.px[i])) / 255.0 * opacity;
            uint32_t a = d.px[i], b = s.px[i];
            d.px[i] = argb(A_(a), clamp255(R_(a) + (R_(b) - R_(a)) * w), clamp255(G_(a) + (G_(b) - G_(a)) * w), clamp255(B_(a) + (B_(b) - B_(a)) * w));
        }
        img_to_bitmap(env, &d, dst);
    }
    img_free(&s); img_free(&d); img_free(&k);
    return ok;
}

/* ---- image frames ---- */
FN(jbyteArray, imageFrameGetBuffer)(JNIEnv *env, jclass c, jlong h) { return img_to_rgba(env, P(h, img)); }
FN(jint, imageFrameGetWidth)(JNIEnv *env, jclass c, jlong h) { return P(h, img)->w; }
FN(jint, imageFrameGetHeight)(JNIEnv *env, jclass c, jlong h) { return P(h, img)->h; }
FN(void, deleteImageFrame)(JNIEnv *env, jclass c, jlong h) { img_free(P(h, img)); free(P(h, img)); }
