/*
 * Blurs a bitmap in plain Java. doBlur reads all pixels into one int array, box-blurs every row
 * and then every column, repeats both sweeps PASSES times, and writes the array back. doBlur also
 * decides whether to work on the input or on a mutable copy. blurLine does one running-sum pass
 * over a row or a column, using a scratch buffer shared by all passes, and clamp repeats the edge
 * pixels.
 */
package com.renneren.gotiananmen.common.utils;

import android.graphics.Bitmap;

/**
 * 纯 Java 模糊：水平、竖直方向各做三遍盒式模糊（近似高斯模糊），用于弹窗的毛玻璃背景。
 */
public class FastBlur {
    private static final int PASSES = 3;

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap  true 且原图可修改时直接在原图上模糊，否则复制一份
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // A bitmap that reports no config is copied as ARGB_8888. The copy is mutable, so
            // setPixels can write into it.
            Bitmap.Config config = sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig();
            bitmap = sentBitmap.copy(config, true);
        }
        // Checked after copying, so when reuse was not allowed the caller still gets a separate
        // bitmap rather than the input.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        // One buffer sized for the longer side serves both the row passes (length w) and the
        // column passes (length h).
        int[] buffer = new int[Math.max(w, h)];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                // Rows start at y * w with step 1 and columns start at x with step w, so the same
                // routine walks the flat array in either direction.
                blurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一行（或一列）的盒式模糊：每个像素取前后 radius 个像素的平均值，越界处用端点像素补齐。
     */
    private static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] buffer) {
        // The line is copied first because averages are written back into pixels while later
        // windows still need the original values.
        for (int i = 0; i < length; i++) {
            buffer[i] = pixels[start + i * step];
        }
        int window = radius * 2 + 1;
        long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        // Primes the sums with the window centred on index 0. Indices below zero clamp to the
        // first pixel, so for radius 2 the window is p0, p0, p0, p1, p2.
        for (int k = -radius; k <= radius; k++) {
            int c = buffer[clamp(k, length)];
            sumA += (c >>> 24);
            sumR += (c >> 16) & 0xff;
            sumG += (c >> 8) & 0xff;
            sumB += c & 0xff;
        }
        for (int i = 0; i < length; i++) {
            // Each channel becomes the truncated integer average over window = 2 * radius + 1
            // samples. The sums then slide one place: the pixel at i - radius leaves and the pixel
            // at i + radius + 1 enters.
            pixels[start + i * step] = (int) ((sumA / window) << 24 | (sumR / window) << 16 | (sumG / window) << 8 | (sumB / window));
            int out = buffer[clamp(i - radius, length)];
            // Past the end, the entering index clamps to the last pixel, which pads the end the
            // same way the start is padded.
            int in = buffer[clamp(i + radius + 1, length)];
            sumA += (in >>> 24) - (out >>> 24);
            sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            sumB += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
