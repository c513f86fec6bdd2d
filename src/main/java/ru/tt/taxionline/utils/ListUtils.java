/*
 * Linear-scan helpers over lists and arrays: filtering into a new list, membership tests by
 * equals, and finding the first match.
 */
package ru.tt.taxionline.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<T> filter(List<T> source, Func<T, Boolean> filterFunc) {
        assert source != null;
        assert filterFunc != null;

        List<T> result = new ArrayList<T>();
        // Null elements are dropped before the predicate runs, so filterFunc never sees null.
        // Matches keep their source order in a new ArrayList, which is empty when nothing matches.
        for (T object : source)
            if (object != null && filterFunc.run(object))
                result.add(object);
        return result;
    }

    public static <T> List<T> filter(T[] source, Func<T, Boolean> filterFunc) {
        assert source != null;
        assert filterFunc != null;

        List<T> result = new ArrayList<T>();
        for (T object : source)
            if (object != null && filterFunc.run(object))
                result.add(object);
        return result;
    }

    public static <T> boolean contains(T[] source, T value) {
        assert source != null;
        assert value != null;
        // equals is called on value, so null entries in source are fine but value itself must be
        // non-null.
        for (T object : source)
            if (value.equals(object))
                return true;
        return false;
    }

    public static <T> boolean containsOneOf(T[] source, T... values) {
        assert source != null;
        assert values != null;

        // Stops at the first source element equal to any entry of values, after at most
        // source.length × values.length comparisons; each entry of values must be non-null.
        for (T object : source)
            for (T value : values)
                if (value.equals(object))
                    return true;
        return false;
    }

    public static <T> T first(T[] source, Func<T, Boolean> filterFunc) {
        assert source != null;
        assert filterFunc != null;

        // Unlike filter, this passes null elements to filterFunc. It returns null when nothing
        // matches.
        for (T object : source)
            if (filterFunc.run(object))
                return object;
        return null;
    }

    public static <T> T first(List<T> source, Func<T, Boolean> filterFunc) {
        assert source != null;
        assert filterFunc != null;

        for (T object : source)
            if (filterFunc.run(object))
                return object;
        return null;
    }
}
