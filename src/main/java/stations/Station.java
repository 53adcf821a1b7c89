package stations;

/** One radio station of the list RadioActivity shows: its name and its stream address. */
public class Station {
    public String name;
    public String url;

    public Station(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
