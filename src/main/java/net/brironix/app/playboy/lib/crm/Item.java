package net.brironix.app.playboy.lib.crm;

/**
 * One clip of the list: its file name under assets/virtualgirl and the weather it fits.
 */
public class Item {

    public enum Weather {
        SUNNY, CLOUDY, RAINY
    }

    private final String name;
    private final Weather weather;

    public Item(String name, Weather weather) {
        this.name = name;
        this.weather = weather;
    }

    public String getName() {
        return name;
    }

    public Weather getWeather() {
        return weather;
    }
}
