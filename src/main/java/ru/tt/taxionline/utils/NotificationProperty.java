/*
 * Holds one value and passes the new value to the base class's listeners on every setValue, even
 * when the value is unchanged.
 */
package ru.tt.taxionline.utils;

public class NotificationProperty<T> extends NotificationPropertyBase<T>{
	
	private T value;
	
	public NotificationProperty()
	{
	}
	
	public NotificationProperty(T defaultValue)
	{
		this();
		// Assigned directly, so the default value notifies no listener.
		value = defaultValue;
	}

	public T getValue() {
		return value;
	}

	public synchronized void setValue(T value) {
		this.value = value;
		fireOnChanged();
	}
	
	protected void fireOnChanged()
	{
		fireOnChanged(getValue());
	}
}
