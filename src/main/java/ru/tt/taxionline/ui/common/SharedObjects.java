/*
 * Registry that maps each SharedObject's runtime class to one instance; adding another of the same
 * class replaces the earlier one, and get returns null for a class not added.
 */
package ru.tt.taxionline.ui.common;

import java.util.Hashtable;
import java.util.Map;

public class SharedObjects
{
    private final Map<Class<?>, Object> objects;

    public SharedObjects()
    {
        objects = new Hashtable<Class<?>, Object>();
    }

    public void add(SharedObject<?> sharedObject)
    {
        objects.put(sharedObject.getClass(), sharedObject);
    }

    public <T extends SharedObject<?>> T get(Class<T> objClass)
    {
        // Lookup is by exact runtime class, so asking for a superclass of the stored object's
        // class returns null.
        return  (T)objects.get(objClass);
    }
}
