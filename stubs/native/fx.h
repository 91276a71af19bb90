/*
 * Pixel effects shared by the stand-ins of the image libraries (fenvaro_image_proc, native-effects):
 * colour matrices and adjustments over every pixel, vignette, sharpen, skin smoothing, sketch, the
 * geometric warps and the legacy camera effects by type id, and the colour lookup table.
 */
#ifndef STUB_FX_H
#define STUB_FX_H

#include "img.h"

static void each_pixel_rgb(img *m, void (*f)(double *, void *), void *a) {
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t c = m->px[i];
        double v[3] = {R_(c), G_(c), B_(c)};
        f(v, a);
        m->px[i] = argb(A_(c), clamp255(v[0]), clamp255(v[1]), clamp255(v[2]));
    }
}
static double g_k;
static void f_exposure(double *v, void *a) { for (int i = 0; i < 3; i++) v[i] *= g_k; }
static void f_contrast(double *v, void *a) { for (int i = 0; i < 3; i++) v[i] = (v[i] - 127.5) * g_k + 127.5; }
static void f_brightness(double *v, void *a) { for (int i = 0; i < 3; i++) v[i] += g_k * 255; }
static void f_saturation(double *v, void *a) {
    double l = 0.2125 * v[0] + 0.7154 * v[1] + 0.0721 * v[2];
    for (int i = 0; i < 3; i++) v[i] = l + (v[i] - l) * g_k;
}
static void f_vibrance(double *v, void *a) {
    double avg = (v[0] + v[1] + v[2]) / 3, mx = fmax(v[0], fmax(v[1], v[2]));
    double amt = (mx - avg) / 255 * (-g_k * 3);
    for (int i = 0; i < 3; i++) v[i] += (mx - v[i]) * amt;
}
static void f_gray(double *v, void *a) {
    double l = 0.299 * v[0] + 0.587 * v[1] + 0.114 * v[2];
    for (int i = 0; i < 3; i++) v[i] += (l - v[i]) * g_k;
}
static void f_temperature(double *v, void *a) { v[0] += 40 * g_k; v[2] -= 40 * g_k; }
static void f_hue(double *v, void *a) {
    double y = 0.299 * v[0] + 0.587 * v[1] + 0.114 * v[2];
    double ii = 0.595716 * v[0] - 0.274453 * v[1] - 0.321263 * v[2];
    double q = 0.211456 * v[0] - 0.522591 * v[1] + 0.311135 * v[2];
    double hue = atan2(q, ii) - g_k, ch = sqrt(ii * ii + q * q);
    ii = ch * cos(hue); q = ch * sin(hue);
    v[0] = y + 0.9563 * ii + 0.6210 * q; v[1] = y - 0.2721 * ii - 0.6474 * q; v[2] = y - 1.1070 * ii + 1.7046 * q;
}
static void f_fog(double *v, void *a) { for (int i = 0; i < 3; i++) v[i] += (235 - v[i]) * g_k; }
static void f_whiten(double *v, void *a) { for (int i = 0; i < 3; i++) v[i] += (255 - v[i]) * g_k; }
static double g_m[3][3];
static void f_matrix(double *v, void *a) {
    double r = v[0], g = v[1], b = v[2];
    for (int i = 0; i < 3; i++) v[i] = g_m[i][0] * r + g_m[i][1] * g + g_m[i][2] * b;
}
static void matrix_pixels(img *m, double r0, double r1, double r2, double g0, double g1, double g2, double b0, double b1, double b2) {
    double t[3][3] = {{r0, r1, r2}, {g0, g1, g2}, {b0, b1, b2}};
    memcpy(g_m, t, sizeof t);
    each_pixel_rgb(m, f_matrix, NULL);
}

