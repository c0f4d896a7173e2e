/*
 * Plain holder for one parsed earthquake record, with every value kept as the String cut from the
 * fetched page. MainActivity's analyData fills it through the setters and the list adapter reads
 * it for display. MainActivity's onItemClick reads the fields directly and copies them into
 * SharedPreferences for the map screen.
 */
package tw.com.cynenix.earthquakenotifyan;

public class EarthQuakeEntry {

    /**
     * Package-private, so same-package code such as MainActivity.onItemClick can read them without
     * the getters; analyData never sets quake_color, so it stays null.
     */
    String quake_number, quake_level, quake_date, quake_lat, quake_lon, quake_content, quake_depth, quake_color;


    public String getQuake_number() {
        return quake_number;
    }

    public void setQuake_number(String quake_number) {
        this.quake_number = quake_number;
    }

    public String getQuake_date() {
        return quake_date;
    }

    public void setQuake_date(String quake_date) {
        this.quake_date = quake_date;
    }

    public String getQuake_level() {
        return quake_level;
    }

    public void setQuake_level(String quake_level) {
        this.quake_level = quake_level;
    }

    public String getQuake_depth() {
        return quake_depth;
    }

    public void setQuake_depth(String quake_depth) {
        this.quake_depth = quake_depth;
    }

    public String getQuake_lat() {
        return quake_lat;
    }

    public void setQuake_lat(String quake_lat) {
        this.quake_lat = quake_lat;
    }

    public String getQuake_lon() {
        return quake_lon;
    }

    public void setQuake_lon(String quake_lon) {
        this.quake_lon = quake_lon;
    }

    public String getQuake_content() {
        return quake_content;
    }

    public void setQuake_content(String quake_content) {
        this.quake_content = quake_content;
    }

    public String getQuake_color() {
        return quake_color;
    }

    public void setQuake_color(String quake_color) {
        this.quake_color = quake_color;
    }
}
