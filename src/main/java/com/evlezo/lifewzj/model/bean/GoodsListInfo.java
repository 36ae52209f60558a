/*
 * Holds the parsed reply of a goods-list call. The same status, message, errorCode and
 * unauthorized fields wrap one GoodsListData, which carries a category name and that page's list
 * of GoodsListBean. Only getters, setters and toString.
 */
package com.evlezo.lifewzj.model.bean;

import java.util.List;

/**
 * 商品列表接口返回数据
 */

public class GoodsListInfo {

    /**
     * Same envelope as CategoryInfo: status, message, errorCode and unauthorized wrap the data.
     */
    private boolean status;
    private String message;
    /**
     * A single object, not a list: one page of goods together with its category name.
     */
    private GoodsListData data;
    private int errorCode;
    private boolean unauthorized;

    public GoodsListInfo() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GoodsListData getData() {
        return data;
    }

    public void setData(GoodsListData data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Prints every field; data is printed through GoodsListData's own toString.
        return "GoodsListInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }

    /**
     * One page of goods and the name of their category.
     */
    public class GoodsListData {

        private String categoryName;
        /**
         * Stays null until setGoodsList is called, so readers must handle a missing list.
         */
        private List<GoodsListBean> goodsList;

        /**
         * GoodsListData is an inner, not static, class, so creating one outside GoodsListInfo
         * needs an enclosing instance, as in info.new GoodsListData().
         */
        public GoodsListData() {
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        @Override
        public String toString() {
            return "GoodsListData{" +
                    "categoryName='" + categoryName + '\'' +
                    ", goodsList=" + goodsList +
                    '}';
        }
    }
}
