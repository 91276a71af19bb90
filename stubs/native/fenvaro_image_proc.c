/*
 * Stands in for libfenvaro_image_proc.so, the GPU image library behind
 * com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge, which is not in the tree. One function per
 * native method the bridge declares. There is no GPU here: a processor runs its algorithm chain on
 * the CPU, each algorithm a plain version of what its name and parameters say (colour matrix, curves,
 * blur, lookup table, masks from the alpha channel...), and hands the result to its output through
 * the bridge's callbacks at once. Textures are kept by the GPU-memory stand-in (stub.gpu.Textures);
 * what only GL could do (draw on a Surface, read the camera's external texture) is left plain.
 */
#include <stdarg.h>
#include "fx.h"

enum { K_FRAME = 1, K_ALGO, K_PROC, K_IMGOUT, K_TEXOUT, K_TEXFRAME, K_EXTCONV, K_SURFCONV, K_CACO };

typedef struct { int kind; jobject ref; } out_t;                 /* ImageDataOutput / TextureDataOutput */
typedef struct { int kind; img im; } frame_t;                    /* ImageFrame */
typedef struct { int kind; int tex, w, h, owns; jobject ref; } texframe_t; /* TextureFrame2 (ref: wrapper) */
typedef struct { char name[40]; double f; jlong l; unsigned char *bytes; } param_t;
typedef struct { int kind; jlong type; param_t p[16]; int np; int valid; jobject ref; } algo_t;
typedef struct proc_s {
    int kind; jobject ref; out_t *out; algo_t *chain[64]; int n; int stream, canOutput;
    img last; texframe_t *lastOut; struct proc_s *next;
} proc_t;
typedef struct { int kind; jobject ref; int tex, w, h, flip, rotation; float matrix[16]; } extconv_t;
typedef struct { int kind; int ids[8]; int n; int w, h, flip; } surfconv_t;
typedef struct { int kind; out_t *out; } caco_t;

static proc_t *procs;

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_fenvaro_media_matrix_proc_GpuImageProcNativeBridge_##name
#define P(h, T) ((T *) (intptr_t) (h))

static void callback(JNIEnv *env, jclass c, const char *name, const char *sig, ...) {
    va_list ap;
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, c, (*env)->GetStaticMethodID(env, c, name, sig), ap);
    va_end(ap);
}

/* ---- parameters ---- */
static param_t *pget(algo_t *a, const char *name) {
    for (int i = 0; i < a->np; i++) if (!strcmp(a->p[i].name, name)) return &a->p[i];
    if (a->np == 16) return NULL;
    param_t *p = &a->p[a->np++];
    memset(p, 0, sizeof *p);
    strncpy(p->name, name, sizeof p->name - 1);
    p->f = NAN;
    return p;
}
static param_t *pfind(algo_t *a, const char *name) {
    for (int i = 0; i < a->np; i++) if (!strcmp(a->p[i].name, name)) return &a->p[i];
    return NULL;
}
static double pf(algo_t *a, const char *name, double def) {
    param_t *p = pfind(a, name);
    return p && !isnan(p->f) ? p->f : def;
}
static jlong pl(algo_t *a, const char *name) {
    param_t *p = pfind(a, name);
    return p ? p->l : 0;
}
static double unit(double v) { return fabs(v) > 1 ? v / 100 : v; } /* a slider value in -1..1 or -100..100 */

