/*
 * Builds the app's Order model from an OrderProto message. convert copies scalar fields into an
 * Order.Builder, then adds actions, fixed-price cost details, an offer, a fresh last-offer
 * timestamp and intermediate points, and returns builder.get(). Date strings are parsed as UTC by
 * one shared formatter and shifted through TimeUtils.getClientTime. Points become Address objects
 * through the Converters registry. Null optional fields mostly become null, false, zero or empty
 * lists rather than failing.
 */
package ru.tt.taxionline.converters.from_proto;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tt.taxi.proto.driver.desc.OrderProto;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.Address;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.model.OrderOffer;
import ru.tt.taxionline.model.OrderOfferImpl;
import ru.tt.taxionline.utils.Logger;
import ru.tt.taxionline.utils.TimeUtils;

public class OrderConverter implements Converter<OrderProto, Order> {
    private final Logger log = new Logger("Offers", true);

    /**
     * Every parseDate call on this converter uses this one formatter. It reads strings of the form
     * year-month-day hour:minute:second.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderConverter() {
        // Without this zone the date strings would be read in the device's default time zone
        // instead of UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Order convert(OrderProto object) {
        // The assert only runs when assertions are enabled. Otherwise a null message fails with a
        // NullPointerException at the first getter.
        assert object != null;

        final Order.Builder builder = new Order.Builder();
        // Null Boolean flags such as isForced become false. Rating is always the constant 3. The
        // last offer date set in this chain is replaced later by checkDecisionTimes.
        builder.setId(object.getOrderID().toString())
                .setTariffId(convertTariffId(object.getTariffId()))
                .setClient(object.getClientName()).setClientPhone(object.getClientPhone())
                .setAvailableBonuses(object.getClientBonusesAvail())
                .setIsAdvancedOrder(object.getType() == OrderProto.Type.ADVANCE)
                .setIsFixedCostOrder(object.getFixedPrice()).setTripCostEstimate(object.getCost())
                .setTripDistanceEstimate(object.getDistance()).setDistanceToClient(object.getDistanceTo())
                .setTo(convertToAddress(object.getToPoint())).setFrom(convertToAddress(object.getFromPoint()))
                .setNotes(object.getNote()).setCreated(parseDate(object.getDateNew()))
                .setDateDriverAccepted(parseDate(object.getDateDriverAccept()))
                .setDateSent(parseDate(object.getDateWaitForClient()))
                .setDateSentPlanned(parseDate(object.getDatePlannedStart()))
                .setDriverFound(parseDate(object.getDateDriverFound()))
                .setStarted(parseDate(object.getDateInProgress()))
                .setSentMinutes(object.getArriveTime()).setRecommendedTime(object.getRecommendedTime())
                .setIsForced(object.getIsForced() != null ? object.getIsForced() : false)
                .setIsEnabledCounterOrder(object.getIsEnabledCounterOrder() != null ? object.getIsEnabledCounterOrder() : false)
                .setState(convertOrderState(object.getState()))
                .setLastOfferDate(convertTimeAsLong(object.getOfferDate())).setRating(3)
                .setPaymentType(determinePaymentType(object))
                .setTimeoutToHurryUpClient(convertSecondsToMillis(object.getWaitForClientTime()))
                .setServiceName(object.getServiceName());

        List<Order.Actions> actions = convertActions(object.getFunctionsList());
        // HurryUpClient is added on top of the mapped functions. The list from convertActions is a
        // new LinkedList, so adding to it works.
        if (object.getState() == OrderProto.State.CLIENT_NOTIFIED) {
            actions.add(Order.Actions.HurryUpClient);
        }
        builder.setActions(actions);

        // Cost details are attached only when fixedPrice is explicitly true. A null fixedPrice
        // counts as not fixed.
        if (object.getFixedPrice() != null && object.getFixedPrice()){
            List<Order.OrderCostDetail> orderCostDetails = createOrderCostDetailsFromProto(object.getCostDetailsList());
            builder.setOrderCostDetails(orderCostDetails);
        }

        // builder.get() runs here, before setOffer and setIntermediatePoints are called. The offer
        // therefore receives the order as built up to this point.
        OrderOffer offer = createOffer(object, builder.get());
        builder.setOffer(offer);
        checkDecisionTimes(builder, offer, object);

        List<Address> intermediateAddresses = new ArrayList<>();
        // A null points list leaves an empty list, so the order never gets null intermediate
        // points.
        if (object.getIntermediatePointsList() != null) {
            for (OrderProto.Point intermediatePoint : object.getIntermediatePointsList()) {
                intermediateAddresses.add(convertToAddress(intermediatePoint));
            }
        }

        builder.setIntermediatePoints(intermediateAddresses);

        return builder.get();
    }

    /**
     * The offer and proto arguments are not read. The last offer date becomes
     * SystemClock.elapsedRealtime(), which is milliseconds since boot, not the converted server
     * offer date.
     */
    public void checkDecisionTimes(Order.Builder builder, OrderOffer offer, OrderProto object) {
        builder.setLastOfferDate(SystemClock.elapsedRealtime());
    }

