/*
 * Callback base that NineGridImageView uses to create its cell ImageViews, fill them and react to
 * clicks; only onDisplayImage must be implemented.
 */
package com.evlezo.lifewzj.widget.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * {@link NineGridImageView} 的适配器：生成图片控件、显示图片、处理点击。
 */
public abstract class NineGridAdapter<T> {

    /**
     * 把 data 显示到 imageView 上
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T data);

    /**
     * 生成一个格子的 ImageView，默认居中裁剪
     */
    protected ImageView generateImageView(Context context) {
        // The grid calls this once per cell index and then caches and reuses the view, so per-item
        // content belongs in onDisplayImage.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 点击第 index 张图片，默认不处理
     */
    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }
}