/* ---- algorithms ---- */
static void f_shadows(double *v, void *p) {
    algo_t *a = p;
    double sh = pf(a, "shadows", 0), hi = pf(a, "highlights", 1);
    double l = (0.3 * v[0] + 0.59 * v[1] + 0.11 * v[2]) / 255;
    if (l <= 0) return;
    double s = fmin(fmax(pow(l, 1 / (sh + 1)) - 0.76 * pow(l, 2 / (sh + 1)) - l, 0), 1);
    double h = fmin(fmax(1 - (pow(1 - l, 1 / (2 - hi)) - 0.8 * pow(1 - l, 2 / (2 - hi))) - l, -1), 0);
    for (int i = 0; i < 3; i++) v[i] = (l + s + h) * v[i] / l;
}
static void apply(algo_t *a, img *m) {
    int mn = m->w < m->h ? m->w : m->h;
    switch (a->type) {
        case 1: g_k = pow(2, pf(a, "exposure", 0)); each_pixel_rgb(m, f_exposure, a); break;
        case 2: g_k = pf(a, "contrast", 1); each_pixel_rgb(m, f_contrast, a); break;
        case 3: g_k = pf(a, "saturation", 1); each_pixel_rgb(m, f_saturation, a); break;
        case 4: g_k = pf(a, "vibrance", 0); each_pixel_rgb(m, f_vibrance, a); break;
        case 5: g_k = pf(a, "brightness", 0); each_pixel_rgb(m, f_brightness, a); break;
        case 6: each_pixel_rgb(m, f_shadows, a); break;
        case 7: g_k = pf(a, "hueAdjust", 0) * M_PI / 180; each_pixel_rgb(m, f_hue, a); break;
        case 8: { double t = pf(a, "temperature", 0); g_k = t / (1 + fabs(t)); each_pixel_rgb(m, f_temperature, a); break; }
        case 9: sharpen(m, pf(a, "sharpness", 0), 1); break;
        case 13: {
            const char *names[3] = {"red_gradient", "green_gradient", "blue_gradient"};
            for (int ch = 0; ch < 3; ch++) {
                param_t *p = pfind(a, names[ch]);
                if (!p || !p->bytes) continue;
                for (int i = 0; i < m->w * m->h; i++) {
                    int sh = 16 - 8 * ch;
                    m->px[i] = (m->px[i] & ~(0xffu << sh)) | ((uint32_t) p->bytes[(m->px[i] >> sh) & 255] << sh);
                }
            }
            break;
        }
        case 15: g_k = fmin(fmax(unit(pf(a, "intensity", 0)), 0), 1); each_pixel_rgb(m, f_gray, a); break;
        case 17: {
            double amount = unit(pf(a, "grain_amount", 0)), size = pf(a, "grain_size", 1);
            int blk = size < 1 ? 1 : (int) size;
            for (int y = 0; y < m->h; y++)
                for (int x = 0; x < m->w; x++) {
                    uint32_t hsh = (uint32_t) (x / blk) * 73856093u ^ (uint32_t) (y / blk) * 19349663u;
                    hsh = (hsh ^ (hsh >> 13)) * 1274126177u;
                    double n = ((hsh >> 8) & 255) / 127.5 - 1, d = n * amount * 64;
                    uint32_t c = m->px[y * m->w + x];
                    m->px[y * m->w + x] = argb(A_(c), clamp255(R_(c) + d), clamp255(G_(c) + d), clamp255(B_(c) + d));
                }
            break;
        }
        case 18: {
            int deg = ((int) pf(a, "rotation", 0) % 360 + 360) % 360;
            if (deg % 90 || !deg) break;
            img s = *m;
            int w = deg == 180 ? s.w : s.h, h = deg == 180 ? s.h : s.w;
            img d = img_new(w, h);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int sx = deg == 90 ? y : deg == 180 ? s.w - 1 - x : s.w - 1 - y;
                    int sy = deg == 90 ? s.h - 1 - x : deg == 180 ? s.h - 1 - y : x;
                    d.px[y * w + x] = s.px[sy * s.w + sx];
                }
            img_free(m);
            *m = d;
            break;
        }
        case 19: {
            int horizontal = pf(a, "is_horizontal", 1) != 0;
            img s = img_copy(m);
            for (int y = 0; y < m->h; y++)
                for (int x = 0; x < m->w; x++)
                    m->px[y * m->w + x] = horizontal ? s.px[y * m->w + m->w - 1 - x] : s.px[(m->h - 1 - y) * m->w + x];
            img_free(&s);
            break;
        }
        case 20: {
            frame_t *f = P(pl(a, "src_image_frame"), frame_t);
            if (!f || !f->im.w) break;
            for (int y = 0; y < m->h; y++)
                for (int x = 0; x < m->w; x++) {
                    uint32_t o = f->im.px[(y * f->im.h / m->h) * f->im.w + x * f->im.w / m->w], c = m->px[y * m->w + x];
                    double k = A_(o) / 255.0;
                    m->px[y * m->w + x] = argb(A_(c), clamp255(R_(c) + (R_(o) - R_(c)) * k), clamp255(G_(c) + (G_(o) - G_(c)) * k), clamp255(B_(c) + (B_(o) - B_(c)) * k));
                }
            break;
        }
        case 21: sharpen(m, pf(a, "is_ldr", 0) != 0 ? -0.4 : 0.6, mn / 50 > 2 ? mn / 50 : 2); break;
        case 22: {
            double s = pf(a, "mosaic", 0);
            int blk = s < 1 ? (int) (s * mn) : (int) s;
            if (blk < 2) break;
            for (int by = 0; by < m->h; by += blk)
                for (int bx = 0; bx < m->w; bx += blk) {
                    long r = 0, g = 0, b = 0, n = 0;
                    for (int y = by; y < by + blk && y < m->h; y++)
                        for (int x = bx; x < bx + blk && x < m->w; x++) { uint32_t c = m->px[y * m->w + x]; r += R_(c); g += G_(c); b += B_(c); n++; }
                    for (int y = by; y < by + blk && y < m->h; y++)
                        for (int x = bx; x < bx + blk && x < m->w; x++) m->px[y * m->w + x] = argb(A_(m->px[y * m->w + x]), r / n, g / n, b / n);
                }
            break;
        }
        case 23: vignette(m, pf(a, "radius", 0.5), fmin(unit(pf(a, "strength", 0)), 1)); break;
        case 24: {
            double x = pf(a, "wBalanceX", -1), y = pf(a, "wBalanceY", -1);
            if (x < 0 || y < 0) break;
            int px = x <= 1 ? (int) (x * (m->w - 1)) : (int) x, py = y <= 1 ? (int) (y * (m->h - 1)) : (int) y;
            if (px >= m->w || py >= m->h) break;
            uint32_t c = m->px[py * m->w + px];
            double avg = (R_(c) + G_(c) + B_(c)) / 3.0;
            matrix_pixels(m, avg / fmax(R_(c), 1), 0, 0, 0, avg / fmax(G_(c), 1), 0, 0, 0, avg / fmax(B_(c), 1));
            break;
        }
        case 65284: {
            frame_t *f = P(pl(a, "lut_frame"), frame_t);
            if (f && f->im.w) lookup(m, &f->im, pf(a, "intensity", 1));
            break;
        }
        case 16776961: case 16776963: {
            if (!has_mask(m)) break; /* no mask in the frame: there is no background to tell apart */
            int mode = a->type == 16776963 ? (int) pf(a, "portrait_mode", 0) : 0;
            double k = a->type == 16776963 ? fmax(unit(pf(a, "intensity", 1)), 0.2) : 1;
            img bg = img_copy(m);
            if (mode == 0) img_blur(&bg, (int) (k * mn / 25) > 2 ? (int) (k * mn / 25) : 2);
            else if (mode == 1) { g_k = 0.15; each_pixel_rgb(&bg, f_exposure, a); }
            else { g_k = 1; each_pixel_rgb(&bg, f_gray, a); g_k = mode == 2 ? 0.6 : 1; each_pixel_rgb(&bg, f_exposure, a); if (mode == 3) { g_k = 0.5; each_pixel_rgb(&bg, f_whiten, a); } }
            mix_by_alpha(m, &bg);
            img_free(&bg);
            break;
        }
        case 16776962: {
            double k = unit(pf(a, "intensity", 0));
            if (k <= 0) break;
            double tx = pf(a, "touch_x", -1), ty = pf(a, "touch_y", -1), lens = pf(a, "lens_radius", 0.2), grad = pf(a, "gradient_radius", 0.2);
            double cx = tx < 0 ? m->w / 2.0 : tx <= 1 ? tx * m->w : tx, cy = ty < 0 ? m->h / 2.0 : ty <= 1 ? ty * m->h : ty;
            if (lens <= 1) lens *= mn;
            if (grad <= 1) grad *= mn;
            img bg = img_copy(m);
            img_blur(&bg, (int) (k * mn / 30) > 1 ? (int) (k * mn / 30) : 1);
            for (int y = 0; y < m->h; y++)
                for (int x = 0; x < m->w; x++) {
                    double d = sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)), t = (d - lens) / fmax(grad, 1);
                    t = t < 0 ? 0 : t > 1 ? 1 : t; /* 0 inside the lens circle, 1 past its gradient ring */
                    uint32_t c = m->px[y * m->w + x], b = bg.px[y * m->w + x];
                    m->px[y * m->w + x] = argb(A_(c), clamp255(R_(c) + (R_(b) - R_(c)) * t), clamp255(G_(c) + (G_(b) - G_(c)) * t), clamp255(B_(c) + (B_(b) - B_(c)) * t));
                }
            img_free(&bg);
            break;
        }
        case 16776964: smooth_skin(m, pf(a, "smooth_intensity", 0)); break;
        case 16776965:
            smooth_skin(m, pf(a, "skin_smooth_intensity", 0));
            g_k = fmin(pf(a, "skin_color_intensity", 0), 1) * 0.3; each_pixel_rgb(m, f_whiten, a);
            break;
        case 16776966: g_k = fmin(fmax(unit(pf(a, "intensity", 0)), 0), 1) * 0.6; each_pixel_rgb(m, f_fog, a); break;
        case 4294967041LL:
            if (pf(a, "use_sketch", 1) != 0) sketch(m, pf(a, "stroke_intensity", 0.5), pf(a, "color_sketch", 0) != 0);
            break;
        case 4294967042LL: legacy(m, pl(a, "type_id")); break;
    }
}

