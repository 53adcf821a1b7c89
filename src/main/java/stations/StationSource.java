package stations;

import java.util.ArrayList;
import java.util.List;

/** The radio stations, kept as plain "name|stream address" lines. */
public class StationSource {
    static final String STATIONS = "Quran Recitation|https://radio.example/quran.mp3\n"
            + "Tafseer|https://radio.example/tafseer.mp3\n"
            + "Arabic Lessons|https://radio.example/arabic.mp3";

    /** Reads the given lines, or the shipped list when data is null; lines without a "|" are skipped. */
    public static List<Station> loadStations(String data) {
        List<Station> stations = new ArrayList<>();
        for (String line : (data == null ? STATIONS : data).split("\n")) {
            int bar = line.indexOf('|');
            if (bar > 0)
                stations.add(new Station(line.substring(0, bar).trim(), line.substring(bar + 1).trim()));
        }
        return stations;
    }
}
