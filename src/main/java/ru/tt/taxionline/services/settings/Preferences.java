/*
 * Factory methods that bind Preference objects to Android SharedPreferences for boolean, Uri,
 * String and Integer settings. Each one builds an anonymous PreferenceValue that captures the
 * SharedPreferences and the default. It reads with the default as the fallback, and it commits
 * each write through a fresh editor. Because the Preference constructor calls load right away, the
 * stored value, or the default, is in place when the factory returns.
 */
package ru.tt.taxionline.services.settings;

import android.content.SharedPreferences;
import android.net.Uri;

import ru.tt.taxionline.converters.Converter;

public class Preferences {

    public static Preference<Boolean> createBooleanPreference(final SharedPreferences preferences, String key) {
        // A key that was never written reads as false.
        return createBooleanPreference(preferences, key, false);
    }

    public static Preference<Boolean> createBooleanPreference(final SharedPreferences preferences, String key,
                                                              final boolean defaultValue) {
        return new Preference<Boolean>(key, new Preference.PreferenceValue<Boolean>() {

            @Override
            public Boolean load(String key) {
                return preferences.getBoolean(key, defaultValue);
            }

            @Override
            public void save(Boolean value, String key) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, value);
                // commit writes synchronously on the calling thread before returning.
                editor.commit();
            }

        }, defaultValue);
    }

    public static Preference<Uri> createUriPreference(final SharedPreferences preferences, String key,
                                                      final Uri defaultValue) {
        return new Preference<Uri>(key, new Preference.PreferenceValue<Uri>() {

            @Override
            public Uri load(String key) {
                // defaultValue must be non-null, since its string form is the fallback. An empty
                // stored string, which save writes for a null value, loads back as Uri.EMPTY and
                // not as null.
                String value = preferences.getString(key, defaultValue.toString());
                return value != null && value.length() > 0 ? Uri.parse(value) : Uri.EMPTY;
            }

            @Override
            public void save(Uri value, String key) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value != null ? value.toString() : Uri.EMPTY.toString());
                editor.commit();
            }

        }, defaultValue);
    }

    /**
     * No default is passed to Preference, so getDefaultValue returns null, although an absent key
     * loads as an empty string.
     */
    public static Preference<String> createStringPreference(final SharedPreferences preferences, String key) {
        return new Preference<String>(key, new Preference.PreferenceValue<String>() {

            @Override
            public String load(String key) {
                return preferences.getString(key, "");
            }

            @Override
            public void save(String value, String key) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.commit();
            }

        });
    }

    public static Preference<Integer> createIntPreference(final SharedPreferences preferences, String key,
                                                          final Integer defaultValue) {
        return createIntPreference(preferences, key, defaultValue, null);
    }

    public static Preference<Integer> createIntPreference(final SharedPreferences preferences, String key,
                                                          final Integer defaultValue, final Converter<Integer, String> converter) {
        return new Preference<Integer>(key, new Preference.PreferenceValue<Integer>() {

            @Override
            public Integer load(String key) {
                // defaultValue is unboxed for getInt, so it must be non-null here.
                return preferences.getInt(key, defaultValue);
            }

            @Override
            public void save(Integer value, String key) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                editor.commit();
            }

        }, defaultValue) {
            // Only the display text changes: when a converter is given, it turns the current value
            // into the shown string; otherwise the base text is used, which is toString or empty
            // for null.
            @Override
            public String getValueStringRepresentation() {
                return converter != null ? converter.convert(getValue()) : super.getValueStringRepresentation();
            }
        };

    }

}