/* ---- processor ---- */
static void deliver(JNIEnv *env, jclass c, proc_t *p, img *m) {
    if (!p->out) return;
    if (p->out->kind == K_IMGOUT) {
        callback(env, c, "onImageAvailable", "(Lcom/fenvaro/media/matrix/proc/output/ImageDataOutput;[BII)V", p->out->ref, img_to_rgba(env, m), m->w, m->h);
    } else {
        if (p->lastOut) { img_delete_texture(env, p->lastOut->tex); free(p->lastOut); }
        texframe_t *f = calloc(1, sizeof *f);
        *f = (texframe_t) {K_TEXFRAME, img_new_texture(env, m), m->w, m->h, 0, NULL};
        p->lastOut = f;
        callback(env, c, "onTextureAvailable", "(Lcom/fenvaro/media/matrix/proc/output/TextureDataOutput;JIII)V", p->out->ref, (jlong) (intptr_t) f, f->tex, f->w, f->h);
    }
}
static void run(JNIEnv *env, jclass c, proc_t *p) {
    if (!p->canOutput || !p->last.w) return;
    img m = img_copy(&p->last);
    for (int i = 0; i < p->n; i++) apply(p->chain[i], &m);
    deliver(env, c, p, &m);
    img_free(&m);
}
static void set_last(proc_t *p, img m) {
    img_free(&p->last);
    p->last = m;
}
/* a parameter or the chain changed: a processor that is not streaming renders its last picture again */
static void refresh_algo(JNIEnv *env, jclass c, algo_t *a) {
    for (proc_t *p = procs; p; p = p->next)
        for (int i = 0; i < p->n; i++)
            if (p->chain[i] == a && !p->stream) { run(env, c, p); break; }
}

