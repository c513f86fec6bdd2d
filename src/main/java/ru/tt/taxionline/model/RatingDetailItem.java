/*
 * A titled rating entry whose value is a fractional double measured against an integer maximum.
 */
package ru.tt.taxionline.model;

public class RatingDetailItem {

	private String title;
	private int maxValue;
	private double currentValue;

	public RatingDetailItem(String title, int maxValue, double value) {
		this.title = title;
		this.maxValue = maxValue;
		this.currentValue = value;

	}

	public String getTitle() {
		return title;
	}
	public int getMaxValue(){
		return maxValue;
	}
	public double getValue(){
		return currentValue;
	}

}