    /**
     * Null passes through unchanged. Otherwise the value is adjusted by TimeUtils.getClientTime.
     */
    private Long convertTimeAsLong(Long dateAndTime) {
        return dateAndTime == null ? null : TimeUtils.getClientTime(dateAndTime);
    }

    private String convertTariffId(Long tariffId) {
        return tariffId != null ? tariffId.toString() : null;
    }

    /**
     * The five cancellation codes collapse into Cancelled, and both distribution states into
     * Distribution. Any state not listed maps to Unknown. A null state throws a
     * NullPointerException, because a switch on a null enum does.
     */
    private Order.States convertOrderState(OrderProto.State state) {
        Order.States orderState;

        switch (state) {
            case ASSIGNED:
                orderState = Order.States.Assigned;
                break;
            case DONE:
                orderState = Order.States.Done;
                break;
            case CANCELLED_OP:
            case CANCELLED_NA:
            case CANCELLED_IVR:
            case FAILED_CHANGE_DRIVER:
            case CANCELLED_24:
                orderState = Order.States.Cancelled;
                break;
            case DISTRIB_WAIT:
                orderState = Order.States.Distribution;
                break;
            case DISTRIB:
                orderState = Order.States.Distribution;
                break;
            case WAIT_FOR_CLIENT:
            case CLIENT_NOTIFIED:
            case CLIENT_NOTIFY_FAIL:
                orderState = Order.States.WaitingClient;
                break;
            case IN_PROGRESS:
                orderState = Order.States.InProgress;
                break;
            case FAILED_DRIVER:
                orderState = Order.States.CancelledByDriver;
                break;
            default:
                orderState = Order.States.Unknown;
        }
        return orderState;
    }

