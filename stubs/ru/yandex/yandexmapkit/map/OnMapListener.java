// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.map.OnMapListener (not served): told of every
// move and zoom of the map.
package ru.yandex.yandexmapkit.map;

public interface OnMapListener {
    void onMapActionEvent(MapEvent event);
}
