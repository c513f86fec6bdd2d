/*
 * A List backed by a LinkedList that calls the base class's fireOnChanged after each mutating List
 * method. Read methods pass straight through to the inner list. The notification carries no value,
 * because the property is typed on Void, so listeners have to read the list itself to see its new
 * contents.
 */
package ru.tt.taxionline.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Свойство-коллекция, которое при изменении набора данных уведомляет об этом
 */
public class CollectionNotificationProperty<T> extends NotificationPropertyBase<Void> implements List<T>{

    /**
     * Holds all elements; every List method forwards here.
     */
    private List<T> values = new LinkedList<T>();

    @Override
    public boolean add(T object) {
        boolean result = values.add(object);
        fireOnChanged(null);
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean result = values.addAll(collection);
        fireOnChanged(null);
        return result;
    }

    @Override
    public void clear() {
        values.clear();
        fireOnChanged(null);
    }

    @Override
    public boolean contains(Object object) {
        return values.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return values.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        // Iterators, list iterators and subList are direct views of the inner list, so changes
        // made through them reach the data without a fireOnChanged call.
        return values.iterator();
    }

    @Override
    public boolean remove(Object object) {
        // The change is fired even when the object was not found and remove returns false;
        // removeAll and retainAll likewise fire when they leave the list as it was.
        boolean result = values.remove(object);
        fireOnChanged(null);
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean result = values.removeAll(collection);
        fireOnChanged(null);
        return result;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean result = values.retainAll(collection);
        fireOnChanged(null);
        return result;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Object[] toArray() {
        return values.toArray();
    }

    @Override
    public <S> S[] toArray(S[] array) {
        return values.toArray(array);
    }

    @Override
    public void add(int location, T object) {
        // An index out of range throws from LinkedList before fireOnChanged is reached, so a
        // failed insert, set or remove fires nothing.
        values.add(location, object);
        fireOnChanged(null);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean result = values.addAll(index, collection);
        fireOnChanged(null);
        return result;
    }

    @Override
    public T get(int location) {
        return values.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return values.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return values.lastIndexOf(object);
    }

    @Override
    public ListIterator<T> listIterator() {
        return values.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int location) {
        return values.listIterator(location);
    }

    @Override
    public T remove(int location) {
        T result = values.remove(location);
        fireOnChanged(null);
        return result;
    }

    @Override
    public T set(int location, T object) {
        T result = values.set(location, object);
        fireOnChanged(null);
        return result;
    }

    @Override
    public List<T> subList(int start, int end) {
        return values.subList(start, end);
    }
}
