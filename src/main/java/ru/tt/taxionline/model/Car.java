/*
 * Holds a car's model, color, number and photo bytes, set once in the constructor and only read
 * afterwards.
 */
package ru.tt.taxionline.model;

public class Car {

	private String model;

	private String color;

	private String number;

	private byte[] photo;

	public Car(String model, String color, String number, byte[] photo) {
		this.model = model;
		this.color = color;
		this.number = number;
		this.photo = photo;
	}

	public String getModel() {
		return model;
	}

	public String getColor() {
		return color;
	}

	public String getNumber() {
		return number;
	}

	public byte[] getPhoto() {
		return photo;
	}
}
