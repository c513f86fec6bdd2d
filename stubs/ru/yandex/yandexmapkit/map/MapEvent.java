// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.map.MapEvent (not served): what the map just
// did, as a message number (see MapController for the numbers).
package ru.yandex.yandexmapkit.map;

public class MapEvent {
    private final int msg;

    public MapEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
