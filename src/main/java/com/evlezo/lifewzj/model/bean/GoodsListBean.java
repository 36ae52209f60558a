/*
 * Carries one goods entry for a list: id, name, price and image address, three commission amounts
 * with a commission level, a share link, and three sets of share text and share image lists.
 * Everything is plain fields behind getters and setters; no value is checked or derived, and lists
 * are stored by reference as given. Price and commissions are kept as strings exactly as received,
 * so any arithmetic or formatting is left to callers.
 */
package com.evlezo.lifewzj.model.bean;

import java.util.List;

/**
 * 商品列表的Java Bean数据
 */

public class GoodsListBean {

    private int goodId;
    private String goodName;
    /**
     * Kept as text, not a number; parse it before comparing or summing.
     */
    private String price;
    private String goodImageUrl;
    /**
     * The three commission fields are independent strings; nothing here ties them to
     * commissionLevel.
     */
    private String commissionOne;
    private String commissionTwo;
    private String commissionThree;
    /**
     * Stored as given; this class places no range on it.
     */
    private int commissionLevel;
    private String shareUrl;
    /**
     * Three share texts are held side by side, and the fields and constructor list the Three
     * variant before Two.
     */
    private String shareText;
    private String shareTextThree;
    private String shareTextTwo;

    /**
     * Lists of PictureInfo kept by reference, so later changes to a passed list show through the
     * getters.
     */
    private List<PictureInfo> shareImageList;
    private List<PictureInfo> shareImageListTwo;
    private List<PictureInfo> shareImageListThree;

    public GoodsListBean() {
    }

    /**
     * Parameters are positional and order matters. shareTextThree comes before shareTextTwo, while
     * the image lists run plain, Two, Three, so swapping two same-typed arguments compiles but
     * quietly misplaces data.
     */
    public GoodsListBean(int goodId, String goodName, String price, String goodImageUrl, String commissionOne, String commissionTwo,
                         String commissionThree, int commissionLevel, String shareUrl, String shareText, String shareTextThree,
                         String shareTextTwo, List<PictureInfo> shareImageList, List<PictureInfo> shareImageListTwo,
                         List<PictureInfo> shareImageListThree) {
        this.goodId = goodId;
        this.goodName = goodName;
        this.price = price;
        this.goodImageUrl = goodImageUrl;
        this.commissionOne = commissionOne;
        this.commissionTwo = commissionTwo;
        this.commissionThree = commissionThree;
        this.commissionLevel = commissionLevel;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTextThree = shareTextThree;
        this.shareTextTwo = shareTextTwo;
        this.shareImageList = shareImageList;
        this.shareImageListTwo = shareImageListTwo;
        this.shareImageListThree = shareImageListThree;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodImageUrl() {
        return goodImageUrl;
    }

    public void setGoodImageUrl(String goodImageUrl) {
        this.goodImageUrl = goodImageUrl;
    }

    public String getCommissionOne() {
        return commissionOne;
    }

    public void setCommissionOne(String commissionOne) {
        this.commissionOne = commissionOne;
    }

    public String getCommissionTwo() {
        return commissionTwo;
    }

    public void setCommissionTwo(String commissionTwo) {
        this.commissionTwo = commissionTwo;
    }

    public String getCommissionThree() {
        return commissionThree;
    }

    public void setCommissionThree(String commissionThree) {
        this.commissionThree = commissionThree;
    }

    public int getCommissionLevel() {
        return commissionLevel;
    }

    public void setCommissionLevel(int commissionLevel) {
        this.commissionLevel = commissionLevel;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareTextThree() {
        return shareTextThree;
    }

    public void setShareTextThree(String shareTextThree) {
        this.shareTextThree = shareTextThree;
    }

    public String getShareTextTwo() {
        return shareTextTwo;
    }

    public void setShareTextTwo(String shareTextTwo) {
        this.shareTextTwo = shareTextTwo;
    }

    /**
     * Returns the stored list itself, possibly null; callers that modify it change this bean.
     */
    public List<PictureInfo> getShareImageList() {
        return shareImageList;
    }

    public void setShareImageList(List<PictureInfo> shareImageList) {
        this.shareImageList = shareImageList;
    }

    public List<PictureInfo> getShareImageListTwo() {
        return shareImageListTwo;
    }

    public void setShareImageListTwo(List<PictureInfo> shareImageListTwo) {
        this.shareImageListTwo = shareImageListTwo;
    }

    public List<PictureInfo> getShareImageListThree() {
        return shareImageListThree;
    }

    public void setShareImageListThree(List<PictureInfo> shareImageListThree) {
        this.shareImageListThree = shareImageListThree;
    }
}
