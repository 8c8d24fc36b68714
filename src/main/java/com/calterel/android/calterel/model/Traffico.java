package com.calterel.android.calterel.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Traffic events of one highway. Each map holds "image", "time", "description" and "title".
 */
public class Traffico {

    private List<Map<String, String>> traffico = new ArrayList<Map<String, String>>();

    public Traffico() {
    }

    public List<Map<String, String>> getTraffico() {
        return traffico;
    }
}
