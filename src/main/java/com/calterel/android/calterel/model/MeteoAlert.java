package com.calterel.android.calterel.model;

import android.content.Context;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * One weather alert of the user ("allerta"). Every field is the text of the attribute of the same
 * meaning: the location and its type, the alert type (the label the app shows), the notice time
 * and unit, the validity dates, the state ("1" active), whether another alert follows, whether it
 * was created automatically, and the parameters q, t, z, v, m of the alert type.
 */
public class MeteoAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String location;
    private String locationType;
    private String type;
    private String noticeTime;
    private String noticeType;
    private String dateStart;
    private String dateEnd;
    private String state;
    private String next;
    private String auto;
    private String q;
    private String t;
    private String z;
    private String v;
    private String m;

    public MeteoAlert() {
    }

    /**
     * The fields posted to add or edit this alert, under the same names the alert list uses for
     * its attributes. The id is sent only once the alert has one, and an empty parameter is left
     * out. The caller adds method, pid, app and op.
     */
    public TreeMap<String, String> getDictionaryParams(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        putIfSet(params, "id", id);
        putIfSet(params, "nome", name);
        putIfSet(params, "luogo", location);
        putIfSet(params, "tipoluogo", locationType);
        putIfSet(params, "tipoallerta", type);
        putIfSet(params, "preavviso1", noticeTime);
        putIfSet(params, "preavviso2", noticeType);
        putIfSet(params, "data1", dateStart);
        putIfSet(params, "data2", dateEnd);
        putIfSet(params, "stato", state);
        putIfSet(params, "q", q);
        putIfSet(params, "t", t);
        putIfSet(params, "z", z);
        putIfSet(params, "v", v);
        putIfSet(params, "m", m);
        return params;
    }

    private static void putIfSet(TreeMap<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    public String getAuto() {
        return auto;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getM() {
        return m;
    }

    public String getName() {
        return name;
    }

    public String getNext() {
        return next;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getQ() {
        return q;
    }

    public String getState() {
        return state;
    }

    public String getT() {
        return t;
    }

    public String getType() {
        return type;
    }

    public String getV() {
        return v;
    }

    public String getZ() {
        return z;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setZ(String z) {
        this.z = z;
    }
}
