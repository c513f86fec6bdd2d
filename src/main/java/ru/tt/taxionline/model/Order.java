/*
 * Describes one order as sent to the driver: addresses, dates, client data, estimates, cost
 * breakdown, current state and the actions allowed now. An Order is filled only by its nested
 * Builder, which writes into the one instance it owns and hands it out through get; the outer
 * class offers getters plus a few setters for state, send date, intermediate points and flags.
 * Helper methods classify the state, test the allowed actions, pick the date on which waiting for
 * the client starts, sort orders by newest offer and look an order up by id. Money and distance
 * estimates are BigDecimal and stay null until the builder receives a value.
 */
package ru.tt.taxionline.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.tt.taxionline.model.pricing.StaticAddition;
import ru.tt.taxionline.utils.ListUtils;
import ru.tt.taxionline.utils.Measures;

public class Order implements Serializable {
	/**
	 * Operations the driver may perform on an order; the ones that apply right now come from the
	 * list passed to Builder.setActions and are tested with hasAction.
	 */
	public enum Actions {
		/**
		 * Accept advance order.
		 */
		AcceptAdvance,
		/**
		 * Reject advance order.
		 */
		RejectAdvance,
		
		/**
		 * Accept order as immediate for execution.
		 */
		Accept,
		
		/**
		 * Reject order which is offered as immediate possibility of execution. (Driver says "no, I prefer to stay free").
		 */
		RejectAsOffer,
		
		/**
		 * Reject order which is already accepted to execute it immediately (like a fault).
		 */
		RejectAsOrder,
		
		/**
		 * start waiting client
		 */
		StartWaitingClient,
		
		/**
		 * Driver with client started to go to the destination point
		 */
		StartTrip,
		
		/**
		 * driver finished trip
		 */
		Complete,
		
		HurryUpClient
	}
	
	/**
	 * Order lifecycle states. isFinished groups the four terminal ones and isActive the three
	 * in-work ones, which leaves Unknown and Distribution in neither group.
	 */
	public enum States {
		Unknown,
		/**
		 * Order is just created, it can be accepted or not by the driver to whom the offer was dispatched. 
		 */
		Assigned,
		
		/**
		 * Order trip is finished.
		 */
		Done,

		/**
		 * Order has cancelled by operator or by client 
		 */
		Cancelled,
		
		/**
		 * Waiting all drivers to make a decision. 
		 */
		Distribution,
		
		/**
		 * Driver is waiting for client
		 */
		WaitingClient,
		
		/**
		 * Order trip is in progress
		 */
		InProgress,

		/** Driver has been out of connection for too long. */
		RefusedWithoutConnection,

		/**
		 * Driver has cancelled order himself. 
		 */
		CancelledByDriver
	}
	
	private static final long serialVersionUID = 714415080626824255L;

	private boolean isAdvancedOrder = false;
	/**
	 * Означает, что заказ является фиксированной сделкой, 
	 * при котором водитель в любом случае получит зафиксированную сумму.
	 */
	private boolean isFixedCostOrder = false;
	/**
	 * Текущий лимит бонусов.
	 */
	private BigDecimal availableBonuses = BigDecimal.ZERO;
	/**
	 * Время прибытия.
	 */
	private Date deliveryDate = new Date();

	/**
	 * May be null; the getter and setter share the list reference rather than copying it.
	 */
	private List<Address> intermediatePoints;
	private Address to;
	private Address from;
	private Date dateDriverFound;
	private Date dateDriverAccepted;
	private Date dateSentPlanned;
	private Date dateSent;
	private String client;
	private String clientPhone;
	private String notes;
	private String serviceName;
	/**
	 * Nullable; null means no rating was given to the builder.
	 */
	private Integer rating;
	private Boolean isForced;
	private Boolean enabledCounterOrder;
	private PaymentType paymentType;
	/**
	 * Null means no value was supplied. The builder sets it only from a non-null Double, converted
	 * with Measures.fromMeterDouble.
	 */
	private BigDecimal distanceToClient = null;
	/** Прогнозируемый путь до финальной точки. */
	private BigDecimal tripDistanceEstimate = null;
	/** Прогнозируемая стоимость заказа. 
	 * @see #isFixedCostOrder
	 */
	private BigDecimal tripCostEstimate = null;

	/**
	 * По умолчанию равно 10 минутам.
	 */
	private long timeoutToHurryUpClient = 10 * 60 * 1000;

