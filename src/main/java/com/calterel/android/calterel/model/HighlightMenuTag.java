/*
 * Links a menu entry id to highlight data read from JSON, namely an expiry string, a creation
 * timestamp and a show count. A show count of 0 is replaced by 10 when the tag is constructed.
 */
package com.calterel.android.calterel.model;

import com.google.gson.annotations.SerializedName;

public class HighlightMenuTag {

    private int menuId;

    private HighlightMenuTagBody body;

    /**
     * The body must not be null, since the constructor reads its show count; the default of 10 is
     * applied only here and not in setBody.
     */
    public HighlightMenuTag(int menuId, HighlightMenuTagBody body) {
        this.menuId = menuId;
        this.body = body;

        if (this.body.getShowCount() == 0) {
            this.body.setShowCount(10);
        }

    }

    public HighlightMenuTagBody getBody() {
        return body;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setBody(HighlightMenuTagBody body) {
        this.body = body;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * A non-static inner class whose fields Gson fills from the snake_case keys named in the
     * annotations; when show_count is missing, the field keeps 0.
     */
    public class HighlightMenuTagBody {

        @SerializedName("expire_date")
        private String expireDate;

        @SerializedName("creation_date")
        private long creatinDate;

        @SerializedName("show_count")
        private int showCount;

        public long getCreatinDate() {
            return creatinDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public int getShowCount() {
            return showCount;
        }

        public void setCreatinDate(long creatinDate) {
            this.creatinDate = creatinDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }
    }

}
