/*
 * Part of the stand-in for the weather servers the app calls (see StandInServer): the weather
 * itself. Nothing is stored: each value is worked out from the place (latitude, longitude,
 * altitude, coast), the date and the hour, with a generator seeded by them, so the same place
 * gets the same forecast all day and nearby dates differ. Temperatures follow latitude, season
 * and altitude; the sky picks one of the 24 symbols the app draws; sun and moon times are
 * computed from the coordinates.
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Random;

final class Weather {

    static final String[] SYMBOL_ITA = {"",
        "Sereno", "Poco nuvoloso", "Nubi sparse", "Nuvoloso", "Coperto", "Nebbia", "Foschia",
        "Pioggia debole", "Pioggia", "Pioggia forte", "Temporale", "Rovesci", "Neve debole", "Neve",
        "Neve forte", "Pioggia mista a neve", "Grandine", "Pioviggine", "Nubi e schiarite", "Velature",
        "Vento forte", "Gelo", "Caldo intenso", "Tempesta"};
    static final String[] SYMBOL_ENG = {"",
        "Clear", "Mostly clear", "Scattered clouds", "Cloudy", "Overcast", "Fog", "Mist",
        "Light rain", "Rain", "Heavy rain", "Thunderstorm", "Showers", "Light snow", "Snow",
        "Heavy snow", "Sleet", "Hail", "Drizzle", "Sunny intervals", "High clouds",
        "Strong wind", "Frost", "Heat", "Storm"};
    static final String[] DIRECTIONS_ITA = {"N", "NE", "E", "SE", "S", "SO", "O", "NO"};
    static final String[] DIRECTIONS_ENG = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** The sky of a day: symbol and its odds, in this order (they add up to 1). */
    private static final int[] SKY = {1, 2, 3, 19, 20, 4, 5, 6, 18, 8, 9, 12, 11, 10};
    private static final double[] ODDS = {.28, .14, .10, .08, .05, .07, .05, .03, .03, .05, .04, .04, .03, .01};

    static final class Day {
        LocalDate date;
        int symbol;
        double min;
        double max;
        double rain;
        int rainProb;
        int wind;
        int windDirection;
        int humidity;
        int pressure;
        int air;
        String flag3;
        double sunrise;
        double sunset;
        double snowDepth;

        boolean rainy() {
            return Weather.rainy(symbol);
        }

        boolean snowy() {
            return symbol >= 13 && symbol <= 16;
        }

        /** "sun" for a clear day, "rain" for a wet one, null otherwise. */
        String flag() {
            return symbol == 1 || symbol == 2 || symbol == 23 ? "sun" : rainy() ? "rain" : null;
        }
    }

    static final class Hour {
        int hour;
        int symbol;
        double temp;
        double rain;
        int rainProb;
        int wind;
        int windDirection;
        int humidity;
        int pressure;
        double visibility;
        boolean night;
        double wave;
    }

    private Weather() {
    }

    static boolean rainy(int symbol) {
        int s = symbol % 100;
        return (s >= 8 && s <= 18) || s == 24;
    }

    static Day day(Places.Place p, LocalDate date) {
        Random r = random(p, date, 0);
        Day d = new Day();
        d.date = date;
        double absLat = Math.abs(p.lat);
        double season = season(p, date);
        double mean = 38 - 0.53 * absLat + (0.18 * absLat + 1) * season - 0.0065 * p.alt + r.nextGaussian() * 2.0;
        double pick = r.nextDouble();
        int i = 0;
        for (double sum = ODDS[0]; pick > sum && i < SKY.length - 1; sum += ODDS[++i]) {
        }
        int s = SKY[i];
        d.wind = (int) Math.round(4 + 16 * r.nextDouble() + (p.seaside ? 8 : 0)
                + (s == 11 || s == 10 ? 22 : 0));
        d.windDirection = 45 * r.nextInt(8);
        if (mean < 1.5 && rainy(s)) {
            s = s == 18 || s == 8 ? 13 : s == 10 ? 15 : s == 11 ? 16 : 14;
        }
        if (s == 6 && mean > 12) {
            s = 7;
        }
        if (s == 11 && mean > 18 && r.nextDouble() < 0.25) {
            s = 17;
        }
        if (s == 10 && d.wind > 45) {
            s = 24;
        }
        if ((s == 3 || s == 19) && d.wind > 34) {
            s = 21;
        }
        double range = s == 1 || s == 2 || s == 20 ? 10 : s == 3 || s == 19 || s == 7 ? 8 : 5;
        d.min = mean - range / 2;
        d.max = mean + range / 2;
        if (s == 1 && d.max >= 33) {
            s = 23;
        }
        if ((s == 1 || s == 2) && d.min <= -3) {
            s = 22;
        }
        d.symbol = s;
        double rainAmount;
        switch (s) {
            case 18: case 13: rainAmount = 0.5 + 1.5 * r.nextDouble(); break;
            case 8: rainAmount = 1 + 3 * r.nextDouble(); break;
            case 9: case 14: case 16: rainAmount = 4 + 8 * r.nextDouble(); break;
            case 12: rainAmount = 3 + 6 * r.nextDouble(); break;
            case 11: case 17: rainAmount = 8 + 17 * r.nextDouble(); break;
            case 10: case 15: case 24: rainAmount = 15 + 25 * r.nextDouble(); break;
            default: rainAmount = 0;
        }
        d.rain = Math.round(rainAmount * 10) / 10.0;
        d.rainProb = d.rain > 0 ? 60 + r.nextInt(36) : s == 4 || s == 5 ? 10 + r.nextInt(20) : r.nextInt(10);
        d.humidity = Math.min(99, 45 + r.nextInt(20) + (d.rain > 0 ? 25 : 0) + (s == 6 || s == 7 ? 30 : 0));
        d.pressure = 1024 - (s == 4 || s == 5 ? 6 : 0) - (d.rain > 0 ? 10 : 0) + r.nextInt(5);
        d.air = Math.min(3, (p.population > 1000000 ? 1 : 0) + (d.wind < 10 ? 1 : 0) + (r.nextDouble() < 0.2 ? 1 : 0));
        double f = r.nextDouble();
        d.flag3 = f < 0.15 ? "A" : f < 0.3 ? "V" : "";
        double[] sun = sun(p, date);
        d.sunrise = sun[0];
        d.sunset = sun[1];
        double winter = Math.max(0, -season);
        d.snowDepth = p.alt < 700 ? 0 : Math.round((p.alt - 600) / 8.0 * winter * (0.8 + 0.4 * r.nextDouble()) / 5) * 5;
        return d;
    }

    static Hour hour(Places.Place p, Day d, int h) {
        Random r = random(p, d.date, h + 1);
        Hour x = new Hour();
        x.hour = h;
        x.temp = d.min + (d.max - d.min) * (0.5 - 0.5 * Math.cos(2 * Math.PI * (h - 4) / 24.0));
        int s = d.symbol;
        if (r.nextDouble() < 0.3) {
            switch (s) {
                case 2: s = 3; break;
                case 3: s = 19; break;
                case 19: s = 4; break;
                case 12: s = 19; break;
                case 11: s = 12; break;
                default: break;
            }
        }
        if (d.rainy() && r.nextDouble() < 0.25) {
            s = 4;
        }
        x.symbol = s;
        boolean afternoon = h >= 12 && h <= 20;
        x.rain = rainy(s) ? Math.round(d.rain / 8 * (0.5 + r.nextDouble()) * (afternoon && (s == 11 || s == 12) ? 2 : 1) * 10) / 10.0 : 0;
        x.rainProb = rainy(s) ? d.rainProb : Math.max(0, d.rainProb - 20);
        x.wind = (int) Math.round(d.wind * (0.7 + 0.6 * r.nextDouble()) + (h >= 11 && h <= 18 ? 4 : 0));
        x.windDirection = (d.windDirection + 45 * (r.nextInt(3) - 1) + 360) % 360;
        x.humidity = (int) Math.min(99, Math.max(20, d.humidity + 12 * Math.cos(2 * Math.PI * (h - 4) / 24.0)));
        x.pressure = d.pressure + r.nextInt(3) - 1;
        x.visibility = s == 6 ? 0.3 : s == 7 ? 3 : s == 18 ? 5 : rainy(s) ? 8 : 15 + r.nextInt(16);
        x.night = h < d.sunrise || h >= d.sunset;
        x.wave = Math.round((0.1 + x.wind / 40.0 * (0.8 + 0.4 * r.nextDouble())) * 10) / 10.0;
        return x;
    }

    /** The symbol to show at that time: night symbols are the day ones plus 100. */
    static int shown(int symbol, boolean night) {
        return night ? symbol + 100 : symbol;
    }

    /** +1 in the local summer, -1 in the local winter. */
    static double season(Places.Place p, LocalDate date) {
        double s = Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.25);
        return p.lat < 0 ? -s : s;
    }

    /** Sunrise and sunset in local hours (fractions), from latitude, longitude and time zone. */
    static double[] sun(Places.Place p, LocalDate date) {
        int doy = date.getDayOfYear();
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + doy) / 365.0);
        double phi = Math.toRadians(p.lat);
        double cos = Math.max(-1, Math.min(1, -Math.tan(phi) * Math.tan(decl)));
        double half = Math.toDegrees(Math.acos(cos)) / 15.0;
        double noonUtc = 12 - p.lon / 15.0;
        double offset = p.zone.getRules().getOffset(date.atTime(12, 0).toInstant(ZoneOffset.UTC)).getTotalSeconds() / 3600.0;
        return new double[] {noonUtc - half + offset, noonUtc + half + offset};
    }

    /** Days since the new moon, 0 to 29.5. */
    static double moonAge(LocalDate date) {
        double days = date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay() - 0.24;
        double age = days % 29.530588;
        return age < 0 ? age + 29.530588 : age;
    }

    static String moonPhase(LocalDate date, boolean italian) {
        String[] ita = {"Luna nuova", "Luna crescente", "Primo quarto", "Gibbosa crescente",
            "Luna piena", "Gibbosa calante", "Ultimo quarto", "Luna calante"};
        String[] eng = {"New moon", "Waxing crescent", "First quarter", "Waxing gibbous",
            "Full moon", "Waning gibbous", "Last quarter", "Waning crescent"};
        int i = (int) Math.floor(moonAge(date) / 29.530588 * 8 + 0.5) % 8;
        return italian ? ita[i] : eng[i];
    }

    /** "06:42" for 6.7 hours (wrapped into the day). */
    static String clock(double hours) {
        double h = ((hours % 24) + 24) % 24;
        int minutes = (int) Math.round(h * 60) % (24 * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static String direction(int degrees, boolean italian) {
        int i = ((degrees + 22) / 45) % 8;
        return italian ? DIRECTIONS_ITA[i] : DIRECTIONS_ENG[i];
    }

    /** Wind icon class 1-8 (ventoDet/vento N) from km/h. */
    static int windClass(int kmh) {
        int[] limits = {6, 12, 20, 29, 39, 50, 62};
        int c = 1;
        for (int l : limits) {
            if (kmh >= l) {
                c++;
            }
        }
        return c;
    }

    /** Sea icon class 1-5 (mareDet/mare N) from the wave height in metres. */
    static int seaClass(double metres) {
        return metres < 0.25 ? 1 : metres < 0.75 ? 2 : metres < 1.5 ? 3 : metres < 2.5 ? 4 : 5;
    }

    static String seaState(int seaClass, boolean italian) {
        String[] ita = {"Calmo", "Poco mosso", "Mosso", "Molto mosso", "Agitato"};
        String[] eng = {"Calm", "Slight", "Moderate", "Rough", "Very rough"};
        return (italian ? ita : eng)[seaClass - 1];
    }

    static String windName(int kmh, boolean italian) {
        String[] ita = {"Calma", "Bava di vento", "Brezza leggera", "Brezza tesa", "Vento moderato",
            "Vento teso", "Vento fresco", "Burrasca"};
        String[] eng = {"Calm", "Light air", "Light breeze", "Gentle breeze", "Moderate breeze",
            "Fresh breeze", "Strong breeze", "Gale"};
        return (italian ? ita : eng)[windClass(kmh) - 1];
    }

    static int knots(int kmh) {
        return (int) Math.round(kmh / 1.852);
    }

    static int fahrenheit(double celsius) {
        return (int) Math.round(celsius * 9 / 5 + 32);
    }

    /** Water temperature: the air's seasonal mean, held between 12 and 29 degrees. */
    static double water(Places.Place p, LocalDate date) {
        double absLat = Math.abs(p.lat);
        double mean = 38 - 0.53 * absLat + (0.12 * absLat + 1) * season(p, date) + 1.5;
        return Math.max(12, Math.min(29, mean));
    }

    static ZonedDateTime now(Places.Place p) {
        return ZonedDateTime.now(p.zone);
    }

    private static Random random(Places.Place p, LocalDate date, int salt) {
        long seed = Math.round(p.lat * 1000) * 1000003L ^ Math.round(p.lon * 1000) * 7919L
                ^ date.toEpochDay() * 104729L ^ salt * 2654435761L;
        return new Random(seed);
    }
}
