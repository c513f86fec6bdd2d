/*
 * Converts a client tariff protobuf message into a ServerTariff model: segments, trip conditions,
 * unit prices, boarding and minimal costs, extra payments, the final multiplier and discounts.
 * convert calls one helper per part in a fixed order. Each helper builds typed arrays, sending
 * every numeric value through a Measures unit conversion. Condition values arrive as strings and
 * are parsed according to the trip parameter of their condition. If any step throws, the trace is
 * printed and convert returns null instead of a partly built tariff.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.common.desc.ClientTariffProto;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.pricing.Discount;
import ru.tt.taxionline.model.pricing.PartialCondition;
import ru.tt.taxionline.model.pricing.StaticAdditions;
import ru.tt.taxionline.model.pricing.TripParameters;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.Measures;

public class TariffConverter implements Converter<ClientTariffProto, ServerTariff> {
    /**
     * City condition values must be exactly these two strings; they map to one and zero, and any
     * other string maps to null.
     */
    private static final String Value_Boolean_False_AsString = "false";
    private static final String Value_Boolean_True_AsString = "true";
    private static final BigDecimal Value_Boolean_True_AsBigDecimal = BigDecimal.ONE;
    private static final BigDecimal Value_Boolean_False_AsBigDecimal = java.math.BigDecimal.ZERO;

    /**
     * Parses Daytime condition values such as "22:30". This single instance is reused by every
     * parseHoursAndMinutesFromHHMM call on this converter.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("HH:mm");

    @Override
    public ServerTariff convert(ClientTariffProto object) {
        try {
            ServerTariff tariff = new ServerTariff();

            // A missing id becomes the empty string rather than null, so tariff.id is never null
            // on a returned tariff.
            if (object.getId() != null)
                tariff.id = object.getId().toString();
            else
                tariff.id = "";

            tariff.title = object.getTitle();

            // The single default segment is wrapped in an array so it has the same shape as
            // mainSegments. A null default gives an empty array.
            tariff.defaultSegments = convertSegmentToArray(object.getDefaultSegment());

            tariff.mainSegments = convertSegments(object.getSegmentsList());

            tariff.noGpsSegments = convertSegments(object.getNoGpsSegmentsList());

            tariff.staticAdditions = new StaticAdditions();

            convertMinimals(tariff, object.getMinimals());

            // Extra payments are written into tariff.options, which this step needs to be non-null
            // on a new ServerTariff. If it is null, the resulting exception makes convert return
            // null.
            convertPayments(tariff, object.getExtraPaymentsList());

            tariff.finalMultilpier = convertMultiplier(object.getFinalMultiplier());

            tariff.discounts = convertDiscounts(object.getDiscountExtList());

            tariff.setRoundingPattern(object.getNumScale());

            tariff.minCostExt = object.getMinCostExt();
            return tariff;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null, not an empty array, when there are no discounts. Null entries are dropped, so
     * the array can be shorter than the input list.
     */
    private Discount[] convertDiscounts(List<ClientTariffProto.Discount> discountList) {
        if (discountList == null || discountList.size() == 0)
            return null;

        ArrayList<Discount> res = new ArrayList<Discount>(discountList.size());
        for (ClientTariffProto.Discount dsc : discountList) {
            Discount converted = convertDiscount(dsc);
            if (converted != null)
                res.add(converted);
        }
        return res.toArray(new Discount[res.size()]);
    }

    private Discount convertDiscount(ClientTariffProto.Discount discount) {
        if (discount == null)
            return null;
        else
            return new Discount(
                    discount.getName(),
                    discount.getDiscountMoney(),
                    discount.getDiscountPercent(),
                    discount.getOrderCost()
            );
    }

    /**
     * Unlike convertDiscounts, a null or empty list yields an empty array, never null. Each
     * element is converted without a null check.
     */
    private ServerTariff.SegmentInfo[] convertSegments(List<ClientTariffProto.Segment> segments) {
        List<ServerTariff.SegmentInfo> result = new LinkedList<ServerTariff.SegmentInfo>();
        if (segments != null) {
            for (ClientTariffProto.Segment seg : segments) {
                result.add(convertSegment(seg));
            }
        }
        return result.toArray(new ServerTariff.SegmentInfo[result.size()]);
    }

    private ServerTariff.SegmentInfo[] convertSegmentToArray(ClientTariffProto.Segment segment) {
        return segment == null ? new ServerTariff.SegmentInfo[0] : new ServerTariff.SegmentInfo[]{convertSegment(segment)};
    }

    /**
     * Conditions and pending time both come from the segment's one Condition message. A null free
     * time becomes zero instead of failing.
     */
    private ServerTariff.SegmentInfo convertSegment(ClientTariffProto.Segment segment) {
        ServerTariff.SegmentInfo info = new ServerTariff.SegmentInfo();
        info.conditions = convertConditions(segment.getCondition());
        info.pendingTime = getPendingTime(segment.getCondition());
        info.price = convertPrices(segment.getPricesList());
        info.title = segment.getTitle();
        info.freeTime = convertSeconds(segment.getFreeTime());
        return info;
    }

    private BigDecimal convertSeconds(Integer seconds) {
        return seconds == null ? BigDecimal.ZERO : Measures.fromSeconds(seconds);
    }

    /**
     * A null condition, or one with no partial conditions, gives null rather than an empty array.
     * Code reading conditions must therefore handle null.
     */
    private ServerTariff.ConditionInfo[] convertConditions(ClientTariffProto.Condition condition) {
        if (condition == null || condition.getConditionsCount() == 0)
            return null;

        List<ClientTariffProto.PartialCondition> partials = condition.getConditionsList();
        List<ServerTariff.ConditionInfo> value = new LinkedList<ServerTariff.ConditionInfo>();
        for (ClientTariffProto.PartialCondition partial : partials)
            value.add(convertPartial(partial));

        return value.toArray(new ServerTariff.ConditionInfo[value.size()]);
    }

    /**
     * The parameter is converted before the values, because setValues picks the string parser from
     * it.
     */
    private ServerTariff.ConditionInfo convertPartial(ClientTariffProto.PartialCondition partial) {
        ServerTariff.ConditionInfo info = new ServerTariff.ConditionInfo();
        info.condition = convertConditionType(partial.getOperator());
        info.parameter = convertParameter(partial.getParameter());
        setValues(info, info.parameter, partial);
        return info;
    }

    /**
     * Each parameter has its own value parser: Time as integer seconds, Distance as integer
     * meters, Speed as integer km/h, City as "true"/"false", Daytime as HH:mm. For a null
     * parameter from convertParameter, valuesAsBigDecimal is left unset.
     */
    private void setValues(ServerTariff.ConditionInfo info, TripParameters parameter, ClientTariffProto.PartialCondition partial) {
        if (parameter == TripParameters.Time) {
            info.valuesAsBigDecimal = parseValuesFromSeconds(partial.getValuesList());
        } else if (parameter == TripParameters.Distance) {
            info.valuesAsBigDecimal = parseValuesFromMeters(partial.getValuesList());
        } else if (parameter == TripParameters.Speed) {
            info.valuesAsBigDecimal = parseValuesFromKMH(partial.getValuesList());
        } else if (parameter == TripParameters.City) {
            info.valuesAsBigDecimal = parseValuesFromBoolean(partial.getValuesList());
        } else if (parameter == TripParameters.Daytime) {
            info.valuesAsBigDecimal = parseValuesFromDayTime(partial.getValuesList());
        }
    }

    /**
     * This parser and the meter and second ones below use Integer.parseInt. A value like "12.5"
     * therefore throws NumberFormatException, and convert then returns null for the whole tariff.
     */
    private BigDecimal[] parseValuesFromKMH(List<String> valuesList) {
        return parseValues(valuesList, new Func<String, BigDecimal>() {
            @Override
            public BigDecimal run(String parameter) {
                return Measures.fromKilometerPerHour(Integer.parseInt(parameter));
            }
        }, new Func<List<BigDecimal>, BigDecimal[]>() {
            @Override
            public BigDecimal[] run(List<BigDecimal> parameter) {
                return parameter.toArray(new BigDecimal[parameter.size()]);
            }
        });
    }

    private BigDecimal[] parseValuesFromMeters(List<String> valuesList) {
        return parseValues(valuesList, new Func<String, BigDecimal>() {
            @Override
            public BigDecimal run(String parameter) {
                return Measures.fromMeter(Integer.parseInt(parameter));
            }
        }, new Func<List<BigDecimal>, BigDecimal[]>() {
            @Override
            public BigDecimal[] run(List<BigDecimal> parameter) {
                return parameter.toArray(new BigDecimal[parameter.size()]);
            }
        });
    }

    private BigDecimal[] parseValuesFromSeconds(List<String> valuesList) {
        return parseValues(valuesList, new Func<String, BigDecimal>() {
            @Override
            public BigDecimal run(String parameter) {
                return Measures.fromSeconds(Integer.parseInt(parameter));
            }
        }, new Func<List<BigDecimal>, BigDecimal[]>() {
            @Override
            public BigDecimal[] run(List<BigDecimal> parameter) {
                return parameter.toArray(new BigDecimal[parameter.size()]);
            }
        });
    }

    private BigDecimal[] parseValuesFromBoolean(List<String> valuesList) {
        return parseValues(valuesList, new Func<String, BigDecimal>() {
            @Override
            public BigDecimal run(String parameter) {
                // Matching is case-sensitive: "true" gives 1 and "false" gives 0, but "TRUE" gives
                // null. That null is kept in the values array at its position.
                return Value_Boolean_True_AsString.equals(parameter) ? Value_Boolean_True_AsBigDecimal : Value_Boolean_False_AsString.equals(parameter) ? Value_Boolean_False_AsBigDecimal : null;
            }
        }, new Func<List<BigDecimal>, BigDecimal[]>() {
            @Override
            public BigDecimal[] run(List<BigDecimal> parameter) {
                return parameter.toArray(new BigDecimal[parameter.size()]);
            }
        });
    }

    private BigDecimal[] parseValuesFromDayTime(List<String> valuesList) {
        return parseValues(valuesList, new Func<String, BigDecimal>() {
            @Override
            public BigDecimal run(String parameter) {
                return parseHoursAndMinutesFromHHMM(parameter);
            }
        }, new Func<List<BigDecimal>, BigDecimal[]>() {
            @Override
            public BigDecimal[] run(List<BigDecimal> parameter) {
                return parameter.toArray(new BigDecimal[parameter.size()]);
            }
        });
    }

    /**
     * For example, "07:45" parses to a Date whose hour is 7 and minute is 45, and those are passed
     * to Measures.fromHoursAndMinutes. A string the formatter rejects returns null after printing
     * the trace. So, unlike the numeric parsers, a bad daytime value does not abort the
     * conversion; it leaves a null entry in the array.
     */
    protected BigDecimal parseHoursAndMinutesFromHHMM(String parameter) {
        Date date;
        try {
            date = dateFormat.parse(parameter);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return Measures.fromHoursAndMinutes(date.getHours(), date.getMinutes());
    }

    /**
     * Applies converter to each string in list order, then lets toArray build the typed result,
     * since a generic T[] cannot be created here directly. valuesList must be non-null. Null
     * results are kept, so the output always has as many entries as the input.
     */
    private <T> T[] parseValues(List<String> valuesList, Func<String, T> converter, Func<List<T>, T[]> toArray) {
        List<T> values = new LinkedList<T>();

        for (String value : valuesList) {
            values.add(converter.run(value));
        }
        return toArray.run(values);
    }

    /**
     * An operator outside these four cases maps to null. A null operator makes the enum switch
     * throw NullPointerException, which ends the conversion through convert's catch.
     */
    private PartialCondition.ConditionTypes convertConditionType(ClientTariffProto.ConditionalOperator operator) {
        switch (operator) {
            case lower:
                return PartialCondition.ConditionTypes.Lower;
            case greater:
                return PartialCondition.ConditionTypes.Greater;
            case between:
                return PartialCondition.ConditionTypes.Between;
            case equal:
                return PartialCondition.ConditionTypes.Equal;
        }
        return null;
    }

    /**
     * Parameters outside these five cases map to null, which leaves condition values unset and
     * price unset. A null parameter throws in the switch, as with the operator.
     */
    private TripParameters convertParameter(ClientTariffProto.TripParameter parameter) {
        switch (parameter) {
            case distance:
                return TripParameters.Distance;
            case time:
                return TripParameters.Time;
            case speed:
                return TripParameters.Speed;
            case daytime:
                return TripParameters.Daytime;
            case city:
                return TripParameters.City;
        }
        return null;
    }

    /**
     * Pending time is given in seconds; a missing condition or pending time counts as zero.
     */
    private BigDecimal getPendingTime(ClientTariffProto.Condition condition) {
        if (condition == null || condition.getPendingTime() == null)
            return BigDecimal.ZERO;
        return Measures.fromSeconds(condition.getPendingTime());
    }

    /**
     * pricesList is iterated directly, so it must be non-null here. Order follows the input list.
     */
    private ServerTariff.PriceInfo[] convertPrices(List<ClientTariffProto.Price> pricesList) {
        List<ServerTariff.PriceInfo> result = new LinkedList<ServerTariff.PriceInfo>();
        for (ClientTariffProto.Price price : pricesList) {
            ServerTariff.PriceInfo info = convertPrice(price);
            if (info != null)
                result.add(info);
        }
        return result.toArray(new ServerTariff.PriceInfo[result.size()]);
    }

    /**
     * Only Distance prices, read as rubles per kilometer, and Time prices, read as rubles per
     * minute, get a value. For any other parameter the PriceInfo is still returned and kept, with
     * price left unset.
     */
    private ServerTariff.PriceInfo convertPrice(ClientTariffProto.Price price) {
        ServerTariff.PriceInfo info = new ServerTariff.PriceInfo();
        info.parameter = convertParameter(price.getPameter());
        if (info.parameter == TripParameters.Distance)
            info.price = Measures.fromRublePerKilometer(price.getPrice());
        else if (info.parameter == TripParameters.Time)
            info.price = Measures.fromRublePerMinute(price.getPrice());
        return info;
    }

    /**
     * A null minimals message leaves both arrays null. A present message with empty lists instead
     * gives empty arrays through convertConditionalCosts.
     */
    private void convertMinimals(ServerTariff tariff, ClientTariffProto.Minimals minimals) {
        if (minimals == null) {
            tariff.boardingPrices = null;
            tariff.minimalPrices = null;
        } else {
            tariff.boardingPrices = convertConditionalCosts(minimals.getBoardingPricesList());
            tariff.minimalPrices = convertConditionalCosts(minimals.getMinimalPricesList());
        }
    }

    private ServerTariff.ConditionalCostInfo[] convertConditionalCosts(List<ClientTariffProto.ConditionalCost> costs) {
        if (costs != null) {
            List<ServerTariff.ConditionalCostInfo> list = new LinkedList<ServerTariff.ConditionalCostInfo>();
            for (ClientTariffProto.ConditionalCost cost : costs) {
                list.add(convertConditionalCost(cost));
            }
            return list.toArray(new ServerTariff.ConditionalCostInfo[list.size()]);
        } else
            return null;
    }

    /**
     * Each cost carries its own conditions, converted the same way as segment conditions. A cost
     * without partial conditions therefore gets null conditions, and its price goes through
     * Measures.fromRuble.
     */
    private ServerTariff.ConditionalCostInfo convertConditionalCost(ClientTariffProto.ConditionalCost cost) {
        ServerTariff.ConditionalCostInfo result = new ServerTariff.ConditionalCostInfo();
        result.conditions = convertConditions(cost.getCondition());
        result.cost = Measures.fromRuble(cost.getPrice());
        return result;
    }

    /**
     * A null or empty list clears any existing options. Otherwise options are only appended, which
     * suits the freshly created tariff that convert passes in.
     */
    private void convertPayments(ServerTariff tariff, List<ClientTariffProto.ExtraPayment> extraPaymentsList) {
        if (extraPaymentsList == null || extraPaymentsList.size() == 0) {
            tariff.options.clear();
        } else {
            for (ClientTariffProto.ExtraPayment payment : extraPaymentsList) {
                TariffOption option = convertTariffOption(payment);
                if (option != null)
                    tariff.options.add(option);
            }
        }
    }

    /**
     * A payment with no prices is dropped entirely: returning null makes convertPayments skip it,
     * so every added option has at least one price.
     */
    private TariffOption convertTariffOption(ClientTariffProto.ExtraPayment payment) {
        if (payment == null)
            return null;

        TariffOption result = new TariffOption();
        result.title = payment.getTitle();
        result.prices = convertPaymentPrices(payment.getPriceList());
        if (result.prices == null)
            return null;
        else
            return result;
    }

    /**
     * Each float price is converted with Measures.fromRuble in list order. A null or empty list
     * gives null, which makes the caller drop the option.
     */
    private BigDecimal[] convertPaymentPrices(List<Float> priceList) {
        if (priceList == null || priceList.size() == 0)
            return null;

        List<BigDecimal> prices = new ArrayList<BigDecimal>(priceList.size());
        for (Float price : priceList) {
            prices.add(Measures.fromRuble(price));
        }
        return prices.toArray(new BigDecimal[prices.size()]);
    }

    /**
     * A null multiplier leaves finalMultilpier null. Otherwise the title is copied and the number
     * is wrapped in a BigDecimal.
     */
    private ServerTariff.Multiplier convertMultiplier(ClientTariffProto.Multiplier multiplier) {
        if (multiplier == null)
            return null;

        ServerTariff.Multiplier result = new ServerTariff.Multiplier();
        result.title = multiplier.getTitle();
        result.value = new BigDecimal(multiplier.getMulitplier());
        return result;
    }
}