FN(jlong, createGpuImageProc)(JNIEnv *env, jclass c, jlong parent, jstring name, jobject proc) {
    proc_t *p = calloc(1, sizeof *p);
    p->kind = K_PROC; p->ref = (*env)->NewGlobalRef(env, proc); p->canOutput = 1;
    p->next = procs; procs = p;
    callback(env, c, "onGpuImageProcGlPrepared", "(Lcom/fenvaro/media/matrix/proc/GpuImageProc;)V", proc);
    return (jlong) (intptr_t) p;
}
FN(void, releaseGpuImageProc)(JNIEnv *env, jclass c, jlong h) {
    proc_t *p = P(h, proc_t);
    for (proc_t **q = &procs; *q; q = &(*q)->next) if (*q == p) { *q = p->next; break; }
    callback(env, c, "onGpuImageProcGlReleased", "(Lcom/fenvaro/media/matrix/proc/GpuImageProc;)V", p->ref);
    (*env)->DeleteGlobalRef(env, p->ref);
    img_free(&p->last);
    if (p->lastOut) { img_delete_texture(env, p->lastOut->tex); free(p->lastOut); }
    free(p);
}
FN(jlong, getGpuImageProcGlContext)(JNIEnv *env, jclass c, jlong h) { return h; }
FN(void, setGpuImageProcDataOutput)(JNIEnv *env, jclass c, jlong h, jlong out) { P(h, proc_t)->out = P(out, out_t); }
FN(void, setGpuImageProcIsStreamMode)(JNIEnv *env, jclass c, jlong h, jboolean b) { P(h, proc_t)->stream = b; }
FN(void, setGpuImageProcIsCanOutput)(JNIEnv *env, jclass c, jlong h, jboolean b) {
    proc_t *p = P(h, proc_t);
    int was = p->canOutput;
    p->canOutput = b;
    if (b && !was && !p->stream) run(env, c, p);
}
FN(void, addAlgorithm)(JNIEnv *env, jclass c, jlong h, jlong ah) {
    proc_t *p = P(h, proc_t);
    algo_t *a = P(ah, algo_t);
    for (int i = 0; i < p->n; i++) if (p->chain[i] == a) return;
    if (a->valid && p->n < 64) p->chain[p->n++] = a;
}
FN(void, removeAlgorithm)(JNIEnv *env, jclass c, jlong h, jlong ah) {
    proc_t *p = P(h, proc_t);
    for (int i = 0; i < p->n; i++)
        if (p->chain[i] == P(ah, algo_t)) { memmove(&p->chain[i], &p->chain[i + 1], (p->n - i - 1) * sizeof(algo_t *)); p->n--; break; }
}
FN(jboolean, applyGpuImageProcBitmap)(JNIEnv *env, jclass c, jlong h, jobject bmp) {
    proc_t *p = P(h, proc_t);
    img m = img_from_bitmap(env, bmp);
    int w = m.w, hh = m.h;
    for (int i = 0; i < p->n; i++) apply(p->chain[i], &m);
    int same = m.w == w && m.h == hh;
    if (same) img_to_bitmap(env, &m, bmp);
    img_free(&m);
    return same;
}
FN(void, sendGpuImageProcBitmap)(JNIEnv *env, jclass c, jlong h, jobject bmp) {
    set_last(P(h, proc_t), img_from_bitmap(env, bmp));
    run(env, c, P(h, proc_t));
}
FN(void, sendGpuImageProcByteArray)(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint w, jint hh, jint fmt) {
    set_last(P(h, proc_t), img_from_rgba(env, data, w, hh));
    run(env, c, P(h, proc_t));
}
FN(void, sendGpuImageProcImageFrame)(JNIEnv *env, jclass c, jlong h, jlong fh) {
    set_last(P(h, proc_t), img_copy(&P(fh, frame_t)->im));
    run(env, c, P(h, proc_t));
}
FN(void, sendGpuImageProcFrame)(JNIEnv *env, jclass c, jlong h, jlong fh) {
    texframe_t *f = P(fh, texframe_t);
    img m = img_from_texture(env, f->tex, f->w, f->h);
    if (m.w) { set_last(P(h, proc_t), m); run(env, c, P(h, proc_t)); }
    /* the processor is done with a wrapped frame: its owner gets it back */
    if (f->ref) callback(env, c, "onTextureFrameWrapperReleased", "(Ljava/lang/ref/SoftReference;)V", f->ref);
}

