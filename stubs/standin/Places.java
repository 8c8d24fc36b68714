/*
 * Part of the stand-in for the weather servers the app calls (see StandInServer): its places and
 * data set. The places are the rows of the app's bundled database script, src/main/db/ilmaa.sql,
 * read here, so the server knows exactly the ids, names and types the app's database holds. The
 * files in stubs/standin/data add what the database keeps no column for (toll booth coordinates,
 * webcams, news, earthquakes, traffic, videos, images, ski resorts, reports, time zones).
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Places {

    /** A place as the app asks for it: a type (0-7, 10) and the id that type uses. */
    static final class Place {
        int type;
        int id;
        String nome;
        String nomeEng;
        String nid;
        String sigla = "";
        String cap = "";
        double lat;
        double lon;
        int alt;
        long population;
        boolean seaside;
        /** The localita row the place stands on (0 for motorways, sections and toll booths). */
        int lid;
        /** For a motorway its sections, for a section its toll booths. */
        final List<Place> children = new ArrayList<>();
        ZoneId zone = ZoneId.of("Europe/Rome");

        String name(boolean italian) {
            return italian || nomeEng == null || nomeEng.isEmpty() ? nome : nomeEng;
        }
    }

    /** Places by "type:id". Type 10 (hourly) and types 8/9 (webcams, reports) use type 0's. */
    final Map<String, Place> places = new LinkedHashMap<>();
    /** The localita table and rows as the SQL writes them, for getDB. */
    String localitaTable;
    final List<String> localitaRows = new ArrayList<>();
    final Path dataDir;

    Places() {
        Path root = root();
        dataDir = root.resolve("stubs/standin/data");
        Map<String, List<List<String>>> tables = readSql(root.resolve("src/main/db/ilmaa.sql"));
        Map<String, String> zones = new HashMap<>();
        for (String[] z : data("zones.txt")) {
            zones.put(z[0], z[1]);
        }
        Map<Integer, Place> localita = new HashMap<>();
        for (List<String> r : rows(tables, "localita")) {
            Place p = new Place();
            p.id = Integer.parseInt(r.get(0));
            p.lid = p.id;
            p.sigla = r.get(1) == null ? "" : r.get(1);
            p.nid = r.get(3);
            p.nome = r.get(4);
            p.seaside = "1".equals(r.get(5));
            p.nomeEng = r.get(7);
            p.cap = r.get(8) == null ? "" : r.get(8);
            p.population = Long.parseLong(r.get(9));
            p.lat = Double.parseDouble(r.get(10));
            p.lon = Double.parseDouble(r.get(11));
            p.alt = Integer.parseInt(r.get(12));
            p.zone = ZoneId.of(zones.getOrDefault(p.nid, "Europe/Rome"));
            localita.put(p.id, p);
            if (!"SEA".equals(r.get(2))) {
                put(0, p);
                if (p.seaside) {
                    put(1, copy(p, 1, p.id, p.nome, p.nomeEng));
                }
            }
        }
        for (List<String> m : rows(tables, "mari")) {
            Place sea = localita.get(Integer.parseInt(m.get(2)));
            Place p = copy(sea, 2, Integer.parseInt(m.get(0)), m.get(1), sea.nomeEng);
            p.sigla = "";
            put(2, p);
        }
        for (List<String> s : rows(tables, "surf_spot")) {
            Place town = localita.get(Integer.parseInt(s.get(2)));
            put(3, copy(town, 3, Integer.parseInt(s.get(0)), s.get(1), s.get(1)));
        }
        for (List<String> n : rows(tables, "neve")) {
            Place town = localita.get(Integer.parseInt(n.get(1)));
            put(4, copy(town, 4, town.id, n.get(2), n.get(2)));
        }
        Map<String, String[]> tolls = new HashMap<>();
        for (String[] t : data("tolls.txt")) {
            tolls.put(t[0], t);
        }
        Map<Integer, Place> roads = new HashMap<>();
        for (List<String> s : rows(tables, "strade")) {
            Place p = motorway(Integer.parseInt(s.get(0)), s.get(2), s.get(1));
            roads.put(p.id, p);
            put(5, p);
        }
        Map<Integer, Place> sections = new HashMap<>();
        for (List<String> t : rows(tables, "tratti")) {
            Place road = roads.get(Integer.parseInt(t.get(1)));
            Place p = motorway(Integer.parseInt(t.get(0)), t.get(2), road.sigla);
            road.children.add(p);
            sections.put(p.id, p);
            put(6, p);
        }
        for (List<String> c : rows(tables, "caselli")) {
            Place section = sections.get(Integer.parseInt(c.get(1)));
            Place p = motorway(Integer.parseInt(c.get(0)), c.get(2), section.sigla);
            String[] at = tolls.get(c.get(0));
            if (at == null) {
                throw new IllegalStateException("tolls.txt has no coordinates for toll booth " + c.get(0));
            }
            p.lat = Double.parseDouble(at[1]);
            p.lon = Double.parseDouble(at[2]);
            p.alt = Integer.parseInt(at[3]);
            section.children.add(p);
            put(7, p);
        }
        // A section lies between its toll booths, a motorway between its sections.
        for (Place section : sections.values()) {
            centre(section);
        }
        for (Place road : roads.values()) {
            centre(road);
        }
    }

    /** The place the app asks for with type and id, or null. Types 8, 9, 10 use the city's. */
    Place find(int type, int id) {
        return places.get((type == 8 || type == 9 || type == 10 ? 0 : type) + ":" + id);
    }

    /** The same with the id as a request writes it; null when it is no number. */
    Place find(int type, String id) {
        try {
            return id == null ? null : find(type, Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    List<String[]> data(String file) {
        List<String[]> out = new ArrayList<>();
        for (String line : lines(dataDir.resolve(file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.add(line.split("\\|", -1));
            }
        }
        return out;
    }

    /** The rows of a data file whose first field is id. */
    List<String[]> data(String file, String id) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : data(file)) {
            if (r[0].equals(id)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first row of a data file whose first field is id, or null. */
    String[] row(String file, String id) {
        List<String[]> rows = data(file, id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void put(int type, Place p) {
        p.type = type;
        places.put(type + ":" + p.id, p);
    }

    /** A place standing on another's row; put() gives it its type. */
    private static Place copy(Place from, int type, int id, String nome, String nomeEng) {
        Place p = new Place();
        p.id = id;
        p.nome = nome;
        p.nomeEng = nomeEng;
        p.nid = from.nid;
        p.sigla = from.sigla;
        p.cap = from.cap;
        p.lat = from.lat;
        p.lon = from.lon;
        p.alt = from.alt;
        p.population = from.population;
        p.seaside = type != 4;
        p.lid = from.id;
        p.zone = from.zone;
        return p;
    }

    private static Place motorway(int id, String nome, String sigla) {
        Place p = new Place();
        p.id = id;
        p.nome = nome;
        p.nomeEng = nome;
        p.nid = "IT";
        p.sigla = sigla;
        return p;
    }

    private static void centre(Place p) {
        double lat = 0;
        double lon = 0;
        int alt = 0;
        for (Place c : p.children) {
            lat += c.lat;
            lon += c.lon;
            alt += c.alt;
        }
        int n = Math.max(1, p.children.size());
        p.lat = Math.round(lat / n * 10000) / 10000.0;
        p.lon = Math.round(lon / n * 10000) / 10000.0;
        p.alt = alt / n;
    }

    private static List<List<String>> rows(Map<String, List<List<String>>> tables, String table) {
        return tables.getOrDefault(table, Collections.emptyList());
    }

    /**
     * The rows of every "INSERT INTO t VALUES(...);" line: each value as text, NULL as null.
     * The localita table and tuples are also kept as written, in localitaTable and localitaRows.
     */
    private Map<String, List<List<String>>> readSql(Path sql) {
        Map<String, List<List<String>>> tables = new HashMap<>();
        for (String line : lines(sql)) {
            line = line.trim();
            if (line.startsWith("CREATE TABLE \"localita\" ")) {
                localitaTable = line;
            }
            if (!line.startsWith("INSERT INTO ")) {
                continue;
            }
            int open = line.indexOf(" VALUES(");
            String table = line.substring("INSERT INTO ".length(), open).replace("\"", "");
            String tuple = line.substring(open + " VALUES(".length(), line.lastIndexOf(')'));
            tables.computeIfAbsent(table, k -> new ArrayList<>()).add(values(tuple));
            if (table.equals("localita")) {
                localitaRows.add(tuple);
            }
        }
        return tables;
    }

    private static List<String> values(String tuple) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < tuple.length()) {
            char c = tuple.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
            } else if (c == '\'') {
                StringBuilder s = new StringBuilder();
                i++;
                while (true) {
                    char d = tuple.charAt(i++);
                    if (d == '\'') {
                        if (i < tuple.length() && tuple.charAt(i) == '\'') {
                            s.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        s.append(d);
                    }
                }
                out.add(s.toString());
            } else {
                int end = tuple.indexOf(',', i);
                String v = (end < 0 ? tuple.substring(i) : tuple.substring(i, end)).trim();
                out.add(v.equalsIgnoreCase("NULL") ? null : v);
                i = end < 0 ? tuple.length() : end;
            }
        }
        return out;
    }

    private static List<String> lines(Path file) {
        try {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The project folder: the system property standin.root, else the first folder holding
     * src/main/db/ilmaa.sql and stubs/standin/data, looking up from the working directory.
     */
    private static Path root() {
        String set = System.getProperty("standin.root");
        if (set != null && !set.isEmpty()) {
            return Paths.get(set);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isRegularFile(d.resolve("src/main/db/ilmaa.sql"))
                    && Files.isDirectory(d.resolve("stubs/standin/data"))) {
                return d;
            }
        }
        throw new IllegalStateException("src/main/db/ilmaa.sql and stubs/standin/data not found"
                + " from the working directory; set -Dstandin.root=<project folder>");
    }
}
