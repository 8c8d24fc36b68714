package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;

import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;

import org.junit.Test;

/** The app's own web-service chain (WSManager, MeteoData, MeteoDataParse) against the stand-in server. */
public class ServerTest extends AppTestBase {

    @Test
    public void aForecastComesBackWithItsDays() {
        Object[] answer = new Object[1];
        new WSManager(app, new WSManager.WSManagerListener() {
            @Override
            public void onWSError(Exception exc) {
                answer[0] = exc == null ? new Exception("error") : exc;
            }

            @Override
            public void onWSConnectionError() {
                answer[0] = new Exception("no connection");
            }

            @Override
            public void onWSResponse(Object result) {
                answer[0] = result;
            }
        }).getForecast(5913, 0);
        waitFor("the forecast", () -> answer[0] != null);

        Meteo meteo = (Meteo) answer[0];
        assertEquals("Roma", meteo.getLocalita().get("nome"));
        assertEquals(7, meteo.getDaily().size());
    }
}
