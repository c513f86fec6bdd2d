/*
 * Driver profile filled only through its nested Builder: the outer class has getters alone, and
 * the builder writes straight into the one instance it owns.
 */
package ru.tt.taxionline.model;

import java.util.ArrayList;
import java.util.List;

public class DriverProfile {

	private String callsign;
	private String license;
	private Person person;
	private Car car;
	private int currentRating;
	private final List<RatingDetailItem> ratingDetails = new ArrayList<RatingDetailItem>();

	public Person getPerson() {
		return person;
	}

	public Car getCar() {
		return car;
	}

	public String getCallsign() {
		return callsign;
	}
	
	public String getLicense(){
		return license;
	}

	public int getRating() {
		return currentRating;
	}

	/**
	 * Copies the details into a fresh array on each call, so callers cannot change the stored list
	 * through the result.
	 */
	public RatingDetailItem[] getRatingDetails() {
		return ratingDetails.toArray(new RatingDetailItem[ratingDetails.size()]);
	}

	public static class Builder {
		/**
		 * get returns this same instance, so setters called after get still change the profile
		 * already handed out.
		 */
		private final DriverProfile value = new DriverProfile();

		public DriverProfile get() {
			return value;
		}

		public Builder setPerson(Person person) {
			value.person = person;
			return this;
		}

		public Builder setCallsign(String callsign) {
			value.callsign = callsign;
			return this;
		}

		public Builder setLicense(String license) {
			value.license = license;
			return this;
		}
		
		public Builder setCar(Car car) {
			value.car = car;
			return this;
		}

		public Builder setRating(int rating) {
			value.currentRating = rating;
			return this;
		}

		/**
		 * Appends without checking for duplicates or null, and keeps the order of the calls.
		 */
		public Builder addRatingDetailItem(RatingDetailItem detailItem) {
			value.ratingDetails.add(detailItem);
			return this;
		}
	}
}