    /**
     * Functions that have no Order.Actions counterpart come back as null and are dropped. For
     * example, a list of ACCEPT and an unlisted function yields just [Accept].
     */
    private List<Order.Actions> convertActions(List<OrderProto.Functions> functionsList) {
        List<Order.Actions> actions = new LinkedList<>();
        if (functionsList != null) {
            for (OrderProto.Functions function : functionsList) {
                Order.Actions action = convertActions(function);
                if (action != null)
                    actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Functions not named in the switch leave action null. Callers must therefore expect null.
     */
    private Order.Actions convertActions(OrderProto.Functions function) {
        Order.Actions action = null;
        switch (function) {
            case ACCEPT_ADVANCE:
                action = Order.Actions.AcceptAdvance;
                break;
            case REJECT_ADVANCE:
                action = Order.Actions.RejectAdvance;
                break;
            case ACCEPT:
                action = Order.Actions.Accept;
                break;
            case REJECT:
                action = Order.Actions.RejectAsOffer;
                break;
            case FAIL:
                action = Order.Actions.RejectAsOrder;
                break;
            case WAIT_FOR_CLIENT:
                action = Order.Actions.StartWaitingClient;
                break;
            case IN_PROGRESS:
                action = Order.Actions.StartTrip;
                break;
            case DONE:
                action = Order.Actions.Complete;
                break;
        }
        return action;
    }

    /**
     * The flag is true only for a positive timeout. For example, 30 gives (true, 30), null gives
     * (false, 0), and -5 gives (false, -5) because only null is replaced.
     */
    private OrderOffer createOffer(OrderProto proto, Order order) {
        Integer timeout = proto.getAcceptTimeout();
        boolean isTisTimeoutToMakeDecision = timeout != null && timeout > 0;
        int timeoutToMakeDecision = timeout != null ? timeout : 0;
        return new OrderOfferImpl(order, convertTimes(proto), proto.getRecommendedTime(),
                isTisTimeoutToMakeDecision, timeoutToMakeDecision);
    }

    /**
     * The arrive intervals are copied element by element into a new list. A null list gives an
     * empty collection.
     */
    private Collection<Integer> convertTimes(OrderProto proto) {
        Collection<Integer> times = new LinkedList<>();
        if (proto.getArriveIntervalsList() != null) {
            for (Integer time : proto.getArriveIntervalsList()) {
                times.add(time);
            }
        }
        return times;
    }

    /**
     * Null or empty input returns null. A ParseException prints its stack trace and also returns
     * null, so a malformed date never aborts the whole conversion.
     */
    private Date parseDate(String dt) {
        Date res = null;
        if (dt != null && !(dt.length() == 0)) {
            try {
                res = dateFormat.parse(dt);
                res = TimeUtils.getClientTime(res);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * The conversion is delegated to the Converters singleton's mapping from OrderProto.Point to
     * Address.
     */
    private Address convertToAddress(OrderProto.Point point) {
        return Converters.getInstance().convert(point, Address.class);
    }

    private Long convertSecondsToMillis(Integer seconds) {
        // The 1000L literal makes the multiplication long, so large second counts cannot overflow
        // int. For example, 90 becomes 90000, and null stays null.
        return seconds == null ? null : seconds * 1000L;
    }

    /**
     * Only an explicit true isContract gives NonCash. Both null and false give Cash.
     */
    private Order.PaymentType determinePaymentType(OrderProto order) {
        assert order != null;
        Order.PaymentType paymentType;
        if (order.getIsContract() != null && order.getIsContract()){
            paymentType = Order.PaymentType.NonCash;
        }
        else {
            paymentType = Order.PaymentType.Cash;
        }
        return paymentType;
    }

    /**
     * Details rejected by createOrderCostDetail (null results) are skipped. A null input list
     * gives an empty list.
     */
    private List<Order.OrderCostDetail> createOrderCostDetailsFromProto(List<OrderProto.OrderCostDetailProto> costDetailsList) {
        List<Order.OrderCostDetail> orderCostDetails = new ArrayList<>();
        if (costDetailsList != null) {
            for (OrderProto.OrderCostDetailProto protoDetail : costDetailsList) {
                Order.OrderCostDetail detail = createOrderCostDetail(protoDetail);
                if (detail != null) {
                    orderCostDetails.add(detail);
                }
            }

        }
        return orderCostDetails;
    }

    private Order.OrderCostDetail createOrderCostDetail(OrderProto.OrderCostDetailProto protoDetail) {

        final String title = protoDetail.getTitle();
        // An entry with a null or empty title is discarded, whatever its cost.
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        // A missing cost becomes BigDecimal.ZERO, so the detail is kept with a zero amount. The
        // formatted value is passed through untouched.
        BigDecimal cost = (protoDetail.getCost() == null ? BigDecimal.ZERO : BigDecimal.valueOf(protoDetail.getCost()));
        return new Order.OrderCostDetail(title, cost, protoDetail.getFormattedValue());
    }

}
