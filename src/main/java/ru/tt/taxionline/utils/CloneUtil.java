package ru.tt.taxionline.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Deep copies through serialization: the copy shares no mutable object with the original.
 */
public final class CloneUtil {

	private CloneUtil() {
	}

	/**
	 * Returns null for null.
	 */
	public static <T extends Serializable> T clone(T object) {
		return SerializationUtils.clone(object);
	}

	/**
	 * Returns a new list holding a deep copy of each element, in the same order; null for null.
	 */
	public static <T extends Serializable> List<T> cloneAll(List<T> list) {
		if (list == null)
			return null;
		List<T> result = new ArrayList<T>(list.size());
		for (T item : list) {
			result.add(clone(item));
		}
		return result;
	}
}
