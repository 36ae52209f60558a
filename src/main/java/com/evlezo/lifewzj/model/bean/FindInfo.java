/*
 * Holds the parsed reply of the find-list call. status, message, errorCode and unauthorized sit
 * beside data, a list of FindData items. Each FindData has an id, its text and a list of FindPic
 * pictures. Only getters, setters and toString; toString prints every field, including the nested
 * items.
 */
package com.evlezo.lifewzj.model.bean;

import java.util.List;

/**
 * 发现列表接口返回数据
 */

public class FindInfo {

    /**
     * Same envelope as CategoryInfo: status, message, errorCode and unauthorized wrap the data.
     */
    private boolean status;
    private String message;
    /**
     * Stays null until setData is called. FindAdapter.setData treats a null list like an empty one
     * and keeps its current rows.
     */
    private List<FindData> data;
    private int errorCode;
    private boolean unauthorized;

    public FindInfo() {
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

    public List<FindData> getData() {
        return data;
    }

    public void setData(List<FindData> data) {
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
        // Builds the text from every field; data is printed through each FindData's own toString.
        return "FindInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", errorCode=" + errorCode +
                ", unauthorized=" + unauthorized +
                '}';
    }

    /**
     * One find item: its id, its text and its pictures.
     */
    public class FindData {

        private String foundId;
        private String content;
        /**
         * The list FindAdapter.bind passes to the nine-grid view.
         */
        private List<FindPic> pictures;

        /**
         * FindData is an inner, not static, class. Creating one outside FindInfo therefore needs
         * an enclosing instance, as in info.new FindData().
         */
        public FindData() {
        }

        public String getFoundId() {
            return foundId;
        }

        public void setFoundId(String foundId) {
            this.foundId = foundId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<FindPic> getPictures() {
            return pictures;
        }

        public void setPictures(List<FindPic> pictures) {
            this.pictures = pictures;
        }

        @Override
        public String toString() {
            return "FindData{" +
                    "foundId='" + foundId + '\'' +
                    ", content='" + content + '\'' +
                    ", pictures=" + pictures +
                    '}';
        }
    }
}
