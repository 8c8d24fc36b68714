package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;

import com.calterel.android.calterel.model.Meteo;

import org.junit.Test;

/** The app's own web-service chain (WSManager, MeteoData, MeteoDataParse) against the stand-in server. */
public class ServerTest extends AppTestBase {

    @Test
    public void aForecastComesBackWithItsDays() {
        Meteo meteo = (Meteo) answerOf(ws -> ws.getForecast(5913, 0));
        assertEquals("Roma", meteo.getLocalita().get("nome"));
        assertEquals(14, meteo.getDaily().size());
    }
}