/* ---- algorithms and parameters ---- */
FN(jlong, createAlgorithm)(JNIEnv *env, jclass c, jlong type, jobject obj) {
    algo_t *a = calloc(1, sizeof *a);
    a->kind = K_ALGO; a->type = type; a->valid = 1; a->ref = (*env)->NewWeakGlobalRef(env, obj);
    return (jlong) (intptr_t) a;
}
FN(void, invalidateAlgorithm)(JNIEnv *env, jclass c, jlong h) {
    algo_t *a = P(h, algo_t);
    a->valid = 0;
    for (proc_t *p = procs; p; p = p->next) Java_com_fenvaro_media_matrix_proc_GpuImageProcNativeBridge_removeAlgorithm(env, c, (jlong) (intptr_t) p, h);
    callback(env, c, "onAlgorithmReleased", "(Lcom/fenvaro/media/matrix/proc/algorithms/Algorithm;)V", a->ref);
}
FN(jlong, getParameter)(JNIEnv *env, jclass c, jlong h) { return h; }
static param_t *param(JNIEnv *env, jlong h, jstring name) {
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    param_t *p = pget(P(h, algo_t), s);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return p;
}
FN(void, setParameterFloat)(JNIEnv *env, jclass c, jlong h, jstring n, jfloat v) { param_t *p = param(env, h, n); if (p) p->f = v; refresh_algo(env, c, P(h, algo_t)); }
FN(void, setParameterInt)(JNIEnv *env, jclass c, jlong h, jstring n, jint v) { param_t *p = param(env, h, n); if (p) p->f = v; refresh_algo(env, c, P(h, algo_t)); }
FN(void, setParameterBoolean)(JNIEnv *env, jclass c, jlong h, jstring n, jboolean v) { param_t *p = param(env, h, n); if (p) p->f = v; refresh_algo(env, c, P(h, algo_t)); }
FN(void, setParameterLong)(JNIEnv *env, jclass c, jlong h, jstring n, jlong v) { param_t *p = param(env, h, n); if (p) { p->l = v; p->f = (double) v; } refresh_algo(env, c, P(h, algo_t)); }
FN(void, setParameterByteArray)(JNIEnv *env, jclass c, jlong h, jstring n, jbyteArray v) {
    param_t *p = param(env, h, n);
    if (!p) return;
    free(p->bytes);
    p->bytes = NULL;
    if (v) {
        int len = (*env)->GetArrayLength(env, v);
        p->bytes = calloc(256, 1);
        (*env)->GetByteArrayRegion(env, v, 0, len < 256 ? len : 256, (jbyte *) p->bytes);
    }
    refresh_algo(env, c, P(h, algo_t));
}
FN(void, setParameterBitmap)(JNIEnv *env, jclass c, jlong h, jstring n, jobject bmp) {
    param_t *p = param(env, h, n);
    frame_t *f = calloc(1, sizeof *f);
    f->kind = K_FRAME; f->im = img_from_bitmap(env, bmp);
    if (p) p->l = (jlong) (intptr_t) f;
    refresh_algo(env, c, P(h, algo_t));
}

