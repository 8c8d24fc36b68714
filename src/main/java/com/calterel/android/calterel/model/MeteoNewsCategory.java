package com.calterel.android.calterel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news category of the feed ("categoria"): its id, its name, whether it is shown
 * ("visibile", 1 shown, 0 hidden) and its news. Category "0" holds the home news.
 */
public class MeteoNewsCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int visible;
    private ArrayList<MeteoNews> newsList;

    public MeteoNewsCategory() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MeteoNews> getNewsList() {
        return newsList;
    }

    public int getVisible() {
        return visible;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsList(ArrayList<MeteoNews> newsList) {
        this.newsList = newsList;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
