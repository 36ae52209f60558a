/*
 * Holds a parsed category reply: an envelope of status, message, error code and unauthorized flag
 * around a list of top-level categories, each with its own list of second-level children.
 * CategoryFragment parses the server reply into this type. It treats isStatus() true as success
 * and hands getData() to its adapter; otherwise it shows getErrorCode(). CateGoryData and ChildRen
 * are non-static inner classes, so code that builds them directly needs an enclosing CategoryInfo,
 * as in info.new CateGoryData(). The toString methods nest, so printing the envelope prints every
 * category and child.
 */
package com.evlezo.lifewzj.model.bean;

import java.util.List;

/**
 * 分类信息Java Bean
 */

public class CategoryInfo {

    /**
     * Success flag read by CategoryFragment: true selects the list path, false the error toast
     * path.
     */
    private boolean status;
    private String message;
    /**
     * Top-level categories; the constructor and setter keep the given list reference rather than a
     * copy.
     */
    private List<CateGoryData> data;
    /**
     * Shown through ToastUtils.showError when status is false.
     */
    private int errorCode;
    private boolean unauthorized;

    public CategoryInfo() {
    }

    public CategoryInfo(boolean status, String message, List<CateGoryData> data, int errorCode, boolean unauthorized) {
        this.status = status;
        this.message = message;
        this.data = data;
        this.errorCode = errorCode;
        this.unauthorized = unauthorized;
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

    public List<CateGoryData> getData() {
        return data;
    }

    public void setData(List<CateGoryData> data) {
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
        return "CategoryInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }

    /**
     * One top-level category with its id, name, image address and second-level children.
     * CategoryItemView shows the image when collapsed and the name with a grid of children when
     * expanded, and it sends the id as the main id when a child is tapped.
     */
    public class CateGoryData {

        private int firstCategoryId;
        private String firstCategoryName;
        private String firstCategoryImage;
        /**
         * May be null; CategoryItemView.ChildAdapter substitutes an empty list in that case.
         */
        private List<ChildRen> children;

        public CateGoryData() {
        }

        public CateGoryData(int firstCategoryId, String firstCategoryName, String firstCategoryImage, List<ChildRen> children) {
            this.firstCategoryId = firstCategoryId;
            this.firstCategoryName = firstCategoryName;
            this.firstCategoryImage = firstCategoryImage;
            this.children = children;
        }

        public int getFirstCategoryId() {
            return firstCategoryId;
        }

        public void setFirstCategoryId(int firstCategoryId) {
            this.firstCategoryId = firstCategoryId;
        }

        public String getFirstCategoryName() {
            return firstCategoryName;
        }

        public void setFirstCategoryName(String firstCategoryName) {
            this.firstCategoryName = firstCategoryName;
        }

        public String getFirstCategoryImage() {
            return firstCategoryImage;
        }

        public void setFirstCategoryImage(String firstCategoryImage) {
            this.firstCategoryImage = firstCategoryImage;
        }

        public List<ChildRen> getChildren() {
            return children;
        }

        public void setChildren(List<ChildRen> children) {
            this.children = children;
        }

        @Override
        public String toString() {
            return "CateGoryData{" +
                    "firstCategoryId=" + firstCategoryId +
                    ", firstCategoryName='" + firstCategoryName + '\'' +
                    ", firstCategoryImage='" + firstCategoryImage + '\'' +
                    ", children=" + children +
                    '}';
        }
    }

    /**
     * One second-level category; its id becomes the sub id and its name the grid label in
     * CategoryItemView.
     */
    public class ChildRen {

        private int secondCategoryId;
        private String secondCategoryName;

        public ChildRen() {
        }

        public ChildRen(int secondCategoryId, String secondCategoryName) {
            this.secondCategoryId = secondCategoryId;
            this.secondCategoryName = secondCategoryName;
        }

        public int getSecondCategoryId() {
            return secondCategoryId;
        }

        public void setSecondCategoryId(int secondCategoryId) {
            this.secondCategoryId = secondCategoryId;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }

        @Override
        public String toString() {
            return "ChildRen{" +
                    "secondCategoryId=" + secondCategoryId +
                    ", secondCategoryName='" + secondCategoryName + '\'' +
                    '}';
        }
    }
}