/* ---- frames and outputs ---- */
static jlong new_frame(img m) {
    if (!m.w) return 0;
    frame_t *f = calloc(1, sizeof *f);
    f->kind = K_FRAME; f->im = m;
    return (jlong) (intptr_t) f;
}
FN(jlong, createImageFrameFromBitmap)(JNIEnv *env, jclass c, jobject bmp) { return new_frame(img_from_bitmap(env, bmp)); }
FN(jlong, createImageFrameFromBlob)(JNIEnv *env, jclass c, jbyteArray blob) { return new_frame(img_decode(env, blob)); }
FN(jint, getImageFrameWidth)(JNIEnv *env, jclass c, jlong h) { return h ? P(h, frame_t)->im.w : 0; }
FN(jint, getImageFrameHeight)(JNIEnv *env, jclass c, jlong h) { return h ? P(h, frame_t)->im.h : 0; }
FN(void, releaseImageFrame)(JNIEnv *env, jclass c, jlong h) { if (h) { img_free(&P(h, frame_t)->im); free(P(h, frame_t)); } }
static jlong new_out(JNIEnv *env, int kind, jobject o) {
    out_t *out = calloc(1, sizeof *out);
    out->kind = kind; out->ref = (*env)->NewGlobalRef(env, o);
    return (jlong) (intptr_t) out;
}
FN(jlong, createImageDataOutput)(JNIEnv *env, jclass c, jobject o) { return new_out(env, K_IMGOUT, o); }
FN(jlong, createTextureDataOutput)(JNIEnv *env, jclass c, jobject o) { return new_out(env, K_TEXOUT, o); }
FN(jlong, createTextureFrameWrapper)(JNIEnv *env, jclass c, jobject ref, jint tex, jint w, jint h) {
    texframe_t *f = calloc(1, sizeof *f);
    *f = (texframe_t) {K_TEXFRAME, tex, w, h, 0, (*env)->NewGlobalRef(env, ref)};
    return (jlong) (intptr_t) f;
}
FN(void, releaseTextureFrameWrapper)(JNIEnv *env, jclass c, jlong h) {
    texframe_t *f = P(h, texframe_t);
    if (f->ref) (*env)->DeleteGlobalRef(env, f->ref);
    free(f);
}
/* frames a processor outputs stay its own until it outputs the next one */
FN(void, releaseTextureFrame)(JNIEnv *env, jclass c, jlong h) {}
FN(void, setTextureFrameLandmarks)(JNIEnv *env, jclass c, jlong h, jfloatArray landmarks) {}
FN(jbyteArray, rgbaEncodeTojpeg)(JNIEnv *env, jclass c, jbyteArray rgba, jint w, jint h) {
    img m = img_from_rgba(env, rgba, w, h);
    jbyteArray out = img_encode_jpeg(env, &m, 95);
    img_free(&m);
    return out;
}

