package com.calterel.android.calterel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules for asking the user to rate the app, read from the "votoapp" element: the days to wait
 * after "remind me later" (pause) and after "don't show again" (stop), and the periods, each a
 * number of days from the first launch and the launches needed within them.
 */
public class AppRatingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pauseDays;
    private int stopDays;
    // Never null and kept in the order the periods were read.
    private List<Period> periods = new ArrayList<Period>();

    public AppRatingConfig() {
    }

    public void addPeriod(Period period) {
        periods.add(period);
    }

    public int getPauseDays() {
        return pauseDays;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public int getStopDays() {
        return stopDays;
    }

    public void setPauseDays(int pauseDays) {
        this.pauseDays = pauseDays;
    }

    public void setStopDays(int stopDays) {
        this.stopDays = stopDays;
    }

    public static class Period implements Serializable {

        private static final long serialVersionUID = 1L;

        private int days;
        private int launches;

        public Period() {
        }

        public int getDays() {
            return days;
        }

        public int getLaunches() {
            return launches;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setLaunches(int launches) {
            this.launches = launches;
        }
    }
}
