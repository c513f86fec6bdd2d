package ru.tt.taxionline.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered listeners, notified in registration order. A listener added twice is notified twice.
 * Safe to use from several threads.
 */
public class Listeners<T> {

	public interface ListenerLauncher<T>
	{
		void fireListener(T listener);
	}

	private final List<T> listeners = new CopyOnWriteArrayList<T>();

	public void addListener(T listener)
	{
		listeners.add(listener);
	}

	/**
	 * Removes the first registration of the listener; nothing happens if it is not registered.
	 */
	public void removeListener(T listener)
	{
		listeners.remove(listener);
	}

	public void removeAll()
	{
		listeners.clear();
	}

	/**
	 * Calls the launcher once for each listener registered when the call starts. Listeners that
	 * add or remove listeners meanwhile change only later calls.
	 */
	public void fire(ListenerLauncher<T> launcher)
	{
		for (T listener : listeners) {
			launcher.fireListener(listener);
		}
	}
}
