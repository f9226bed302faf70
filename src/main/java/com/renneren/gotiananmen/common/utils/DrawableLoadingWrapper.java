/*
 * Loads images from a URL or local path into an ImageView with Glide. The placeholder, when not 0,
 * is used both while loading and on error. The circle variant adds CircleTransform, which crops
 * the centered square of the decoded bitmap and draws it as a circle through a shader.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 用 Glide 加载图片（网络地址或本地路径）。placeholder 为 0 时不设占位图。
 */
public class DrawableLoadingWrapper {

    /**
     * 加载图片，加载中和失败时显示 placeholder
     */
    public static void displayImageWithPlaceHolder(ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        // The request is bound to the view's own context, so Glide follows that context's
        // lifecycle.
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * 加载圆形图片（头像），加载中和失败时显示 placeholder
     */
    public static void displayCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // Here the caller's context is used for both Glide and the transform, not the view's
        // context.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).transform(new CircleTransform(context));
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    /**
     * 取图片中间的正方形，裁成圆形
     */
    static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // For a 300x200 bitmap, size is 200, dx is 50 and dy is 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int dx = (toTransform.getWidth() - size) / 2;
            int dy = (toTransform.getHeight() - size) / 2;
            // A bitmap is taken from Glide's pool when one of the right size is free. Otherwise a
            // new one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifting the shader by the crop offset lines up the centered square with the
            // result's origin.
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            float r = size / 2f;
            // The circle has radius size/2 and is centred. Pixels outside it are not drawn.
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 uses this id in its cache key. Every CircleTransform returns the same class
            // name, so they share cached results.
            return getClass().getName();
        }
    }
}
