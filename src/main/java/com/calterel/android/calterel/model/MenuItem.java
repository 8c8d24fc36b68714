/*
 * Pairs a menu entry's type code with an icon id and a title, all mutable. The Type constants list
 * the named codes that the type field can carry.
 */
package com.calterel.android.calterel.model;

public class MenuItem {

    /**
     * Meant to hold one of the MenuItem.Type codes, although the constructor and setter accept any
     * int.
     */
    private int type;
    private int iconID;
    private String title;

    public MenuItem(int type, int iconID, String title) {
        this.type = type;
        this.iconID = iconID;
        this.title = title;
    }

    public int getIconID() {
        return iconID;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Codes 0 to 13 and 15 to 17 are consecutive with 14 unused, and three more codes lie in the
     * 6000 range. All values are distinct, so each one can be told apart in a switch.
     */
    public static class Type {

        public static final int SETTINGS = 0;
        public static final int HOME = 1;
        public static final int FAVOURITE = 2;
        public static final int SEARCH = 3;
        public static final int POSITION = 4;
        public static final int CHRONOLOGY = 5;
        public static final int NOTIFY = 6;
        public static final int NEWS = 7;
        public static final int EARTHQUAKE = 8;
        public static final int SNOW = 9;
        public static final int VIDEO = 10;
        public static final int RADAR = 11;
        public static final int SATELLITE = 12;
        public static final int ALERT = 13;
        public static final int INFO = 15;
        public static final int POLLINI = 16;
        public static final int TRAFFICO = 17;
        public static final int WEBCAM = 6006;
        public static final int EFFEMERIDI = 6005;
        public static final int ITALY_FORECAST = 6009;

    }

}