	/**
	 * Final and never null; the builder refills this list in place rather than replacing it.
	 */
	private final List<OrderCostDetail> orderCostDetails = new ArrayList<OrderCostDetail>();
	
	public boolean isAdvancedOrder() {
		return this.isAdvancedOrder;
	}
	
	public boolean isFixedCostOrder() {
		return this.isFixedCostOrder;
	}
	
	public BigDecimal getAvailableBonuses() {
		return this.availableBonuses;
	}
	
	public Date getDeliveryDate() {
		return this.deliveryDate;
	}
	
	public String getId() {
		return id;
	}

	public String getNotes() {
		return notes;
	}

	public List<Address> getIntermediatePoints() {
		return intermediatePoints;
	}

	public void setIntermediatePoints(List<Address> intermediatePoints) {
		this.intermediatePoints = intermediatePoints;
	}

	public Address getTo() {
		return to;
	}

	public Address getFrom() {
		return from;
	}

	public String getClientName() {
		return client;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public String getTariffId() {
		return tariffId;
	}

	public enum PaymentType {
		Cash,
		NonCash
	}

	private String id;
	private String tariffId;
	private Date created;
	private Date started;

	/**
	 * Time in minutes between entering waiting-for-order state and starting driving to the free point.
	 */
	private Integer sentMinutes;
	/**
	 * Recommended suggestion for Driver about quickest order execution, may be NULL. 
	 */
	private Integer recommendedTime;
		
	private States state;
	private OrderOffer offer;
	private List<Actions> actions;

	/**
	 * Offer time that NewestOfferComparator sorts on; a null value sorts after any set value.
	 */
	private Long lastOfferDate;

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public Date getCreated() {
		return created;
	}	
	
	public Date getDateSentPlanned() {
		return dateSentPlanned;
	}

	public Date getDateDriverFound() {
		return dateDriverFound;
	}
	
	public Date getDateDriverAccepted() {
		return dateDriverAccepted;
	}
	
	public Date getDateSent() {
		return dateSent;
	}
	
	public void setDateSent(Date newDateSent) {
		dateSent = newDateSent;
	}

	public Date getStarted() {
		return started;
	}

	/**
	 * Unboxes the Integer field, so it throws NullPointerException when no sent minutes were given
	 * to the builder.
	 */
	public int getSentMinutes() {
		return sentMinutes;
	}

	public Integer getRecommendedTime() {
		return recommendedTime;
	}
	
	public Integer getRating() {
		return this.rating;
	}

	public States getState() {		
		return state;
	}
	
	public void setState(States state) {
		this.state = state;
	}

	/**
	 * Not NULL, when order is offered to the driver.
	 */
	public OrderOffer getOffer() {
		return offer;
	}

	/**
	 * Returns an empty array when no actions were set and otherwise a new copy, so callers never
	 * get null.
	 */
	public Actions[] getActions(){
		return actions == null ? new Actions[0] : actions.toArray(new Actions[actions.size()]);
	}

	/**
	 * Returns the live list, so changes made by the caller alter this order.
	 */
	public List<OrderCostDetail> getOrderCostDetails(){
		return orderCostDetails;
	}
	
	public Long getLastOfferDate() {
		return lastOfferDate;
	}
	
	/**
	 * True when the current state equals any argument, and false when no arguments are given.
	 * Example: state InProgress with arguments (Assigned, InProgress) gives true.
	 */
	public boolean inState(States ... states) {
		boolean inState = false;
		for (States s: states) {
			if(s == this.state) {
				inState = true;
				break;
			}
		}
		return inState;
	}

	public boolean isFinished() {
		return this.state == States.Done || this.state == States.Cancelled || this.state == States.RefusedWithoutConnection || this.state == States.CancelledByDriver;
	}
	
	public boolean isActive() {
		return this.state == States.Assigned || this.state == States.WaitingClient || this.state == States.InProgress;
	}
	
	/**
	 * Passes the copied action array and the requested actions to ListUtils.containsOneOf and
	 * returns its answer.
	 */
	public boolean hasAction(Actions... actions) {
		return ListUtils.containsOneOf(getActions(), actions);
	}
	
	/**
	 * Picks the earlier of the actual and planned send dates, or the planned date when no actual
	 * date exists. Example: sent 10:05 and planned 10:00 gives 10:00; sent 9:55 and planned 10:00
	 * gives 9:55; if both are null the result is null.
	 */
	public Date getWaitingClientStartDate(){
		Date date = getDateSent();
		if(date == null
				|| (getDateSentPlanned()!= null && date.compareTo(getDateSentPlanned()) < 0)
				)
			date = getDateSentPlanned();
		return date;
	}
	
	/**
	 * Measured in milliseconds; 10 * 60 * 1000 = 600000 unless the builder received a non-null
	 * value.
	 */
	public long getTimeoutToHurryUpClient(){
		return timeoutToHurryUpClient;
	}

	public BigDecimal getDistanceToClient() {
		return this.distanceToClient;
	}

	/**
	 * Прогнозируемый путь до финальной точки.
	 */
	public BigDecimal getTripDistanceEstimate() {
		return tripDistanceEstimate;
	}

	/**
	 * Прогнозируемая стоимость заказа.
	 */
	public BigDecimal getTripCostEstimate() {
		return tripCostEstimate;
	}

	public String getServiceName(){
		return serviceName;
	}
	
	/**
	 * Sorts orders with the newest offer date first and orders without a date last. Example: dates
	 * 2000 and 1000 compare as 1, which is negated to -1, so 2000 comes first; a null lhs against
	 * a set rhs gives 1.
	 */
	public static class NewestOfferComparator implements Comparator<Order> {
		@Override
		public int compare(Order lhs, Order rhs) {
			return lhs.getLastOfferDate() == null ? (rhs.getLastOfferDate() == null ? 0 : 1)
					: (rhs.getLastOfferDate() == null ? -1
							: -lhs.getLastOfferDate().compareTo(rhs.getLastOfferDate()));
		}

		public static Comparator<Order> createComparator() {
			return new NewestOfferComparator();
		}
	}
	
	/**
	 * Returns the first order whose id equals orderId, or null for a null collection or when
	 * nothing matches. The assert runs only when assertions are enabled; otherwise a null orderId
	 * throws NullPointerException at the first element.
	 */
	public static Order findOrderById(Iterable<Order> orders, String orderId) {
		assert orderId != null;
		if (orders != null) {
			for (Order o : orders) {
				if (orderId.equals(o.getId())) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the same search over an array, with the same null handling.
	 */
	public static Order findOrderById(Order[] orders, String orderId) {
		assert orderId != null;
		if (orders != null) {
			for (Order o : orders) {
				if (orderId.equals(o.getId())) {
					return o;
				}
			}
		}
		return null;
	}

	public Boolean getIsForced() {
		return isForced;
	}

	public void setIsForced(Boolean isForced) {
		this.isForced = isForced;
	}

	public Boolean getEnabledCounterOrder() {
		return enabledCounterOrder;
	}

	public void setEnabledCounterOrder(Boolean posibleCounterOrder) {
		this.enabledCounterOrder = posibleCounterOrder;
	}
	
	/**
	 * Additional information about the order execution cost (including its components).
	 */
	public static class OrderCostDetail implements StaticAddition, Serializable {
		private static final long serialVersionUID = -7115677514450393967L;
		public final String title;
		public final BigDecimal cost;
		public final String formattedValue;

		public OrderCostDetail(String title, BigDecimal cost, String formattedValue) {
			this.title = title;
			this.cost = cost;
			this.formattedValue = formattedValue;
		}
		
		@Override
		public String getTitle() {
			return title;
		}
		
		@Override
		public BigDecimal getCost() {
			return cost;
		}
		
		@Override
		public boolean isValuable() {
			return false;
		}
		
		@Override
		public String getFormattedValue(){
			return formattedValue;
		}

	}
	
	/**
	 * Builds one Order in place: get hands out that same instance, so setters called afterwards
	 * still modify the order already returned.
	 */
	public static class Builder {

		private Order order = new Order();

		public Order get() {
			return order;
		}

		public Builder setTo(Address to) {
			order.to = to;
			return this;
		}

		public Builder setFrom(Address from) {
			order.from = from;
			return this;
		}

		public Builder setIsAdvancedOrder(boolean isAdvancedOrder) {
			order.isAdvancedOrder = isAdvancedOrder;
			return this;
		}
		
		public Builder setDeliveryDate(Date deliveryDate) {
			order.deliveryDate = deliveryDate;
			return this;
		}
		
		public Builder setClient(String client) {
			order.client = client;
			return this;
		}
		
		public Builder setIsForced(Boolean isForced) {
			order.isForced = isForced;
			return this;
		}
		
		public Builder setIsEnabledCounterOrder(Boolean isEnabledCounterOrder){
			order.enabledCounterOrder = isEnabledCounterOrder;
			return this;
		}
		
		public Builder setClientPhone(String clientPhone) {
			order.clientPhone = clientPhone;
			return this;
		}

		public Builder setNotes(String notes) {
			order.notes = notes;
			return this;
		}

		public Builder setId(String Id) {
			order.id = Id;
			return this;
		}

		public Builder setTariffId(String tariffId) {
			order.tariffId = tariffId;
			return this;
		}

		/**
		 * A null value keeps the default of zero. BigDecimal.valueOf uses the double's string
		 * form, so 12.5 becomes 12.5 rather than a long binary expansion.
		 */
		public Builder setAvailableBonuses(Double value) {
			if (value != null) {
				order.availableBonuses = BigDecimal.valueOf(value);
			}
			return this;
		}

		public Builder setTripCostEstimate(Double value) {
			if (value != null) {
				order.tripCostEstimate = BigDecimal.valueOf(value);
			}
			return this;
		}

		/**
		 * A null value keeps the field null; non-null meters are converted through
		 * Measures.fromMeterDouble, as in setDistanceToClient.
		 */
		public Builder setTripDistanceEstimate(Double value) {
			if (value != null) {
				order.tripDistanceEstimate = Measures.fromMeterDouble(value);
			}
			return this;
		}

		public Builder setDistanceToClient(Double value) {
			if (value != null) {
				order.distanceToClient = Measures.fromMeterDouble(value);
			}
			return this;
		}

		public Builder setCreated(Date created) {
			order.created = created;
			return this;
		}

		public Builder setDateSentPlanned(Date dateSentPlanned) {
			order.dateSentPlanned = dateSentPlanned;
			return this;
		}

		public Builder setDriverFound(Date dateDriverFound) {
			order.dateDriverFound = dateDriverFound;
			return this;
		}


		public Builder setDateDriverAccepted(Date dateDriverAccepted) {
			order.dateDriverAccepted = dateDriverAccepted;
			return this;
		}

		public Builder setIntermediatePoints(List<Address> intermediatePoints) {
			order.intermediatePoints = intermediatePoints;
			return this;
		}

		public Builder setDateSent(Date dateSent) {
			order.dateSent = dateSent;
			return this;
		}
		
		public Builder setStarted(Date started) {
			order.started = started;
			return this;
		}

		public Builder setSentMinutes(Integer minutes) {
			order.sentMinutes = minutes;
			return this;
		}
		
		public Builder setRecommendedTime(Integer recommendedTime) {
			order.recommendedTime = recommendedTime;
			return this;
		}

		public Builder setState(States state) {
			order.state = state;
			return this;
		}

		public Builder setOffer(OrderOffer offer) {
			order.offer = offer;
			return this;
		}
		
		/**
		 * Stores the list reference; getActions copies it on each read.
		 */
		public Builder setActions(List<Actions> actions) {
			order.actions = actions;
			return this;
		}

		public Builder setLastOfferDate(Long lastOfferDate) {
			order.lastOfferDate = lastOfferDate;
			return this;
		}

		public Builder setRating(Integer value) {
			order.rating = value;
			return this;
		}

		public Builder setPaymentType(PaymentType paymentType) {
			order.paymentType = paymentType;
			return this;
		}

		/**
		 * A null value keeps the 600000 ms default.
		 */
		public Builder setTimeoutToHurryUpClient(Long value) {
			if (value != null) {
				order.timeoutToHurryUpClient = value;
			}
			return this;
		}

		/**
		 * A null value keeps the default of false.
		 */
		public Builder setIsFixedCostOrder(Boolean value) {
			if (value != null) {
				order.isFixedCostOrder = value;
			}
			return this;
		}

		/**
		 * Clears first and then copies every entry, so the result holds only the new items; a null
		 * argument throws NullPointerException after the list has already been cleared.
		 */
		public Builder setOrderCostDetails(List<OrderCostDetail> orderCostDetails){
			order.orderCostDetails.clear();
			order.orderCostDetails.addAll(orderCostDetails);
			return this;
		}

		public Builder setServiceName(String serviceName){
			order.serviceName = serviceName;
			return this;
		}

	}
}
