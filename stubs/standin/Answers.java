/*
 * Part of the stand-in for the weather servers the app calls (see StandInServer): the bodies of
 * its answers, each computed from the request (place, type, language, ids) and the data set.
 * Forecast XML is what model/MeteoHandler reads; the lists follow the formats that the SAX
 * handlers in model/ read.
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Answers {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** The clock times and the zone of the news, earthquakes, traffic events and reports. */
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    static final ZoneId ROME = ZoneId.of("Europe/Rome");
    private static final String[] AIR_ITA = {"buona", "discreta", "mediocre", "scadente"};
    private static final String[] AIR_ENG = {"good", "fair", "moderate", "poor"};
    private static final String[] AIR_COLOUR = {"#00CC66", "#99CC00", "#FFCC00", "#FF6600"};

    /** The key and id the forecasts give for the sponsored items, which /taboola asks for. */
    static final String TABOOLA_KEY = "standin";

    private final Places places;
    private final String base;

    Answers(Places places, String base) {
        this.places = places;
        this.base = base;
    }

    // ---------------------------------------------------------------- situationAndForecast

    /**
     * The forecast of a place as MeteoHandler reads it. type is the one asked for: 0-7 and 10
     * give the forecast of that kind of place, 8 its webcams, 9 the reports sent for it.
     */
    String forecast(Places.Place p, int type, boolean ita, String dbTimestamp, List<Map<String, String>> reports) {
        Xml x = new Xml();
        x.open("calteRel", "refresh", 10);
        localita(x, p, type == 10 ? p.type : type, ita); // a 1-hour request names the place's own type
        descriptions(x, ita);
        ZonedDateTime now = Weather.now(p);
        LocalDate today = now.toLocalDate();
        switch (type) {
            case 5:
                for (Places.Place section : p.children) {
                    Weather.Day d = Weather.day(section, today);
                    x.empty("tratto", "id", section.id, "nome", section.nome, "simbolo", d.symbol,
                            "massima", deg(d.max), "massimaF", degF(d.max),
                            "minima", deg(d.min), "minimaF", degF(d.min));
                }
                break;
            case 6:
                for (Places.Place booth : p.children) {
                    x.empty("casello", "cid", booth.id, "nome", booth.nome,
                            "simbolo", Weather.day(booth, today).symbol);
                }
                for (int i = 0; i < 5; i++) {
                    x.empty("giornaliero", "numero", i, "simbolo", Weather.day(p, today.plusDays(i)).symbol);
                }
                hourly(x, p, 5, type, false, ita, today);
                break;
            case 8:
                int n = 0;
                for (String[] w : places.data("webcams.txt", String.valueOf(p.id))) {
                    n++;
                    x.empty("webcam", "nome", w[1], "descrizione", w[2],
                            "url", base + "/img/webcam/" + p.id + "/" + n + ".png");
                }
                break;
            case 9:
                for (Map<String, String> report : reports) {
                    x.empty("segnalazione", flatten(report));
                }
                break;
            default:
                weather(x, p, type, ita, now);
        }
        extras(x, p, ita, dbTimestamp);
        x.close("calteRel");
        return x.toString();
    }

    private void localita(Xml x, Places.Place p, int type, boolean ita) {
        x.empty("localita", "lid", p.id, "type", type, "nome", p.name(ita), "nid", p.nid,
                "sigla", p.sigla, "lat", coord(p.lat), "lon", coord(p.lon), "alt", p.alt,
                "cap", p.cap, "abitanti", p.population);
    }

    /** The hourly rows the day pager shows: 3-hourly (hourly for the first two days of type 10), 6-hourly past day 7. */
    private void hourly(Xml x, Places.Place p, int days, int type, boolean sea, boolean ita, LocalDate today) {
        x.open("previsioni");
        for (int i = 0; i < days; i++) {
            Weather.Day d = Weather.day(p, today.plusDays(i));
            x.open("previsione", "day", i);
            int step = type == 10 && i < 2 ? 1 : i >= 7 ? 6 : 3;
            for (int h = i >= 7 ? 3 : 0; h < 24; h += step) {
                Weather.Hour hour = Weather.hour(p, d, h);
                if (sea) {
                    seaRow(x, d, hour, ita, true);
                } else {
                    row(x, p, d, hour, ita);
                }
            }
            x.close("previsione");
        }
        x.close("previsioni");
    }

    /** Current weather, sun and moon, days, hourly rows, and the sea or snow parts. */
    private void weather(Xml x, Places.Place p, int type, boolean ita, ZonedDateTime now) {
        LocalDate today = now.toLocalDate();
        Weather.Day d0 = Weather.day(p, today);
        Weather.Hour h0 = Weather.hour(p, d0, now.getHour());
        Weather.Hour h1 = Weather.hour(p, d0, (now.getHour() + 1) % 24);
        double temp = h0.temp + (h1.temp - h0.temp) * now.getMinute() / 60.0;
        boolean night = now.getHour() + now.getMinute() / 60.0 < d0.sunrise
                || now.getHour() + now.getMinute() / 60.0 >= d0.sunset;
        x.empty("situazione", "simbolo", Weather.shown(h0.symbol, night), "flag", d0.flag(),
                "temperatura", num(temp, ita) + "\u00b0C", "temperaturaF", Weather.fahrenheit(temp) + "\u00b0F",
                "umidita", h0.humidity + "%", "pressione", h0.pressure + " hPa",
                "wind", h0.wind + " km/h", "windKN", Weather.knots(h0.wind) + " nodi",
                "visibilita", num(h0.visibility, ita) + " km");
        x.text("descrizione", symbolText(h0.symbol, ita));
        x.text("lastUpdate", String.format("%02d:%02d", now.getHour(), now.getMinute() / 10 * 10));
        double age = Weather.moonAge(today);
        double moonrise = d0.sunrise + age / 29.530588 * 24;
        x.empty("effemeridi", "sole_sorge", Weather.clock(d0.sunrise), "sole_tramonta", Weather.clock(d0.sunset),
                "luna_leva", Weather.clock(moonrise), "luna_cala", Weather.clock(moonrise + 12.4),
                "fase_lunare", Weather.moonPhase(today, ita));
        boolean sea = type == 1 || type == 2 || type == 3;
        if (sea) {
            int wave = Weather.seaClass(h0.wave);
            int windClass = Weather.windClass(h0.wind);
            x.empty("vento", "icona", "vento" + windClass, "rotazione", h0.windDirection,
                    "descrizione", Weather.windName(h0.wind, ita), "direzione", Weather.direction(h0.windDirection, ita),
                    "velocita", Weather.knots(h0.wind) + " nodi", "velocitaKM", h0.wind + " km/h");
            x.empty("mare", "icona", "mare" + wave, "altezzaOnda", num(h0.wave, ita) + " m",
                    "periodo_onda", (3 + wave) + " s", "descrizione", Weather.seaState(wave, ita));
            double water = Weather.water(p, today);
            x.empty("acqua", "temperatura", num(water, ita) + "\u00b0C", "temperaturaF", Weather.fahrenheit(water) + "\u00b0F");
        }
        if (type == 4) {
            int total = lifts(p);
            int open = d0.snowDepth >= 30 ? (int) Math.round(total * Math.min(1, 0.5 + d0.snowDepth / 300)) : 0;
            x.empty("neve", "neveAlSuolo", (int) d0.snowDepth + " cm", "impianti_aperti", open,
                    "impianti_tot", total, "update", today.format(DAY));
        }
        // land places get 14 days (the home's 7/14-day toggle); days 7-13 are long-term days
        // (DayDetailFragment: four rows, night to evening); sea and snow places 7 days
        int longTerm = sea || type == 4 ? 7 : 14;
        x.open("giornaliere");
        for (int i = 0; i < longTerm; i++) {
            Weather.Day d = Weather.day(p, today.plusDays(i));
            int reliability = Math.max(20, 95 - 6 * i);
            x.empty("giorno", "numero", i, "simbolo", d.symbol, "flag", d.flag(),
                    "min", deg(d.min), "max", deg(d.max),
                    "minF", degF(d.min), "maxF", degF(d.max),
                    "precipitazioni_ico", d.rain > 0 ? Math.min(100, 20 + (int) (d.rain * 4)) : 0,
                    "precipitazioni_colore", rainColour(d.rain, d.snowy()),
                    "precipitazioni_valore", d.rain > 0 ? num(d.rain, ita) + (d.snowy() ? " cm" : " mm") : "",
                    "attendibilita_prob", reliability,
                    "attendibilita_colore", reliability >= 80 ? "#00AA00" : reliability >= 65 ? "#FFCC00" : "#FF6600",
                    "flag3", d.flag3, "aria_iqa", (ita ? AIR_ITA : AIR_ENG)[d.air], "aria_iqa_flag", AIR_COLOUR[d.air],
                    "wind", d.wind + " km/h", "windKN", Weather.knots(d.wind) + " nodi");
        }
        x.close("giornaliere");
        hourly(x, p, sea || type == 4 ? 5 : longTerm, type, sea, ita, today);
        if (p.seaside && !sea && type != 4) {
            x.open("marine");
            for (int i = 0; i < 5; i++) {
                Weather.Day d = Weather.day(p, today.plusDays(i));
                x.open("previsione", "day", i);
                for (int h = 0; h < 24; h += 3) {
                    seaRow(x, d, Weather.hour(p, d, h), ita, false);
                }
                x.close("previsione");
            }
            x.close("marine");
        }
    }

    private void row(Xml x, Places.Place p, Weather.Day d, Weather.Hour h, boolean ita) {
        int symbol = Weather.shown(h.symbol, h.night);
        double freezing = Math.max(0, Math.round((h.temp / 0.0065 + p.alt) / 100) * 100);
        double feels = h.temp >= 26 ? h.temp + (h.humidity - 40) / 10.0 : h.temp - h.wind / 10.0;
        boolean snowing = h.symbol >= 13 && h.symbol <= 16;
        int uv = h.night ? 0 : (int) Math.max(0, Math.round((Weather.season(p, d.date) + 1) * 4
                * Math.sin(Math.PI * (h.hour - 6) / 12.0) * (h.symbol <= 2 ? 1 : 0.5)));
        int air = d.air;
        x.empty("riga", "ora", h.hour, "giorno", d.date.format(DAY), "simbolo", symbol,
                "flag", h.symbol == d.symbol ? d.flag() : null,
                "temperatura", num(h.temp, ita) + "\u00b0C", "temperaturaF", Weather.fahrenheit(h.temp) + "\u00b0F",
                "descrizione", symbolText(h.symbol, ita),
                "wind", h.wind + "km/h", "windKN", Weather.knots(h.wind) + "nodi",
                "wind_ico", "ventoDet" + Weather.windClass(h.wind), "wind_rotation", h.windDirection,
                "umidita", h.humidity + "%", "pressione", h.pressure + " hPa",
                "visibilita", num(h.visibility, ita) + " km",
                "precipitazioni", num(h.rain, ita) + (snowing ? " cm" : " mm"),
                "precipitazioni_prob", h.rainProb,
                "precipitazioni_valore", h.rain > 0 ? num(h.rain, ita) + (snowing ? " cm" : " mm") : "",
                "precipitazioni_ico", h.rain > 0 ? Math.min(100, 20 + (int) (h.rain * 15)) : 0,
                "precipitazioni_colore", rainColour(h.rain, snowing),
                "precipitazioni_descri", rainText(h.rain, ita),
                "quotazero", (int) freezing + " m", "quotaneve", (int) Math.max(0, freezing - 300) + " m",
                "indiceuv", uv,
                "indicecalore", h.temp >= 26 ? deg(feels) : "",
                "indicecaloreF", h.temp >= 26 ? degF(feels) : "",
                "windchill", deg(feels), "windchillF", degF(feels),
                "aria_iqa", (ita ? AIR_ITA : AIR_ENG)[air], "aria_iqa_flag", AIR_COLOUR[air],
                "aria_co", num(0.2 + 0.2 * air, ita) + " mg/m3", "aria_co_flag", AIR_COLOUR[Math.max(0, air - 1)],
                "aria_no2", (20 + 15 * air) + " ug/m3", "aria_no2_flag", AIR_COLOUR[air],
                "aria_o3", (50 + 10 * air + Math.max(0, uv) * 5) + " ug/m3", "aria_o3_flag", AIR_COLOUR[Math.min(3, air + (uv > 6 ? 1 : 0))],
                "aria_pm10", (15 + 12 * air) + " ug/m3", "aria_pm10_flag", AIR_COLOUR[air],
                "aria_pm25", (8 + 8 * air) + " ug/m3", "aria_pm25_flag", AIR_COLOUR[air],
                "aria_so2", (3 + 2 * air) + " ug/m3", "aria_so2_flag", AIR_COLOUR[0]);
    }

    /** A sea row: wind in knots under "wind" (km/h under "windKM"), waves, tide. */
    private void seaRow(Xml x, Weather.Day d, Weather.Hour h, boolean ita, boolean withTemperature) {
        int wave = Weather.seaClass(h.wave);
        double tide = Math.round(0.3 * Math.sin(2 * Math.PI * (h.hour + d.date.getDayOfYear() * 0.8) / 12.42) * 10) / 10.0;
        x.empty("riga", "ora", h.hour, "giorno", d.date.format(DAY), "simbolo", Weather.shown(h.symbol, h.night),
                "temperatura", withTemperature ? num(h.temp, ita) + "\u00b0C" : null,
                "temperaturaF", withTemperature ? Weather.fahrenheit(h.temp) + "\u00b0F" : null,
                "descrizione", Weather.seaState(wave, ita),
                "wind", Weather.knots(h.wind) + "nodi", "windKM", h.wind + "km/h",
                "wind_ico", "ventoDet" + Weather.windClass(h.wind), "wind_rotation", h.windDirection,
                "sea_ico", "mareDet" + wave, "altezza_onda", num(h.wave, ita) + " m",
                "periodo_onda", (3 + wave) + " s", "direzione_onda", Weather.direction((h.windDirection + 20) % 360, ita),
                "marea", (tide >= 0 ? "+" : "") + num(tide, ita) + " m",
                "precipitazioni", num(h.rain, ita) + " mm");
    }

    private void descriptions(Xml x, boolean ita) {
        x.open("testi", "anim_base_url", base + "/anim/");
        for (int s = 1; s <= 24; s++) {
            x.text("simbolo", symbolText(s, ita), "id", s, "anim_diurno", "sfondow" + s + ".mp4",
                    "anim_notturno", "sfondow" + (100 + s) + ".mp4");
        }
        x.text("flag", ita ? "Soleggiato" : "Sunny", "id", "SUN");
        x.text("flag", ita ? "Piovoso" : "Rainy", "id", "RAIN");
        x.close("testi");
    }

    /** Advertising, taboola, home news, configuration, rating, database and air-map parts. */
    private void extras(Xml x, Places.Place p, boolean ita, String dbTimestamp) {
        boolean custom = p.type <= 1 && places.row("adv.txt", String.valueOf(p.lid)) != null;
        x.empty("adv", "advcustom", custom ? base + "/img/adv/" + p.lid + ".png" : "",
                "advcustom2", custom ? base + "/img/adv/" + p.lid + "_hd.png" : "");
        if (custom) {
            x.open("background", "tempo", 10);
            x.empty("img", "tipo", "lores", "url", base + "/img/adv/" + p.lid + "_bg.png");
            x.empty("img", "tipo", "hires", "url", base + "/img/adv/" + p.lid + "_bg_hd.png");
            x.close("background");
        }
        x.open("targeting").empty("param", "nome", "localita", "valore", String.valueOf(p.id))
                .empty("param", "nome", "tipo", "valore", String.valueOf(p.type)).close("targeting");
        x.open("adunits").empty("adunit", "nome", "home", "id", "/0000/standin/home")
                .empty("adunit", "nome", "lista", "id", "/0000/standin/lista", "pos", 3, "perc", 0, "righemin", 5)
                .close("adunits");
        x.text("contenturl", base + "/");
        x.open("taboola").text("perc", "100").text("key", TABOOLA_KEY).text("id", TABOOLA_KEY)
                .text("url", base + "/taboola").text("placement", "home").text("homeperc", "100").text("homepos", "2")
                .close("taboola");
        String[] top = places.row("categories.txt", "0");
        if (top != null) {
            newsCategory(x, top, ita);
        }
        x.open("config").empty("home", "freq", 3);
        for (int i = 0; i < 14; i++) {
            x.empty("giorno", "day", i, "freq", 3);
        }
        x.close("config");
        x.open("votoapp", "pausa", 7, "stop", 90).empty("periodo", "giorni", 3, "utilizzi", 5)
                .empty("periodo", "giorni", 10, "utilizzi", 15).close("votoapp");
        x.open("db").empty("tabella", "nome", "localita", "aggiornamento", dbTimestamp).close("db");
        x.open("extra").empty("info", "fonte", "stand-in", "modello", "standin-1").close("extra");
        x.empty("aria", "cartina", base + "/img/aria/italia.png");
    }

    // ---------------------------------------------------------------- situation, situationDaily

    /** One luogo per known id (unknown ids are left out); null when none is known. */
    String situations(int type, String ids, boolean ita, boolean daily) {
        Xml x = new Xml();
        x.open("calteRel");
        int found = 0;
        for (String id : ids.split(",")) {
            Places.Place p = places.find(type, id);
            if (p == null || type > 7 && type != 10) {
                continue;
            }
            found++;
            ZonedDateTime now = Weather.now(p);
            LocalDate today = now.toLocalDate();
            Weather.Day d0 = Weather.day(p, today);
            Weather.Hour h = Weather.hour(p, d0, now.getHour());
            boolean night = now.getHour() < d0.sunrise || now.getHour() >= d0.sunset;
            x.open("luogo");
            x.empty("localita", "lid", p.id, "type", type, "nome", p.name(ita), "nid", p.nid, "sigla", p.sigla,
                    "lat", coord(p.lat), "lon", coord(p.lon));
            x.empty("situazione", "simbolo", Weather.shown(h.symbol, night), "flag", d0.flag(),
                    "temperatura", num(h.temp, ita) + "\u00b0C", "temperaturaF", Weather.fahrenheit(h.temp) + "\u00b0F");
            x.text("descrizione", symbolText(h.symbol, ita));
            x.text("lastUpdate", String.format("%02d:%02d", now.getHour(), now.getMinute() / 10 * 10));
            x.open("giornaliere");
            for (int i = 0; i < (daily ? 5 : 1); i++) {
                Weather.Day d = Weather.day(p, today.plusDays(i));
                x.empty("giorno", "numero", i, "simbolo", d.symbol, "flag", d.flag(),
                        "min", deg(d.min), "max", deg(d.max),
                        "minF", degF(d.min), "maxF", degF(d.max));
            }
            x.close("giornaliere");
            x.close("luogo");
        }
        x.close("calteRel");
        return found == 0 ? null : x.toString();
    }

    // ---------------------------------------------------------------- graphData

    /** Five days of four slots (03, 09, 15, 21) for the charts tempo, temperatura, umidita, vento, pressione. */
    String graphs(Places.Place p, boolean ita) {
        LocalDate today = Weather.now(p).toLocalDate();
        int[] slots = {3, 9, 15, 21};
        String[][] charts = ita
                ? new String[][] {{"tempo", "TEMPO - PRECIPITAZIONI", "(mm)"}, {"temperatura", "TEMPERATURA", "(\u00b0C)"},
                    {"umidita", "UMIDITA'", "(%)"}, {"vento", "VENTO", "(km/h)"}, {"pressione", "PRESSIONE", "(hPa)"}}
                : new String[][] {{"tempo", "WEATHER - RAIN", "(mm)"}, {"temperatura", "TEMPERATURE", "(\u00b0C)"},
                    {"umidita", "HUMIDITY", "(%)"}, {"vento", "WIND", "(km/h)"}, {"pressione", "PRESSURE", "(hPa)"}};
        Xml x = new Xml();
        x.open("calteRel");
        for (String[] chart : charts) {
            x.open("grafico", "id", chart[0], "nome", chart[1], "descrizione", chart[2]);
            for (int i = 0; i < 5; i++) {
                Weather.Day d = Weather.day(p, today.plusDays(i));
                List<Weather.Hour> hours = new ArrayList<>();
                for (int s : slots) {
                    hours.add(Weather.hour(p, d, s));
                }
                String label = capital(d.date.getDayOfWeek().getDisplayName(TextStyle.SHORT, ita ? Locale.ITALIAN : Locale.ENGLISH))
                        .replace(".", "") + " " + d.date.getDayOfMonth();
                switch (chart[0]) {
                    case "tempo":
                        x.open("giorno", "n", i, "label", label, "pioggia", dot(d.rain));
                        x.text("simboli", join(hours, h -> String.valueOf(Weather.shown(h.symbol, h.night))));
                        x.text("valori", join(hours, h -> dot(h.rain)));
                        break;
                    case "temperatura":
                        x.open("giorno", "n", i, "label", label, "min", dot(Math.round(d.min * 10) / 10.0),
                                "max", dot(Math.round(d.max * 10) / 10.0));
                        x.text("valori", join(hours, h -> dot(Math.round(h.temp * 10) / 10.0)));
                        break;
                    case "umidita":
                        x.open("giorno", "n", i, "label", label);
                        x.text("valori", join(hours, h -> String.valueOf(h.humidity)));
                        break;
                    case "vento":
                        x.open("giorno", "n", i, "label", label);
                        x.text("velocita", join(hours, h -> String.valueOf(h.wind)));
                        x.text("rotazione", join(hours, h -> String.valueOf(h.windDirection)));
                        x.text("direzione", join(hours, h -> Weather.direction(h.windDirection, ita)));
                        break;
                    default:
                        x.open("giorno", "n", i, "label", label);
                        x.text("valori", join(hours, h -> String.valueOf(h.pressure)));
                }
                x.close("giorno");
            }
            x.close("grafico");
        }
        x.close("calteRel");
        return x.toString();
    }

    // ---------------------------------------------------------------- news, earthquakes, traffic, images, videos

    String news(boolean ita) {
        Xml x = new Xml();
        x.open("calteRel");
        for (String[] c : places.data("categories.txt")) {
            newsCategory(x, c, ita);
        }
        x.close("calteRel");
        return x.toString();
    }

    /** A category (its row of categories.txt) with its news. */
    private void newsCategory(Xml x, String[] c, boolean ita) {
        x.open("categoria", "id", c[0], "nome", ita ? c[2] : c[3], "visibile", c[1]);
        long now = System.currentTimeMillis() / 1000;
        for (String[] n : places.data("news.txt")) {
            if (n[1].equals(c[0])) {
                long time = now - Long.parseLong(n[2]) * 3600;
                x.text("notizia", ita ? n[4] : n[5], "id", n[0], "timestamp", time,
                        "infodata", java.time.Instant.ofEpochSecond(time).atZone(ROME)
                                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")),
                        "img", base + "/img/news/" + n[0] + ".png", "url", base + "/news?id=" + n[0],
                        "shareurl", base + "/news?id=" + n[0], "top", n[3], "topfreq", "3");
            }
        }
        x.close("categoria");
    }

    /** Earthquakes of magnitude at least magmin, newest first. */
    String earthquakes(double magmin) {
        Xml x = new Xml();
        x.open("calteRel");
        ZonedDateTime now = ZonedDateTime.now(ROME);
        for (String[] q : places.data("quakes.txt")) {
            double m = Double.parseDouble(q[2]);
            if (m < magmin) {
                continue;
            }
            ZonedDateTime at = now.minusHours(Long.parseLong(q[1]));
            x.open("terremoto", "data", at.format(DAY), "ora", at.format(CLOCK),
                    "magnitudo", q[2], "colore", m < 2 ? "#99CC00" : m < 3 ? "#FFCC00" : m < 4 ? "#FF9900" : "#FF3300",
                    "profondita", q[3], "lat", q[4], "lon", q[5]);
            x.empty("localita", "nome", q[6], "pid", q[7], "lid", q[8]);
            x.empty("link", "url", base + "/terremoto?id=" + q[0]);
            x.close("terremoto");
        }
        x.close("calteRel");
        return x.toString();
    }

    /** The events on a motorway, or null when no motorway has that sigla. */
    String traffic(String sigla) {
        boolean known = false;
        for (Places.Place p : places.places.values()) {
            known |= p.type == 5 && p.sigla.equalsIgnoreCase(sigla);
        }
        if (!known) {
            return null;
        }
        Xml x = new Xml();
        x.open("calteRel");
        ZonedDateTime now = ZonedDateTime.now(ROME);
        for (String[] t : places.data("traffic.txt")) {
            if (t[0].equalsIgnoreCase(sigla)) {
                x.empty("evento", "tipo", t[1], "ora", now.minusMinutes(Long.parseLong(t[2])).format(CLOCK),
                        "titolo", t[3], "descrizione", t[4]);
            }
        }
        x.close("calteRel");
        return x.toString();
    }

    String images() {
        Xml x = new Xml();
        x.open("calteRel");
        for (String[] i : places.data("images.txt")) {
            x.text("image", i[3], "menu", i[0], "live", i[1], "type", i[2]);
        }
        x.close("calteRel");
        return x.toString();
    }

    boolean knownImage(String type) {
        for (String[] i : places.data("images.txt")) {
            if (i[2].equals(type)) {
                return true;
            }
        }
        return false;
    }

    String videos() {
        Xml x = new Xml();
        x.open("calteRel");
        LocalDate today = LocalDate.now();
        for (String[] v : places.data("videos.txt")) {
            x.text("video", v[2], "id", v[0], "date", today.minusDays(Long.parseLong(v[1])).format(DAY),
                    "url", base + "/video/" + v[0] + ".mp4", "img", base + "/img/video/" + v[0] + ".png");
        }
        x.close("calteRel");
        return x.toString();
    }

    /** The sponsored items as JSON {"list":[{name, branding, url, thumb}]}. */
    String sponsored() {
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (String[] s : places.data("sponsored.txt")) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":\"").append(s[1].replace("\"", "'")).append("\",\"branding\":\"").append(s[2])
                    .append("\",\"url\":\"").append(base).append("/sponsored?id=").append(s[0])
                    .append("\",\"thumb\":\"").append(base).append("/img/sponsored/").append(s[0]).append(".png\"}");
        }
        return json.append("]}").toString();
    }

    // ---------------------------------------------------------------- getDB

    /** The locations table as SQL for WSManager.updateDatabase: one statement a line. */
    String database() {
        StringBuilder sql = new StringBuilder("DROP TABLE IF EXISTS n_l;\n");
        sql.append(places.localitaTable.replace("CREATE TABLE \"localita\"", "CREATE TABLE n_l"));
        for (String row : places.localitaRows) {
            sql.append("\nINSERT INTO n_l VALUES(").append(row).append(");");
        }
        return sql.toString();
    }

    // ---------------------------------------------------------------- ski reports (JSON)

    /** The combined report of a resort as the skiinfo models read it, or null for an unknown id. */
    String skiReport(int resortId) {
        String[] r = places.row("resorts.txt", String.valueOf(resortId));
        if (r == null) {
            return null;
        }
        Places.Place snow = places.find(4, Integer.parseInt(r[1]));
        LocalDate today = Weather.now(snow).toLocalDate();
        Weather.Day d = Weather.day(snow, today);
        double depth = d.snowDepth;
        double open = depth >= 30 ? Math.min(1, 0.5 + depth / 300) : 0;
        int lastSnow = 0;
        while (lastSnow < 30 && !Weather.day(snow, today.minusDays(lastSnow)).snowy()) {
            lastSnow++;
        }
        int lifts = Integer.parseInt(r[2]);
        int[] runs = {Integer.parseInt(r[3]), Integer.parseInt(r[4]), Integer.parseInt(r[5]), Integer.parseInt(r[6])};
        int runsTotal = runs[0] + runs[1] + runs[2] + runs[3];
        String surface = depth == 0 ? "" : d.max > 3 ? "Primaverile" : d.snowy() ? "Fresca" : "Battuta";
        return "{\"resortId\":" + resortId + ",\"resortName\":\"" + snow.nome + "\","
                + "\"info\":{\"terrain\":{\"elevationBase\":" + r[8] + ",\"elevationTop\":" + r[9]
                + ",\"kmPistes\":" + r[7] + ",\"numRuns\":" + runsTotal + ",\"numBeginnerRuns\":" + runs[0]
                + ",\"numIntermediateRuns\":" + runs[1] + ",\"numAdvancedRuns\":" + runs[2]
                + ",\"numExpertRuns\":" + runs[3] + ",\"verticalHeight\":" + (Integer.parseInt(r[9]) - Integer.parseInt(r[8])) + "},"
                + "\"lifts\":{\"numLifts\":" + lifts + ",\"numDoubleChairs\":" + lifts / 6 + ",\"numTripleChairs\":" + lifts / 10
                + ",\"numQuadChairs\":" + lifts / 5 + ",\"numHighSpeedQuads\":" + lifts / 8 + ",\"numHighSpeedSix\":" + lifts / 12
                + ",\"numEightLifts\":" + lifts / 20 + ",\"numGondolasTrans\":" + lifts / 9
                + ",\"numSurfaceLifts\":" + (lifts - lifts / 6 - lifts / 10 - lifts / 5 - lifts / 8 - lifts / 12 - lifts / 20 - lifts / 9) + "},"
                + "\"snowPark\":{\"numParks\":" + r[10] + "}},"
                + "\"links\":{\"links\":{\"profile\":{\"url\":\"" + base + "/skiinfo/" + resortId + "\"}}},"
                + "\"snowreport\":{\"report\":{"
                + (lastSnow < 30 ? "\"latestSnowDate\":\"" + today.minusDays(lastSnow) + "\"," : "")
                + "\"terrainReport\":{\"numBeginnerRuns\":" + Math.round(runs[0] * open)
                + ",\"numIntermediateRuns\":" + Math.round(runs[1] * open) + ",\"numAdvancedRuns\":" + Math.round(runs[2] * open)
                + ",\"numExpertRuns\":" + Math.round(runs[3] * open) + "},"
                + "\"liftsReport\":{\"liftsOpen\":" + Math.round(lifts * open) + "},"
                + "\"snowQuality\":{\"onSlope\":{\"upperDepth\":" + Math.round(depth * 1.4) + ",\"lowerDepth\":" + Math.round(depth * 0.6)
                + ",\"surfaceTop\":\"" + surface + "\",\"surfaceBottom\":\"" + surface + "\"}}}}}";
    }

    // ---------------------------------------------------------------- helpers

    int lifts(Places.Place snow) {
        for (String[] r : places.data("resorts.txt")) {
            if (r[1].equals(String.valueOf(snow.id))) {
                return Integer.parseInt(r[2]);
            }
        }
        return 10;
    }

    static String symbolText(int symbol, boolean ita) {
        int s = symbol % 100;
        return (ita ? Weather.SYMBOL_ITA : Weather.SYMBOL_ENG)[s];
    }

    private static Object[] flatten(Map<String, String> map) {
        Object[] out = new Object[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : map.entrySet()) {
            out[i++] = e.getKey();
            out[i++] = e.getValue();
        }
        return out;
    }

    private static String rainColour(double amount, boolean snow) {
        return snow ? "#C8C8FF" : amount < 2 ? "#8FD3FF" : amount < 8 ? "#3399FF" : amount < 20 ? "#0055CC" : "#AA00FF";
    }

    private static String rainText(double amount, boolean ita) {
        String[] t = ita ? new String[] {"Assenti", "Deboli", "Moderate", "Forti"}
                : new String[] {"None", "Light", "Moderate", "Heavy"};
        return t[amount == 0 ? 0 : amount < 1 ? 1 : amount < 4 ? 2 : 3];
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.4f", v);
    }

    private static String dot(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** One decimal, with a comma in Italian. */
    static String num(double v, boolean ita) {
        String s = String.format(Locale.ROOT, "%.1f", v);
        if (s.equals("-0.0")) {
            s = "0.0";
        }
        return ita ? s.replace('.', ',') : s;
    }

    private static String deg(double v) {
        return Math.round(v) + "\u00b0";
    }

    private static String degF(double v) {
        return Weather.fahrenheit(v) + "\u00b0";
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String join(List<Weather.Hour> hours, java.util.function.Function<Weather.Hour, String> f) {
        StringBuilder b = new StringBuilder();
        for (Weather.Hour h : hours) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(f.apply(h));
        }
        return b.toString();
    }
}
