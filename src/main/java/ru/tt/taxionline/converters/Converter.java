/*
 * A single-method contract that turns one source object into one destination object.
 */
package ru.tt.taxionline.converters;

public interface Converter<TSource, TDestination> {
    public TDestination convert(TSource source);
}
