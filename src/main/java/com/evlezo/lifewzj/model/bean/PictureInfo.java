/*
 * Carries one image URL. It is Serializable so it can travel inside a serializable object passed
 * in an Intent or Bundle.
 */
package com.evlezo.lifewzj.model.bean;

import java.io.Serializable;

/**
 * 图片信息Java Bean数据（随 GoodsShareData 作为 Serializable 传递）
 */

public class PictureInfo implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "PictureInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
