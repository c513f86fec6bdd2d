/*
 * Holds one value of type T and notifies listeners when setData replaces it. The check is by
 * reference: isDataChaged uses !=, so an equal but distinct object still notifies, while the same
 * instance set twice does not. setData is protected, so only subclasses publish values.
 */
package ru.tt.taxionline.ui.common;

import ru.tt.taxionline.utils.Listeners;

public class SharedObject<T>
{
	public interface Listener<T>
	{
        public void onDataChanged(T data);
	}

    private Listeners<Listener<T>> listeners = new Listeners<Listener<T>>();
    private T data;

    public T getData()
    {
        return data;
    }

    protected void setData(T data)
    {
        if (isDataChaged(data))
        {
            this.data = data;
            onDataChanged();
        }
    }

    protected boolean isDataChaged(T data)
    {
        return this.data != data;
    }

    protected void onDataChanged()
    {
        listeners.fire(new Listeners.ListenerLauncher<Listener<T>>()
        {
            public void fireListener(Listener<T> listener)
            {
                // Listeners get the field's value at firing time, that is, the value just stored.
                listener.onDataChanged(data);
            }
        });
    }

    public void addListener(Listener<T> listener)
    {
        listeners.addListener(listener);
    }

    public void removeListeners(Listener<T> listener)
    {
        listeners.removeListener(listener);
    }
}
