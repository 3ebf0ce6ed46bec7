/*
 * NDK-SUPPORT: native helpers for View_FLAME and ADV_SYSTEM.
 *
 * Build (the same line on x86_64 and Arm):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o target/native/libNDK-SUPPORT.so src/main/jni/NDK-SUPPORT.c
 *
 * DecodeFilter, DecodeFilter2 and DecodeFilter3 are stand-ins for the maker's
 * decoder for its hidden (encrypted/obfuscated) data. That decoder is not ours
 * to write, so these decode nothing and hidden data stays hidden:
 *   DecodeFilter   leaves the bytes unchanged and returns the seed it was given,
 *   DecodeFilter2  leaves the output buffer unchanged and returns 0,
 *   DecodeFilter3  leaves DecodedData unchanged and returns -1 (failure).
 *
 * Everything else is this project's own pixel logic. The int[] buffers come
 * from Bitmap.copyPixelsToBuffer: premultiplied ARGB_8888, read as 0xAARRGGBB,
 * so no colour channel is written above the pixel's alpha.
 *
 * The callers pass (workPixels2, workPixels): the first array is the sprite,
 * only read by the copies and ignored by the filters (it may be null); the
 * second is the screen or bitmap buffer, changed in place. "hight" is the row
 * length and "width" the number of rows (getWidth(), getHeight()), likewise
 * dsthight and dstwidth. Sizes are clipped to the arrays' lengths.
 *
 * Filters: XxxFilter(unused, pixels, 0, 0, hight, width, strength) work on the
 * whole image; NDK_Filter passes (length, 1), the screen buffer as one row.
 *   SepiaFilter      sepia matrix (callers pass strength 0).
 *   MonotoneFilter   grey by luminance (BT.601) (strength 0).
 *   SaturationFilter each colour moves away from the luminance by x1.5
 *                    (strength 0).
 *   SoftFilter       box blur of radius strength (callers pass 1..15),
 *                    clamp-to-edge, over all four channels, horizontal then
 *                    vertical; with one row it blurs along the buffer.
 *
 * Copies: XxxTRNCopy(sprite, screen, dstX, dstY, hight, width, opt,
 *                    dsthight, dstwidth) put the sprite on the screen at
 *   (dstX, dstY), clipped to the screen; k = opt/255, opt clamped to 0..255.
 *   AddTRNCopy   each channel, alpha included, becomes min(255, dst + src*k).
 *   SubTRNCopy   each colour channel becomes max(0, dst - src*k); alpha kept.
 *   MaskTRNCopy(sprite, screen, mask, ...) a wipe, opt the progress: where the
 *                mask byte m at the screen pixel is below t (t = opt, 255
 *                counted as 256) the sprite is drawn source-over, elsewhere
 *                the screen stays. The mask is NDK_Filter_Mask_Init's: one
 *                byte per 4 screen pixels, m = mask[y*(dsthight>>2) + (x>>2)];
 *                the columns past its last whole group take the row's last
 *                byte, and pixels past its end count as 255.
 */

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define R_SHIFT 16
#define B_SHIFT 0
#define G_SHIFT 8
#define A_SHIFT 24

#define CH(p, s) ((int)(((uint32_t)(p) >> (s)) & 0xFFu))

static inline uint32_t pack(int a, int r, int g, int b)
{
    return ((uint32_t)a << A_SHIFT) | ((uint32_t)r << R_SHIFT) |
           ((uint32_t)g << G_SHIFT) | ((uint32_t)b << B_SHIFT);
}

static inline int clampi(int v, int lo, int hi)
{
    return v < lo ? lo : (v > hi ? hi : v);
}

/* x / 255, rounded to nearest, for 0 <= x <= 255*255. */
static inline int div255(int x)
{
    x += 128;
    return (x + (x >> 8)) >> 8;
}

/* ------------------------------------------------------------------------ */
/* Filters                                                                   */
/* ------------------------------------------------------------------------ */

/* Clips a cols x rows image to an array of len ints; 0 if nothing is left. */
static int filter_area(jsize len, jint hight, jint width, int *cols, int *rows)
{
    *cols = hight;
    *rows = width;
    if (len <= 0 || *cols <= 0 || *rows <= 0)
        return 0;
    if ((int64_t)*cols * *rows > (int64_t)len) {
        /* Only whole rows that fit; a single row longer than the array is
         * cut to the array. */
        *rows = (int)(len / *cols);
        if (*rows == 0) {
            *cols = (int)len;
            *rows = 1;
        }
    }
    return 1;
}

