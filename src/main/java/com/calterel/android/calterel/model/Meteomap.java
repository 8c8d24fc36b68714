package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * One map of a Meteosection. Nothing reads a map's content yet, so it holds none.
 */
public class Meteomap implements Serializable {

    private static final long serialVersionUID = 1L;

    public Meteomap() {
    }
}