/* out = mix(effect, in, weight) where weight comes from alpha (mask) or from a radial falloff */
static void mix_by_alpha(img *m, const img *bg) {
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t c = m->px[i], b = bg->px[i];
        double k = A_(c) / 255.0;
        m->px[i] = argb(255, clamp255(R_(b) + (R_(c) - R_(b)) * k), clamp255(G_(b) + (G_(c) - G_(b)) * k), clamp255(B_(b) + (B_(c) - B_(b)) * k));
    }
}
static int has_mask(const img *m) {
    for (int i = 0; i < m->w * m->h; i++) if (A_(m->px[i]) < 255) return 1;
    return 0;
}
static void vignette(img *m, double radius, double strength) {
    double cx = m->w / 2.0, cy = m->h / 2.0, half = sqrt(cx * cx + cy * cy);
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            double d = sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / half, t = (d - radius) / fmax(1 - radius, 1e-3);
            t = t < 0 ? 0 : t > 1 ? 1 : t;
            double f = 1 - strength * t * t * (3 - 2 * t);
            uint32_t c = m->px[y * m->w + x];
            m->px[y * m->w + x] = argb(A_(c), clamp255(R_(c) * f), clamp255(G_(c) * f), clamp255(B_(c) * f));
        }
}
static void sharpen(img *m, double s, int r) {
    img b = img_copy(m);
    img_blur(&b, r);
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t c = m->px[i], d = b.px[i];
        m->px[i] = argb(A_(c), clamp255(R_(c) + s * (R_(c) - R_(d))), clamp255(G_(c) + s * (G_(c) - G_(d))), clamp255(B_(c) + s * (B_(c) - B_(d))));
    }
    img_free(&b);
}
static void smooth_skin(img *m, double k) {
    img b = img_copy(m);
    img_blur(&b, 2);
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t c = m->px[i], d = b.px[i];
        int skin = R_(c) > 95 && G_(c) > 40 && B_(c) > 20 && R_(c) > G_(c) && R_(c) > B_(c);
        double t = skin ? fmin(k, 1) * 0.8 : 0;
        m->px[i] = argb(A_(c), clamp255(R_(c) + (R_(d) - R_(c)) * t), clamp255(G_(c) + (G_(d) - G_(c)) * t), clamp255(B_(c) + (B_(d) - B_(c)) * t));
    }
    img_free(&b);
}
static void sketch(img *m, double stroke, int color) {
    img g = img_new(m->w, m->h);
    for (int i = 0; i < m->w * m->h; i++) g.px[i] = (uint32_t) luma(m->px[i]);
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            int xl = x > 0 ? x - 1 : x, xr = x < m->w - 1 ? x + 1 : x, yu = y > 0 ? y - 1 : y, yd = y < m->h - 1 ? y + 1 : y;
#define L(xx, yy) ((double) g.px[(yy) * m->w + (xx)])
            double gx = L(xr, yu) + 2 * L(xr, y) + L(xr, yd) - L(xl, yu) - 2 * L(xl, y) - L(xl, yd);
            double gy = L(xl, yd) + 2 * L(x, yd) + L(xr, yd) - L(xl, yu) - 2 * L(x, yu) - L(xr, yu);
#undef L
            double v = 255 - sqrt(gx * gx + gy * gy) * (0.5 + stroke);
            uint32_t c = m->px[y * m->w + x];
            m->px[y * m->w + x] = color ? argb(A_(c), clamp255(R_(c) * v / 255), clamp255(G_(c) * v / 255), clamp255(B_(c) * v / 255))
                                        : argb(A_(c), clamp255(v), clamp255(v), clamp255(v));
        }
    img_free(&g);
}
/* geometric warps: the source of each output pixel, in coordinates centred on the picture (-1..1) */
static void warp(img *m, int kind) {
    img s = img_copy(m);
    double cx = m->w / 2.0, cy = m->h / 2.0, rr = fmin(cx, cy);
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            double u = (x - cx) / rr, v = (y - cy) / rr, r = sqrt(u * u + v * v), su = u, sv = v;
            if (kind == 6 && r < 1 && r > 0) { su = u / sqrt(r); sv = v / sqrt(r); } /* pinch: pulls the outside in */
            else if (kind == 9 && r < 1) { su = u * r; sv = v * r; }                   /* sphere: swells the middle */
            else if (kind == 7) su = u + 0.08 * sin(v * 6 * M_PI);
            else if (kind == 8) su = u > 0 ? -u : u;
            else if (kind == 10 && r < 1) { double t = 2.5 * (1 - r), ct = cos(t), st = sin(t); su = u * ct - v * st; sv = u * st + v * ct; }
            m->px[y * m->w + x] = img_sample(&s, cx + su * rr, cy + sv * rr);
        }
    img_free(&s);
}
static void legacy(img *m, jlong type) {
    switch ((int) type) {
        case 1: for (int i = 0; i < m->w * m->h; i++) m->px[i] = (m->px[i] & 0xff000000u) | (~m->px[i] & 0xffffffu); break;
        case 2: {
            img s = img_copy(m);
            for (int y = 0; y < m->h; y++)
                for (int x = 0; x < m->w; x++) {
                    uint32_t a = s.px[(y > 0 ? y - 1 : y) * m->w + (x > 0 ? x - 1 : x)];
                    uint32_t b = s.px[(y < m->h - 1 ? y + 1 : y) * m->w + (x < m->w - 1 ? x + 1 : x)];
                    int v = clamp255(128 + luma(b) - luma(a));
                    m->px[y * m->w + x] = argb(A_(s.px[y * m->w + x]), v, v, v);
                }
            img_free(&s);
            break;
        }
        case 3: sketch(m, 0.5, 0); break;
        case 4: g_k = 1; each_pixel_rgb(m, f_gray, NULL); g_k = 1.3; each_pixel_rgb(m, f_contrast, NULL); break;
        case 5: for (int i = 0; i < m->w * m->h; i++) { int v = luma(m->px[i]) < 110 ? 0 : 255; m->px[i] = argb(A_(m->px[i]), v, v, v); } break;
        case 6: case 7: case 8: case 9: case 10: warp(m, (int) type); break;
        case 11: matrix_pixels(m, 1.1, 0.05, 0, 0, 1, 0, 0, 0, 0.85); vignette(m, 0.4, 0.5); break;
        case 12: g_k = 0.8; each_pixel_rgb(m, f_saturation, NULL); g_k = 1.2; each_pixel_rgb(m, f_contrast, NULL); vignette(m, 0.4, 0.4); break;
        case 13: matrix_pixels(m, 1.12, 0, 0, 0, 1, 0, 0, 0, 0.75); vignette(m, 0.4, 0.5); break;
        case 14: matrix_pixels(m, 0.88, 0, 0, 0, 1, 0, 0, 0.05, 1.15); vignette(m, 0.4, 0.5); break;
        case 15: matrix_pixels(m, 0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131); vignette(m, 0.3, 0.6); break;
        case 16: matrix_pixels(m, 0.8, 0, 0, 0, 1.05, 0.05, 0, 0.1, 1.1); vignette(m, 0.4, 0.5); break;
    }
}
static void lookup(img *m, const img *lut, double k) {
    if (lut->w != 512 || lut->h != 512) return; /* 8x8 tiles of 64x64, the usual colour-lookup layout */
    for (int i = 0; i < m->w * m->h; i++) {
        uint32_t c = m->px[i];
        double bl = B_(c) / 255.0 * 63;
        int q0 = (int) floor(bl), q1 = q0 < 63 ? q0 + 1 : 63;
        double f = bl - q0, x = R_(c) / 255.0 * 63, y = G_(c) / 255.0 * 63;
        uint32_t a = img_sample(lut, (q0 % 8) * 64 + x, (q0 / 8) * 64 + y), b = img_sample(lut, (q1 % 8) * 64 + x, (q1 / 8) * 64 + y);
        double r = R_(a) + (R_(b) - R_(a)) * f, g = G_(a) + (G_(b) - G_(a)) * f, bb = B_(a) + (B_(b) - B_(a)) * f;
        m->px[i] = argb(A_(c), clamp255(R_(c) + (r - R_(c)) * k), clamp255(G_(c) + (g - G_(c)) * k), clamp255(B_(c) + (bb - B_(c)) * k));
    }
}

#endif
