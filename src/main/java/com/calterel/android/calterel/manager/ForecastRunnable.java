/*
 * Wraps one WSManager.getSituation call and its city id, forecast type and history flag in a
 * RequesterRunnable, so a Requester task can run the forecast lookup on a background thread.
 */
package com.calterel.android.calterel.manager;

/*
 sorta fake lambda for forecast runnable
  */
public final class ForecastRunnable implements WSManager.RequesterRunnable {
    final WSManager manager;
    final int cityId;
    final int forecastType;
    final boolean saveChronology;
    public ForecastRunnable(WSManager manager, int cityId, int forecastType, boolean saveChronology) {
        this.manager = manager;
        this.cityId = cityId;
        this.forecastType = forecastType;
        this.saveChronology = saveChronology;
    }
    @Override
    public final Object run() throws Exception {
        return this.manager.getSituation(this.cityId, this.forecastType, this.saveChronology);
    }
}
