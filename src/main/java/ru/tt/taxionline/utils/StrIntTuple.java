/*
 * Holds a string and an int; a null Integer passed in throws NullPointerException on unboxing.
 */
package ru.tt.taxionline.utils;

public class StrIntTuple implements Tuple2d<String, Integer> {

	private final int mT2;
	private final String mT1;

	public StrIntTuple(String t1, Integer t2) {
		mT1 = t1;
		mT2 = t2;
	}

	public String getT1() {
		return mT1;
	}

	public Integer getT2() {
		return mT2;
	}

}
