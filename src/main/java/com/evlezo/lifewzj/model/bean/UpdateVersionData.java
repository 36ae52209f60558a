/*
 * Describes an update check payload: a servertype string plus an UpdateAndroid block with a
 * version string, a force-update flag, a character string and the download address. It sits as the
 * data field of UpdateVersionInfo, and its toString embeds the nested block's toString.
 */
package com.evlezo.lifewzj.model.bean;

/**
 * 软件更新数据的Java Bean数据
 */

public class UpdateVersionData {

    private String servertype;
    /**
     * The field name starts with a capital letter, so the constructor and setter assign it without
     * this., and the accessors are getAndroid and setAndroid.
     */
    private UpdateAndroid Android;

    public UpdateVersionData() {
    }

    public UpdateVersionData(String servertype, UpdateAndroid android) {
        this.servertype = servertype;
        Android = android;
    }

    public String getServertype() {
        return servertype;
    }

    public void setServertype(String servertype) {
        this.servertype = servertype;
    }

    public UpdateAndroid getAndroid() {
        return Android;
    }

    public void setAndroid(UpdateAndroid android) {
        Android = android;
    }

    @Override
    public String toString() {
        return "UpdateVersionData{" +
                "servertype='" + servertype + '\'' +
                ", Android=" + Android +
                '}';
    }

    /**
     * Non-static inner class with only the implicit no-argument constructor; building one directly
     * needs an enclosing UpdateVersionData instance.
     */
    public class UpdateAndroid {

        private String version;
        /**
         * Plain flag stored as received; this class does not act on it.
         */
        private boolean forceUpdate;
        private String character;
        private String updateUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        @Override
        public String toString() {
            return "UpdateAndroid{" +
                    "version='" + version + '\'' +
                    ", forceUpdate=" + forceUpdate +
                    ", character='" + character + '\'' +
                    ", updateUrl='" + updateUrl + '\'' +
                    '}';
        }
    }
}
