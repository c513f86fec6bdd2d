/*
 * Serializable tariff record with public fields that start as a null id, an empty title, a zero
 * price and an empty list of description entries.
 */
package ru.tt.taxionline.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriverTariff implements Serializable {

	private static final long serialVersionUID = -5228226665722247879L;

	public static class DriverTariffInfoDesc implements Serializable{
		private static final long serialVersionUID = -5228226237883327879L;
		public String title;
		public String description;
		public Boolean isForList;
	}

	public Long tariffId = null;
	public String title = "";
	public Double price = 0.0;
	public List<DriverTariffInfoDesc> descList = new ArrayList<DriverTariffInfoDesc>();

}
