/*
 * Callback that takes one value of type T and returns nothing.
 */
package ru.tt.taxionline.utils;

public interface Action<T> {
    void action(T prm);
}
