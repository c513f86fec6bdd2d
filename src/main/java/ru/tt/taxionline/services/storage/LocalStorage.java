/*
 * Contract for a key-value store in which each key can hold several numbered versions of an
 * object, together with an index of which version numbers exist for each key.
 */
package ru.tt.taxionline.services.storage;

import java.util.List;

public interface LocalStorage {

	public abstract void setValue(String key, Object obj);

	public abstract void setValue(String key, Object obj, long versionNum);

	public abstract Object getValue(String key);

	public abstract Object getValue(String key, long versionNum);

	public abstract long getMaxVersionNumber(String key);

	public abstract List<Long> getVersionNumbers(String key);

	public abstract void delete(String key);

	public abstract void delete(String key, long versionNum);

	public abstract void deleteVersionsInfo(String key);

	public abstract boolean versionExists(String key, long versionNum);

}