/* ---- copy-and-cache buffer: copies each frame into a texture of its own for its output ---- */
FN(jlong, createCACOTextureBuffer)(JNIEnv *env, jclass c, jlong parent, jstring name) {
    caco_t *b = calloc(1, sizeof *b);
    b->kind = K_CACO;
    return (jlong) (intptr_t) b;
}
FN(void, setCACOTextureBufferDataOutput)(JNIEnv *env, jclass c, jlong h, jlong out) { P(h, caco_t)->out = P(out, out_t); }
FN(void, sendCACOTextureBufferFrame)(JNIEnv *env, jclass c, jlong h, jlong fh) {
    texframe_t *f = P(fh, texframe_t);
    img m = img_from_texture(env, f->tex, f->w, f->h);
    if (m.w && P(h, caco_t)->out) {
        texframe_t *copy = calloc(1, sizeof *copy);
        *copy = (texframe_t) {K_TEXFRAME, img_new_texture(env, &m), m.w, m.h, 1, NULL};
        callback(env, c, "onTextureAvailable", "(Lcom/fenvaro/media/matrix/proc/output/TextureDataOutput;JIII)V", P(h, caco_t)->out->ref, (jlong) (intptr_t) copy, copy->tex, copy->w, copy->h);
    }
    img_free(&m);
    if (f->ref) callback(env, c, "onTextureFrameWrapperReleased", "(Ljava/lang/ref/SoftReference;)V", f->ref);
}
FN(void, releaseCACOTextureBuffer)(JNIEnv *env, jclass c, jlong h) { free(P(h, caco_t)); }

