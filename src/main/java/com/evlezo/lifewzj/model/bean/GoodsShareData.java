/*
 * Pairs a share text with its list of pictures. Because it is Serializable, it can be written with
 * Java serialization, but only if the list and each PictureInfo in it are serializable too.
 */
package com.evlezo.lifewzj.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分享Java Bean数据
 */

public class GoodsShareData implements Serializable {

    private String content;
    /**
     * Kept by reference; null is allowed and prints as null in toString.
     */
    private List<PictureInfo> picture;

    public GoodsShareData() {
    }

    public GoodsShareData(String content, List<PictureInfo> picture) {
        this.content = content;
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PictureInfo> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureInfo> picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "GoodsShareData{" +
                "content='" + content + '\'' +
                ", picture=" + picture +
                '}';
    }
}
