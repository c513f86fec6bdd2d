/*
 * Holds one typed setting in memory, backed by a PreferenceValue that reads and writes it under a
 * key. Both constructors load the stored value at once, so the backend must be usable when the
 * Preference is built. setValue writes through to the backend and notifies OnChangedListeners only
 * when the value really changes.
 */
package ru.tt.taxionline.services.settings;

import ru.tt.taxionline.utils.Listeners;

public class Preference<T> {

	private final String key;
	private T value;
	private final T defaultValue;
	private final PreferenceValue<T> prefValue;
	private final Listeners<OnChangedListener> listeners = new Listeners<OnChangedListener>();

	public static interface OnChangedListener {
		void onValueChanged(Preference<?> preference);
	}

	public T getValue() {
		return value;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	public String getValueStringRepresentation() {
		// A null value is shown as an empty string.
		return value != null ? value.toString() : "";
	}

	public void setValue(T newValue) {
		// Skips the save when both values are null or when they are equal: "a" to "a" does
		// nothing, while "a" to null saves and notifies.
		if (newValue != null || value != null) {
			if (newValue == null || !newValue.equals(value)) {
				value = newValue;
				// Saves before notifying, so listeners that reload find the new value already
				// stored.
				save();
				onChanged();
			}
		}
	}

	private void onChanged() {
		listeners.fire(new Listeners.ListenerLauncher<Preference.OnChangedListener>() {
			@Override
			public void fireListener(OnChangedListener listener) {
				listener.onValueChanged(Preference.this);
			}
		});
	}

	public Preference(String key, PreferenceValue<T> prValue, T defaultValue) {
		this.key = key;
		prefValue = prValue;
		this.defaultValue = defaultValue;
		load();
	}

	public Preference(String key, PreferenceValue<T> prValue) {
		this.key = key;
		prefValue = prValue;
		this.defaultValue = null;
		load();
	}

	public void save() {
		prefValue.save(value, key);
	}

	public final void load() {
		value = prefValue.load(key);
	}

	public static interface PreferenceValue<T> {
		T load(String key);

		void save(T value, String key);
	}

	public void addListener(OnChangedListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(OnChangedListener listener) {
		listeners.removeListener(listener);
	}

}
