/*
 * Keeps a Listeners collection of change callbacks. Subclasses call fireOnChanged to hand a new
 * value to the registered callbacks.
 */
package ru.tt.taxionline.utils;

public abstract class NotificationPropertyBase<T> {
	
	public interface OnPropertyChanged<V>
	{
		void onChanged(V newValue);
	}
	
	private Listeners<OnPropertyChanged<T>> onChangedListeners = new Listeners<OnPropertyChanged<T>>();
	
	protected void fireOnChanged(final T newValue)
	{
		// The value is final so the anonymous launcher can capture it and pass it to each listener
		// that the collection fires.
		onChangedListeners.fire(new Listeners.ListenerLauncher<NotificationPropertyBase.OnPropertyChanged<T>>() {

			@Override
			public void fireListener(OnPropertyChanged<T> listener) {
				listener.onChanged(newValue);
			}
		});
	}
	
	public void addListener(OnPropertyChanged<T> listener)
	{
		onChangedListeners.addListener(listener);
	}
	
	public void removeListener(OnPropertyChanged<T> listener)
	{
		onChangedListeners.removeListener(listener);
	}
}
