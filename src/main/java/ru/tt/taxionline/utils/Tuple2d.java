/*
 * Read-only pair of two typed values.
 */
package ru.tt.taxionline.utils;

public interface Tuple2d<T1, T2> {
	T1 getT1();
	T2 getT2();
}