static inline int luma(int r, int g, int b)
{
    return (77 * r + 150 * g + 29 * b + 128) >> 8;
}

enum { F_SEPIA, F_SATURATION, F_MONOTONE };

static uint32_t filter_pixel(uint32_t p, int kind)
{
    int a = CH(p, A_SHIFT), r = CH(p, R_SHIFT), g = CH(p, G_SHIFT),
        b = CH(p, B_SHIFT);
    int nr, ng, nb;

    switch (kind) {
    case F_SEPIA:
        /* Classic sepia matrix, coefficients x1024. */
        nr = clampi((402 * r + 787 * g + 194 * b + 512) >> 10, 0, a);
        ng = clampi((357 * r + 702 * g + 172 * b + 512) >> 10, 0, a);
        nb = clampi((279 * r + 547 * g + 134 * b + 512) >> 10, 0, a);
        break;
    case F_MONOTONE:
        nr = ng = nb = clampi(luma(r, g, b), 0, a);
        break;
    default: { /* F_SATURATION: x1.5 away from the luminance */
        int y = luma(r, g, b);
        int c[3] = { r, g, b };
        for (int i = 0; i < 3; i++) {
            int d = (c[i] - y) * 384;
            d = d >= 0 ? (d + 128) >> 8 : -((-d + 128) >> 8);
            c[i] = clampi(y + d, 0, a);
        }
        nr = c[0];
        ng = c[1];
        nb = c[2];
        break;
    }
    }
    return pack(a, nr, ng, nb);
}

