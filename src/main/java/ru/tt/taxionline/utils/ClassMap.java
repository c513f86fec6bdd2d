/*
 * Maps classes to values and resolves lookups through the inheritance chain, so a value stored for
 * a base class also answers for its subclasses.
 */
package ru.tt.taxionline.utils;

import java.util.Hashtable;

/**
 * Таблица, которая позволяет ставить в соответствие классу какое-то значение
 */
public class ClassMap<K, T> {
    protected final Hashtable<Class<? extends K>, T> table = new Hashtable<Class<? extends K>, T>();

    public void add(Class<? extends K> cl, T value) {
        table.put(cl, value);
    }

    public void remove(Class<? extends K> cl) {
        table.remove(cl);
    }

    public T get(Class<? extends K> cl) {
        // Walks up the superclasses until null. With a value stored for Number, get(Integer.class)
        // checks Integer, then Number. Interfaces are never searched.
        while (cl != null) {
            T t = table.get(cl);
            if (t != null)
                return t;
            cl = (Class<? extends K>) cl.getSuperclass();
        }
        return null;
    }

    public T get(K obj) {
        Class<? extends K> cl = (Class<? extends K>) obj.getClass();
        return get(cl);
    }

    public boolean has(Class<? extends K> cl) {
        return get(cl) != null;
    }

    public boolean has(K obj) {
        return get(obj) != null;
    }
}