/* ---- external (camera) texture input: the texture only GL and the camera could fill ---- */
FN(jlong, createExternalTextureConverter)(JNIEnv *env, jclass c, jobject ref, jlong parent, jstring name) {
    extconv_t *x = calloc(1, sizeof *x);
    x->kind = K_EXTCONV; x->ref = (*env)->NewGlobalRef(env, ref);
    jclass tc = (*env)->FindClass(env, "stub/gpu/Textures");
    x->tex = (*env)->CallStaticIntMethod(env, tc, (*env)->GetStaticMethodID(env, tc, "create", "([I)I"), NULL);
    callback(env, c, "onTextureIdCreated", "(Ljava/lang/ref/SoftReference;I)V", x->ref, x->tex);
    return (jlong) (intptr_t) x;
}
FN(void, setExternalTextureConverterDestSize)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) { P(h, extconv_t)->w = w; P(h, extconv_t)->h = hh; }
FN(void, setExternalTextureConverterFlipY)(JNIEnv *env, jclass c, jlong h, jboolean b) { P(h, extconv_t)->flip = b; }
FN(void, setExternalTextureConverterRotation)(JNIEnv *env, jclass c, jlong h, jint r) { P(h, extconv_t)->rotation = r; }
FN(void, setExternalTextureConverterNumBuffers)(JNIEnv *env, jclass c, jlong h, jint n) {}
FN(void, setExternalTextureConverterMaxNumBuffers)(JNIEnv *env, jclass c, jlong h, jint n) {}
FN(jlong, getExternalTextureConverterGlContext)(JNIEnv *env, jclass c, jlong h) { return h; }
FN(void, onTextureFrameAvailable)(JNIEnv *env, jclass c, jlong h) {
    callback(env, c, "updateTexImageWhenRendering", "(Ljava/lang/ref/SoftReference;)V", P(h, extconv_t)->ref);
}
FN(void, updateTransformMatrix)(JNIEnv *env, jclass c, jlong h, jfloatArray m) {
    if (m) (*env)->GetFloatArrayRegion(env, m, 0, 16, P(h, extconv_t)->matrix);
}
FN(void, closeExternalTextureConverter)(JNIEnv *env, jclass c, jlong h) {
    extconv_t *x = P(h, extconv_t);
    callback(env, c, "onTextureIdDestroy", "(Ljava/lang/ref/SoftReference;I)V", x->ref, x->tex);
    img_delete_texture(env, x->tex);
    (*env)->DeleteGlobalRef(env, x->ref);
    free(x);
}

/* ---- output to Surfaces: drawing on them needs GL, so the converter only keeps its surfaces ---- */
FN(jlong, createTextureToSurfaceConverter)(JNIEnv *env, jclass c, jlong parent, jstring name) {
    surfconv_t *s = calloc(1, sizeof *s);
    s->kind = K_SURFCONV;
    return (jlong) (intptr_t) s;
}
FN(void, setTextureToSurfaceConverterSurface)(JNIEnv *env, jclass c, jlong h, jobject surface, jint id, jboolean onScreen) {
    surfconv_t *s = P(h, surfconv_t);
    for (int i = 0; i < s->n; i++) if (s->ids[i] == id) return;
    if (s->n < 8) s->ids[s->n++] = id;
}
FN(jboolean, removeTextureToSurfaceConverterSurface)(JNIEnv *env, jclass c, jlong h, jint id) {
    surfconv_t *s = P(h, surfconv_t);
    for (int i = 0; i < s->n; i++)
        if (s->ids[i] == id) { s->ids[i] = s->ids[--s->n]; return JNI_TRUE; }
    return JNI_FALSE;
}
FN(void, setTextureToSurfaceConverterDestSize)(JNIEnv *env, jclass c, jlong h, jint w, jint hh) { P(h, surfconv_t)->w = w; P(h, surfconv_t)->h = hh; }
FN(void, setTextureToSurfaceConverterFlipY)(JNIEnv *env, jclass c, jlong h, jboolean b) { P(h, surfconv_t)->flip = b; }
FN(jlong, getTextureToSurfaceConverterGlContext)(JNIEnv *env, jclass c, jlong h) { return h; }
FN(void, sendTextureToSurfaceConverterFrame)(JNIEnv *env, jclass c, jlong h, jlong frame) {}
FN(void, drawTextureToSurfaceConverterFrame)(JNIEnv *env, jclass c, jlong h, jint tex, jint w, jint hh) {}
FN(void, closeTextureToSurfaceConverter)(JNIEnv *env, jclass c, jlong h) { free(P(h, surfconv_t)); }