static jint run_pixel_filter(JNIEnv *env, jintArray pixels, jint hight,
                             jint width, int kind)
{
    int cols, rows;
    jint *p;

    if (pixels == NULL ||
        !filter_area((*env)->GetArrayLength(env, pixels), hight, width, &cols,
                     &rows))
        return 0;
    p = (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
    if (p == NULL)
        return 0;
    for (size_t i = 0; i < (size_t)cols * rows; i++)
        p[i] = (jint)filter_pixel((uint32_t)p[i], kind);
    (*env)->ReleasePrimitiveArrayCritical(env, pixels, p, 0);
    return 0;
}

/* Box blur of n pixels at base[0], base[step], ... with clamp-to-edge,
 * radius r; tmp holds n ints. */
static void blur_line(jint *base, size_t step, int n, int r, uint32_t *tmp)
{
    int sa = 0, sr = 0, sg = 0, sb = 0;
    int div = 2 * r + 1, half = r;

    for (int i = 0; i < n; i++)
        tmp[i] = (uint32_t)base[(size_t)i * step];
    for (int k = -r; k <= r; k++) {
        uint32_t q = tmp[clampi(k, 0, n - 1)];
        sa += CH(q, A_SHIFT);
        sr += CH(q, R_SHIFT);
        sg += CH(q, G_SHIFT);
        sb += CH(q, B_SHIFT);
    }
    for (int i = 0; i < n; i++) {
        uint32_t in, out;

        base[(size_t)i * step] = (jint)pack((sa + half) / div, (sr + half) / div,
                                            (sg + half) / div, (sb + half) / div);
        in = tmp[clampi(i + r + 1, 0, n - 1)];
        out = tmp[clampi(i - r, 0, n - 1)];
        sa += CH(in, A_SHIFT) - CH(out, A_SHIFT);
        sr += CH(in, R_SHIFT) - CH(out, R_SHIFT);
        sg += CH(in, G_SHIFT) - CH(out, G_SHIFT);
        sb += CH(in, B_SHIFT) - CH(out, B_SHIFT);
    }
}

static jint run_blur(JNIEnv *env, jintArray pixels, jint hight, jint width,
                     jint radius)
{
    int w, h;
    uint32_t *tmp;
    jint *p;

    if (pixels == NULL ||
        !filter_area((*env)->GetArrayLength(env, pixels), hight, width, &w, &h))
        return 0;
    tmp = malloc(sizeof(uint32_t) * (size_t)(w > h ? w : h));
    if (tmp == NULL)
        return 0;
    p = (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
    if (p != NULL) {
        if (w > 1)
            for (int y = 0; y < h; y++)
                blur_line(p + (size_t)y * w, 1, w, radius, tmp);
        if (h > 1)
            for (int x = 0; x < w; x++)
                blur_line(p + x, (size_t)w, h, radius, tmp);
        (*env)->ReleasePrimitiveArrayCritical(env, pixels, p, 0);
    }
    free(tmp);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_SepiaFilter(
    JNIEnv *env, jobject thiz, jintArray unused, jintArray pixels, jint srcX,
    jint srcY, jint hight, jint width, jint strength)
{
    return run_pixel_filter(env, pixels, hight, width, F_SEPIA);
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_MonotoneFilter(
    JNIEnv *env, jobject thiz, jintArray unused, jintArray pixels, jint srcX,
    jint srcY, jint hight, jint width, jint strength)
{
    return run_pixel_filter(env, pixels, hight, width, F_MONOTONE);
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_SaturationFilter(
    JNIEnv *env, jobject thiz, jintArray unused, jintArray pixels, jint srcX,
    jint srcY, jint hight, jint width, jint strength)
{
    return run_pixel_filter(env, pixels, hight, width, F_SATURATION);
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_SoftFilter(
    JNIEnv *env, jobject thiz, jintArray unused, jintArray pixels, jint srcX,
    jint srcY, jint hight, jint width, jint strength)
{
    return run_blur(env, pixels, hight, width, strength);
}

/* ------------------------------------------------------------------------ */
/* Copies                                                                    */
/* ------------------------------------------------------------------------ */

enum { C_ADD, C_SUB, C_MASK };

static jint run_copy(JNIEnv *env, int kind, jintArray sprite, jintArray screen,
                     jbyteArray mask, jint dstX, jint dstY, jint hight,
                     jint width, jint opt, jint dsthight, jint dstwidth)
{
    int sw = hight, sh = width, dw = dsthight, dh = dstwidth;
    int k = clampi(opt, 0, 255);
    int x0, y0, x1, y1, mcols = 0, thr = 0;
    jsize slen, dlen, mlen = 0;
    jint *s, *d;
    jbyte *m = NULL;

    if (sprite == NULL || screen == NULL || (kind == C_MASK && mask == NULL))
        return 0;
    if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0)
        return 0;
    slen = (*env)->GetArrayLength(env, sprite);
    dlen = (*env)->GetArrayLength(env, screen);
    if ((int64_t)sw * sh > (int64_t)slen)
        sh = (int)(slen / sw);
    if ((int64_t)dw * dh > (int64_t)dlen)
        dh = (int)(dlen / dw);
    if (kind == C_MASK) {
        mlen = (*env)->GetArrayLength(env, mask);
        mcols = dw >> 2;
        thr = k >= 255 ? 256 : k;
        if (thr == 0)
            return 0; /* progress 0: nothing shows yet */
    } else if (k == 0) {
        return 0; /* adds/subtracts nothing */
    }

    /* Clip the sprite rectangle to the screen, in 64 bits. */
    x0 = dstX < 0 ? 0 : dstX;
    y0 = dstY < 0 ? 0 : dstY;
    x1 = (int)((int64_t)dstX + sw < dw ? (int64_t)dstX + sw : dw);
    y1 = (int)((int64_t)dstY + sh < dh ? (int64_t)dstY + sh : dh);
    if (x0 >= x1 || y0 >= y1)
        return 0;

    s = (*env)->GetPrimitiveArrayCritical(env, sprite, NULL);
    if (s == NULL)
        return 0;
    d = (*env)->GetPrimitiveArrayCritical(env, screen, NULL);
    if (d == NULL) {
        (*env)->ReleasePrimitiveArrayCritical(env, sprite, s, JNI_ABORT);
        return 0;
    }
    if (kind == C_MASK) {
        m = (*env)->GetPrimitiveArrayCritical(env, mask, NULL);
        if (m == NULL) {
            (*env)->ReleasePrimitiveArrayCritical(env, screen, d, JNI_ABORT);
            (*env)->ReleasePrimitiveArrayCritical(env, sprite, s, JNI_ABORT);
            return 0;
        }
    }

    for (int y = y0; y < y1; y++) {
        const jint *srow = s + (size_t)(y - dstY) * sw; /* x - dstX < sw */
        jint *drow = d + (size_t)y * dw;
        for (int x = x0; x < x1; x++) {
            uint32_t sp = (uint32_t)srow[x - dstX], dp = (uint32_t)drow[x];
            int sa = CH(sp, A_SHIFT), sr = CH(sp, R_SHIFT),
                sg = CH(sp, G_SHIFT), sb = CH(sp, B_SHIFT);
            int da = CH(dp, A_SHIFT), dr = CH(dp, R_SHIFT),
                dg = CH(dp, G_SHIFT), db = CH(dp, B_SHIFT);

            switch (kind) {
            case C_ADD:
                da += div255(sa * k);
                dr += div255(sr * k);
                dg += div255(sg * k);
                db += div255(sb * k);
                drow[x] = (jint)pack(da > 255 ? 255 : da, dr > 255 ? 255 : dr,
                                     dg > 255 ? 255 : dg, db > 255 ? 255 : db);
                break;
            case C_SUB:
                dr -= div255(sr * k);
                dg -= div255(sg * k);
                db -= div255(sb * k);
                drow[x] = (jint)pack(da, dr < 0 ? 0 : dr, dg < 0 ? 0 : dg,
                                     db < 0 ? 0 : db);
                break;
            default: { /* C_MASK */
                int mv = 255, inv;
                if (mcols > 0) {
                    int col = x >> 2;
                    int64_t idx;
                    if (col >= mcols)
                        col = mcols - 1;
                    idx = (int64_t)y * mcols + col;
                    if (idx < (int64_t)mlen)
                        mv = (unsigned char)m[idx];
                }
                if (mv >= thr)
                    break;
                inv = 255 - sa;
                drow[x] = (jint)pack(sa + div255(da * inv),
                                     clampi(sr + div255(dr * inv), 0, 255),
                                     clampi(sg + div255(dg * inv), 0, 255),
                                     clampi(sb + div255(db * inv), 0, 255));
                break;
            }
            }
        }
    }

    if (m != NULL)
        (*env)->ReleasePrimitiveArrayCritical(env, mask, m, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, screen, d, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, sprite, s, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_AddTRNCopy(
    JNIEnv *env, jobject thiz, jintArray sprite, jintArray screen, jint dstX,
    jint dstY, jint hight, jint width, jint opt, jint dsthight, jint dstwidth)
{
    (void)thiz;
    return run_copy(env, C_ADD, sprite, screen, NULL, dstX, dstY, hight, width,
                    opt, dsthight, dstwidth);
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_SubTRNCopy(
    JNIEnv *env, jobject thiz, jintArray sprite, jintArray screen, jint dstX,
    jint dstY, jint hight, jint width, jint opt, jint dsthight, jint dstwidth)
{
    (void)thiz;
    return run_copy(env, C_SUB, sprite, screen, NULL, dstX, dstY, hight, width,
                    opt, dsthight, dstwidth);
}

JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_MaskTRNCopy(
    JNIEnv *env, jobject thiz, jintArray sprite, jintArray screen,
    jbyteArray mask, jint dstX, jint dstY, jint hight, jint width, jint opt,
    jint dsthight, jint dstwidth)
{
    (void)thiz;
    return run_copy(env, C_MASK, sprite, screen, mask, dstX, dstY, hight,
                    width, opt, dsthight, dstwidth);
}

/* ------------------------------------------------------------------------ */
/* Decoder stand-ins: they decode nothing (see the top of this file).        */
/* ------------------------------------------------------------------------ */

/* Callers: DecodeFilter(buf, len, key) and k = DecodeFilter(buf, len, k);
 * the third argument is the seed, handed back unchanged. */
JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_DecodeFilter(
    JNIEnv *env, jclass cls, jbyteArray data, jint offset, jint length)
{
    (void)env;
    (void)cls;
    (void)data;
    (void)offset;
    return length;
}

/* Caller: DecodeFilter2(buf, buf.length, key, d_buf, ZIP_IMG_mode);
 * d_buf (extra) is the output buffer and stays as it is. */
JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_View_1FLAME_DecodeFilter2(
    JNIEnv *env, jclass cls, jbyteArray data, jint offset, jint length,
    jbyteArray extra, jint extraLength)
{
    (void)env;
    (void)cls;
    (void)data;
    (void)offset;
    (void)length;
    (void)extra;
    (void)extraLength;
    return 0;
}

/* Caller (ADV_SYSTEM.load_byte_c): 0 means success; anything else makes it
 * return null. DecodedData stays as it is. */
JNIEXPORT jint JNICALL
Java_com_allevel_ADV_1DR_105_ADV_1SYSTEM_DecodeFilter3(
    JNIEnv *env, jclass cls, jbyteArray data, jint data_length,
    jint com_length, jbyteArray DecodedData, jint d_data_length, jint addkey)
{
    (void)env;
    (void)cls;
    (void)data;
    (void)data_length;
    (void)com_length;
    (void)DecodedData;
    (void)d_data_length;
    (void)addkey;
    return -1;
}
