/*
 * Defines an order message for the protostuff serializer: the top-level class holds an order's
 * status, kind, allowed actions, string timestamps, route points, client data and pricing, and the
 * nested Point and OrderCostDetailProto classes hold addresses and cost lines. Each class is both
 * message and schema: its shared DEFAULT_INSTANCE is handed out as the schema, and mergeFrom and
 * writeTo act only on the message passed in, mapping each field to a fixed tag number that
 * getFieldName and __fieldMap translate to and from names. readExternal and writeExternal route
 * Java object serialization through the same schema via GraphIOUtil, so both paths share one wire
 * layout. Three int-backed enums convert to and from their tag values, and unknown numbers become
 * null.
 */
package com.tt.taxi.proto.driver.desc;

import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;
import com.tt.taxi.proto.common.desc.GeoPointProto;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is a boxed or object type, so null means absent. Only state, type, dateNew and
 * orderID are required; isInitialized checks them and writeTo throws when one is missing.
 */
public final class OrderProto implements java.io.Externalizable, Message<OrderProto>, Schema<OrderProto>
{

    /**
     * Order status carried in tag 1. Its numbers run without gaps from 0 to 21, and a number read
     * from the wire survives only if valueOf lists it.
     */
    public enum State implements com.dyuproject.protostuff.EnumLite<State>
    {
        UNKNOWN(0), PREORDER(1), ASSIGNED(2), DONE(3), 
        CANCELLED_OP(4), FAILED_NO_CARS_SYS(5),
        DISTRIB_WAIT(6), DISTRIB(7),
        WAIT_FOR_CLIENT(8), IN_PROGRESS(9),
        PREORDER_CONFIRM_WAIT(10), PREORDER_CONFIRMED(11),
        INCOMPLETE(12),
        CLIENT_NOTIFIED(13), CLIENT_NOTIFY_FAIL(14),
        CLIENT_CONFIRMED(15),
        FAILED_NO_CARS_OP(16), CANCELLED_NA(17), CANCELLED_IVR(18), FAILED_DRIVER(19), 
        FAILED_CHANGE_DRIVER(20), CANCELLED_24(21);

        /**
         * Wire value passed to writeEnum; writeTo reads this public field directly instead of
         * calling getNumber.
         */
        public final int number;

        private State(int number)
        {
            this.number = number;
        }

        @Override
        public int getNumber()
        {
            return number;
        }

        /**
         * Overloads the enum's built-in valueOf(String). Here a number outside 0..21, such as 22,
         * returns null instead of throwing, and mergeFrom stores that null as the state.
         */
        public static State valueOf(int number)
        {
            switch (number)
            {
                case  0: return UNKNOWN;
                case  1: return PREORDER;
                case  2: return ASSIGNED;
                case  3: return DONE;
                case  4: return CANCELLED_OP;
                case  5: return FAILED_NO_CARS_SYS;
                case  6: return DISTRIB_WAIT;
                case  7: return DISTRIB;
                case  8: return WAIT_FOR_CLIENT;
                case  9: return IN_PROGRESS;
                case 10: return PREORDER_CONFIRM_WAIT;
                case 11: return PREORDER_CONFIRMED;
                case 12: return INCOMPLETE;
                case 13: return CLIENT_NOTIFIED;
                case 14: return CLIENT_NOTIFY_FAIL;
                case 15: return CLIENT_CONFIRMED;
                case 16: return FAILED_NO_CARS_OP;
                case 17: return CANCELLED_NA;
                case 18: return CANCELLED_IVR;
                case 19: return FAILED_DRIVER;
                case 20: return FAILED_CHANGE_DRIVER;
                case 21: return CANCELLED_24;
                default: return null;
            }
        }
    }

    /**
     * Kind of order carried in tag 2. No constant has the number 0, so valueOf(0) returns null and
     * such a message reads back with type unset, failing isInitialized.
     */
    public enum Type implements com.dyuproject.protostuff.EnumLite<Type>
    {
        NOW(1), ADVANCE(2)
         ;

        /**
         * Differs from the ordinal by one, for example NOW has ordinal 0 and number 1, so code
         * must use this field and never ordinal() for the wire.
         */
        public final int number;

        private Type(int number)
        {
            this.number = number;
        }

        @Override
        public int getNumber()
        {
            return number;
        }

        public static Type valueOf(int number)
        {
            switch (number)
            {
                case 1: return NOW;
                case 2: return ADVANCE;
                default: return null;
            }
        }
    }

    /**
     * Actions listed in repeated tag 3. Several names match State constants but carry other
     * numbers, for example IN_PROGRESS is 7 here and 9 in State, so the two enums can't be
     * converted by number.
     */
    public enum Functions implements com.dyuproject.protostuff.EnumLite<Functions>
    {
        ACCEPT_ADVANCE(1), REJECT_ADVANCE(2), ACCEPT(3), REJECT(4),
        FAIL(5), WAIT_FOR_CLIENT(6), IN_PROGRESS(7), DONE(8);

        public final int number;

        private Functions(int number)
        {
            this.number = number;
        }

        @Override
        public int getNumber()
        {
            return number;
        }

        /**
         * Numbers outside 1..8 give null. mergeFrom still adds that null to the functions list and
         * writeTo later skips it, so reading the values 3 and 9 gives a two-entry list whose
         * second entry is null, and writing it back emits only 3.
         */
        public static Functions valueOf(int number)
        {
            switch (number)
            {
                case 1: return ACCEPT_ADVANCE;
                case 2: return REJECT_ADVANCE;
                case 3: return ACCEPT;
                case 4: return REJECT;
                case 5: return FAIL;
                case 6: return WAIT_FOR_CLIENT;
                case 7: return IN_PROGRESS;
                case 8: return DONE;
                default: return null;
            }
        }
    }

    /**
     * Address stop used for fromPoint, toPoint and intermediatePoints. Street and building are
     * required, the other fields optional, and coords nests a GeoPointProto under tag 6.
     */
    public static final class Point implements java.io.Externalizable, Message<Point>, Schema<Point>
    {

        /**
         * Returns the shared instance as the schema; this works because every Schema method here
         * reads and writes its message argument, never the instance's own fields.
         */
        public static Schema<Point> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Point getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * One shared instance serves as schema and as default message. Its setters are public, so
         * setting a field on it changes what getDefaultInstance returns to every caller.
         */
        static final Point DEFAULT_INSTANCE = new Point();

        private String city;
        private String street;
        private String building;
        private String porch;
        private String place;
        private GeoPointProto coords;

        /**
         * Used by newMessage, and required by Java serialization, which needs a public no-argument
         * constructor for an Externalizable class before it calls readExternal.
         */
        public Point()
        {
            
        }

        /**
         * Sets exactly the two fields writeTo requires, so the result can be written at once.
         */
        public Point(final String street, final String building)
        {
            this.street = street;
            this.building = building;
        }

        // city

        public String getCity()
        {
            return city;
        }

        public void setCity(String city)
        {
            this.city = city;
        }

        // street

        public String getStreet()
        {
            return street;
        }

        public void setStreet(String street)
        {
            this.street = street;
        }

        // building

        public String getBuilding()
        {
            return building;
        }

        public void setBuilding(String building)
        {
            this.building = building;
        }

        // porch

        public String getPorch()
        {
            return porch;
        }

        public void setPorch(String porch)
        {
            this.porch = porch;
        }

        // place

        public String getPlace()
        {
            return place;
        }

        public void setPlace(String place)
        {
            this.place = place;
        }

        public GeoPointProto getCoords() {
            return coords;
        }

        public void setCoords(GeoPointProto coords) {
            this.coords = coords;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads one length-prefixed protostuff message from the stream and merges it into this
            // object with itself as schema; fields absent from the stream keep their current
            // values.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes this object length-prefixed through writeTo, so the same required checks on
            // street and building apply to Java serialization.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Point> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public Point newMessage()
        {
            return new Point();
        }

        public Class<Point> typeClass()
        {
            return Point.class;
        }

        public String messageName()
        {
            return Point.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Point.class.getName();
        }

        public boolean isInitialized(Point message)
        {
            // Mirrors the checks in writeTo: true only when both street and building are set,
            // whatever the optional fields hold.
            return message.street != null
                && message.building != null;
        }

        public void mergeFrom(Input input, Point message) throws IOException
        {
            // Reads tag numbers until readFieldNumber returns 0, which marks the end of the
            // message. Each known tag overwrites its field, so a tag seen twice keeps the last
            // value, and tags outside 1..6 are passed to handleUnknownField instead of being
            // stored.
            for(int number = input.readFieldNumber(this);;number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.city = input.readString();
                        break;
                    case 2:
                        message.street = input.readString();
                        break;
                    case 3:
                        message.building = input.readString();
                        break;
                    case 4:
                        message.porch = input.readString();
                        break;
                    case 5:
                        message.place = input.readString();
                        break;
                    case 6:
                        // Merges into any coords already present instead of replacing it, so a
                        // message carrying tag 6 twice ends with one GeoPointProto that combines
                        // both.
                        message.coords = input.mergeObject(message.coords, GeoPointProto.getSchema());
                        break;
                    default:
                        input.handleUnknownField(number, this);
                }   
            }
        }

        /**
         * Writes fields in tag order and skips null optional fields. The required checks sit
         * between the writes, so when street is null the city string may already be on the output
         * before UninitializedMessageException is thrown.
         */
        public void writeTo(Output output, Point message) throws IOException
        {
            if(message.city != null)
                output.writeString(1, message.city, false);

            if(message.street == null)
                throw new UninitializedMessageException(message);
            output.writeString(2, message.street, false);

            if(message.building == null)
                throw new UninitializedMessageException(message);
            output.writeString(3, message.building, false);

            if(message.porch != null)
                output.writeString(4, message.porch, false);

            if(message.place != null)
                output.writeString(5, message.place, false);

            if(message.coords != null) {
                output.writeObject(6, message.coords, GeoPointProto.getSchema(), false);
            }
        }

        public String getFieldName(int number)
        {
            // Maps a tag to the field name used by name-keyed formats; any tag outside 1..6 gives
            // null.
            switch(number)
            {
                case 1: return "city";
                case 2: return "street";
                case 3: return "building";
                case 4: return "porch";
                case 5: return "place";
                case 6: return "coords";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            // An unknown name gives 0, the same value mergeFrom treats as end of message.
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

        /**
         * Reverse of getFieldName; both must change together when a field is added, or name and
         * tag lookups disagree.
         */
        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("city", 1);
            __fieldMap.put("street", 2);
            __fieldMap.put("building", 3);
            __fieldMap.put("porch", 4);
            __fieldMap.put("place", 5);
            __fieldMap.put("coords", 6);
        }
        
    }

    /**
     * One cost line stored in costDetails. Street, building and cost are required; title and
     * formattedValue are optional.
     */
    public static final class OrderCostDetailProto implements java.io.Externalizable, Message<OrderCostDetailProto>, Schema<OrderCostDetailProto>
    {

        public static Schema<OrderCostDetailProto> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static OrderCostDetailProto getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        static final OrderCostDetailProto DEFAULT_INSTANCE = new OrderCostDetailProto();

        private String title;
        private String street;
        private String building;
        /**
         * Boxed so null can mean unset; writeTo rejects null and otherwise writes it as a double
         * under tag 4.
         */
        private Double cost;
        private String formattedValue;

        public OrderCostDetailProto()
        {
            
        }

        /**
         * Fills the three fields writeTo requires.
         */
        public OrderCostDetailProto(final String street, final String building, final Double cost)
        {
            this.street = street;
            this.building = building;
            this.cost = cost;
        }

        // title

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String str)
        {
            this.title = str;
        }

        // street

        public String getStreet()
        {
            return street;
        }

        public void setStreet(String street)
        {
            this.street = street;
        }

        // building

        public String getBuilding()
        {
            return building;
        }

        public void setBuilding(String building)
        {
            this.building = building;
        }

        // cost

        public Double getCost()
        {
            return cost;
        }

        public void setCost(Double cost)
        {
            this.cost = cost;
        }

        // formattedValue

        public String getFormattedValue()
        {
            return formattedValue;
        }

        public void setFormattedValue(String formattedValue)
        {
            this.formattedValue = formattedValue;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Same path as Point.readExternal: a length-prefixed message merged into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<OrderCostDetailProto> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public OrderCostDetailProto newMessage()
        {
            return new OrderCostDetailProto();
        }

        public Class<OrderCostDetailProto> typeClass()
        {
            return OrderCostDetailProto.class;
        }

        public String messageName()
        {
            return OrderCostDetailProto.class.getSimpleName();
        }

        public String messageFullName()
        {
            return OrderCostDetailProto.class.getName();
        }

        public boolean isInitialized(OrderCostDetailProto message)
        {
            // True only when street, building and cost are all non-null.
            return message.street != null
                && message.building != null
                && message.cost != null;
        }

        public void mergeFrom(Input input, OrderCostDetailProto message) throws IOException
        {
            // Same loop as Point.mergeFrom: tag 0 ends the message, tags 1..5 overwrite their
            // fields, and anything else goes to handleUnknownField.
            for(int number = input.readFieldNumber(this);;number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.title = input.readString();
                        break;
                    case 2:
                        message.street = input.readString();
                        break;
                    case 3:
                        message.building = input.readString();
                        break;
                    case 4:
                        message.cost = input.readDouble();
                        break;
                    case 5:
                        message.formattedValue = input.readString();
                        break;
                    default:
                        input.handleUnknownField(number, this);
                }   
            }
        }


        /**
         * The optional title goes out first, then the three required fields in tag order, each
         * checked just before it is written, so a missing cost is detected only after tags 1 to 3
         * are already on the output.
         */
        public void writeTo(Output output, OrderCostDetailProto message) throws IOException
        {
            if (message.title != null) {
                output.writeString(1, message.title, false);
            }

            if(message.street == null)
                throw new UninitializedMessageException(message);
            output.writeString(2, message.street, false);

            if(message.building == null)
                throw new UninitializedMessageException(message);
            output.writeString(3, message.building, false);

            if(message.cost == null)
                throw new UninitializedMessageException(message);
            // cost unboxes to a primitive double here; the null check above keeps this line from
            // throwing NullPointerException.
            output.writeDouble(4, message.cost, false);

            if(message.formattedValue != null) {
                output.writeString(5, message.formattedValue, false);
            }
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1: return "title";
                case 2: return "street";
                case 3: return "building";
                case 4: return "cost";
                case 5: return "formattedValue";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            // An unknown name gives 0, the value that also ends mergeFrom's loop.
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

        /**
         * Must stay in step with getFieldName's switch.
         */
        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("title", 1);
            __fieldMap.put("street", 2);
            __fieldMap.put("building", 3);
            __fieldMap.put("cost", 4);
            __fieldMap.put("formattedValue", 5);
        }
    }

    public static Schema<OrderProto> getSchema()
    {
        // Hands out the shared instance; as with the nested classes, its schema methods touch only
        // the message they are given.
        return DEFAULT_INSTANCE;
    }

    public static OrderProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema and default message; changing it through a setter changes what every caller of
     * getDefaultInstance sees.
     */
    static final OrderProto DEFAULT_INSTANCE = new OrderProto();

    /**
     * Required; with type, dateNew and orderID it forms the set isInitialized checks.
     */
    private State state;
	private Type type;
    /**
     * Repeated tag 3. It stays null until the first add or read, and may hold null entries after a
     * read of an unknown action number.
     */
    private List<Functions> functions;
    /**
     * The timestamps are kept as plain strings and written unparsed, so their format is whatever
     * the sender put in them.
     */
    private String dateNew;
    private String datePlannedStart;
    private String dateDriverFound;
    private String dateDriverAccept;
    private String dateWaitForClient;
    private String dateInProgress;
    /**
     * Single points merge into any existing value on read, unlike intermediatePoints, whose
     * entries are appended as new objects.
     */
    private Point fromPoint;
    private Point toPoint;
    private List<Point> intermediatePoints;
    private String note;
    private String clientName;
    private String clientPhone;
    private Integer arriveTime;
    private Long orderID;
    private Integer acceptTimeout;
    /**
     * Repeated tag 17; null entries are kept in memory but skipped on write.
     */
    private List<Integer> arriveIntervals;
    private Integer recommendedTime;
    private Long offerDate;
    private Integer waitForClientTime;
    private Long tariffId;
    private Boolean fixedPrice;
    private Double cost;
    private Double distance;
    private Double distanceTo;
    private List<OrderCostDetailProto> costDetails;
    private String serviceName;
    private Boolean isCash;
    private Boolean isContract;
    private Double clientBonusesAvail;
    private Boolean isForced;
    private Boolean isEnabledCounterOrder;

    /**
     * Needed by newMessage and by Java serialization of this Externalizable class.
     */
    public OrderProto()
    {
        
    }

    /**
     * Sets the four required fields, so a message built this way passes isInitialized as long as
     * no argument is null.
     */
    public OrderProto(
            final State state,
            final Type type,
            final String dateNew,
            final Long orderID
    )
    {
        this.state = state;
        this.type = type;
        this.dateNew = dateNew;
        this.orderID = orderID;
    }

    // state

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    // type

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    // functions

    public List<Functions> getFunctionsList()
    {
        // Returns the held list or null, not a copy, so changes made through it change this
        // message.
        return functions;
    }

    public void setFunctionsList(final List<Functions> functions)
    {
        this.functions = functions;
    }

    public Functions getFunctions(int index)
    {
        // Returns null when no list exists, but an index outside an existing list throws from
        // List.get.
        return functions == null ? null : functions.get(index);
    }

    public int getFunctionsCount()
    {
        // Counts null entries too, so after reading an unknown action number the count exceeds
        // what writeTo will emit.
        return functions == null ? 0 : functions.size();
    }

    public void addFunctions(Functions functions)
    {
        // Creates the list on first use; the parameter shadows the field, so this.functions is
        // needed to reach the list.
        if(this.functions == null)
            this.functions = new ArrayList<Functions>();
        this.functions.add(functions);
    }

    // dateNew

    public String getDateNew()
    {
        return dateNew;
    }

    public void setDateNew(String dateNew)
    {
        this.dateNew = dateNew;
    }

    // datePlannedStart

    public String getDatePlannedStart()
    {
        return datePlannedStart;
    }

    public void setDatePlannedStart(String datePlannedStart)
    {
        this.datePlannedStart = datePlannedStart;
    }

    // dateDriverFound

    public String getDateDriverFound()
    {
        return dateDriverFound;
    }

    public void setDateDriverFound(String dateDriverFound)
    {
        this.dateDriverFound = dateDriverFound;
    }

    // dateDriverAccept

    public String getDateDriverAccept()
    {
        return dateDriverAccept;
    }

    public void setDateDriverAccept(String dateDriverAccept)
    {
        this.dateDriverAccept = dateDriverAccept;
    }

    // dateWaitForClient

    public String getDateWaitForClient()
    {
        return dateWaitForClient;
    }

    public void setDateWaitForClient(String dateWaitForClient)
    {
        this.dateWaitForClient = dateWaitForClient;
    }

    // dateInProgress

    public String getDateInProgress()
    {
        return dateInProgress;
    }

    public void setDateInProgress(String dateInProgress)
    {
        this.dateInProgress = dateInProgress;
    }

    // fromPoint

    public Point getFromPoint()
    {
        return fromPoint;
    }

    public void setFromPoint(Point fromPoint)
    {
        this.fromPoint = fromPoint;
    }

    // toPoint

    public Point getToPoint()
    {
        return toPoint;
    }

    public void setToPoint(Point toPoint)
    {
        this.toPoint = toPoint;
    }

    // note

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    // clientName

    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    // arriveTime

    public Integer getArriveTime()
    {
        return arriveTime;
    }

    public void setArriveTime(Integer arriveTime)
    {
        this.arriveTime = arriveTime;
    }

    // orderID

    public Long getOrderID()
    {
        return orderID;
    }

    public void setOrderID(Long orderID)
    {
        this.orderID = orderID;
    }

    // acceptTimeout

    public Integer getAcceptTimeout()
    {
        return acceptTimeout;
    }

    public void setAcceptTimeout(Integer acceptTimeout)
    {
        this.acceptTimeout = acceptTimeout;
    }

    // arriveIntervals

    public List<Integer> getArriveIntervalsList()
    {
        return arriveIntervals;
    }

    public void setArriveIntervalsList(final List<Integer> arriveIntervals)
    {
        this.arriveIntervals = arriveIntervals;
    }

    public Integer getArriveIntervals(int index)
    {
        // Returns null when no list exists; a bad index on an existing list throws.
        return arriveIntervals == null ? null : arriveIntervals.get(index);
    }

    public int getArriveIntervalsCount()
    {
        return arriveIntervals == null ? 0 : arriveIntervals.size();
    }

    public void addArriveIntervals(Integer arriveIntervals)
    {
        // Creates the list on first use as in addFunctions; a null argument is accepted and later
        // dropped by writeTo.
        if(this.arriveIntervals == null)
            this.arriveIntervals = new ArrayList<Integer>();
        this.arriveIntervals.add(arriveIntervals);
    }

    // recommendedTime

    public Integer getRecommendedTime()
    {
        return recommendedTime;
    }

    public void setRecommendedTime(Integer recommendedTime)
    {
        this.recommendedTime = recommendedTime;
    }

    // offerDate

    public Long getOfferDate()
    {
        return offerDate;
    }

    public void setOfferDate(Long offerDate)
    {
        this.offerDate = offerDate;
    }

    // waitForClientTime

    public Integer getWaitForClientTime()
    {
        return waitForClientTime;
    }

    public void setWaitForClientTime(Integer waitForClientTime)
    {
        this.waitForClientTime = waitForClientTime;
    }

    // tariffId

    public Long getTariffId()
    {
        return tariffId;
    }

    public void setTariffId(Long tariffId)
    {
        this.tariffId = tariffId;
    }

    // clientPhone

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    // fixedPrice

    public Boolean getFixedPrice()
    {
        return fixedPrice;
    }

    public void setFixedPrice(Boolean fixedPrice)
    {
        this.fixedPrice = fixedPrice;
    }

    // cost

    public Double getCost()
    {
        return cost;
    }

    public void setCost(Double cost)
    {
        this.cost = cost;
    }

    // distance

    public Double getDistance()
    {
        return distance;
    }

    public void setDistance(Double distance)
    {
        this.distance = distance;
    }

    // costDetails

    public List<OrderCostDetailProto> getCostDetailsList()
    {
        return costDetails;
    }

    public void setCostDetailsList(final List<OrderCostDetailProto> costDetails) {
        // Stores the given list itself; a later addCostDetails appends to that same list, which
        // throws if the caller passed an unmodifiable list.
        this.costDetails = costDetails;
    }

    public OrderCostDetailProto getCostDetails(int index) {
        return costDetails == null ? null : costDetails.get(index);
    }

    public int getCostDetailsCount() {
        // Zero both when the list is null and when it is empty.
        return costDetails == null ? 0 : costDetails.size();
    }

    public void addCostDetails(OrderCostDetailProto costDetails) {
        // Creates the list on first use; a null entry is kept here but skipped by writeTo.
        if(this.costDetails == null)
            this.costDetails = new ArrayList<OrderCostDetailProto>();
        this.costDetails.add(costDetails);
    }

    // serviceName

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    // isCash

    public Boolean getIsCash() {
        return isCash;
    }

    public void setIsCash(Boolean isCash) {
        this.isCash = isCash;
    }

    // isContract

    public Boolean getIsContract() {
        return isContract;
    }

    public void setIsContract(Boolean isContract) {
        this.isContract = isContract;
    }

    // clientBonusesAvail

    public Double getClientBonusesAvail() {
        return clientBonusesAvail;
    }

    public void setClientBonusesAvail(Double clientBonusesAvail) {
        this.clientBonusesAvail = clientBonusesAvail;
    }

    // distanceTo

    public Double getDistanceTo() {
        return distanceTo;
    }

    public void setDistanceTo(Double distanceTo) {
        this.distanceTo = distanceTo;
    }

    // intermediatePoints

    public List<Point> getIntermediatePointsList() {
        return intermediatePoints;
    }

    public void setIntermediatePointsList(final List<Point> intermediate) {
        // Stores the caller's list as is, so later adds go into it.
        this.intermediatePoints = intermediate;
    }

    public Point getIntermediatePoints(int index) {
        return intermediatePoints == null ? null : intermediatePoints.get(index);
    }

    public int getIntermediatePointsCount() {
        return intermediatePoints == null ? 0 : intermediatePoints.size();
    }

    public void addIntermediatePoints(Point point) {
        // Creates the list on first use before appending.
        if(this.intermediatePoints == null)
            this.intermediatePoints = new ArrayList<Point>();
        this.intermediatePoints.add(point);
    }

    public Boolean getIsForced() {
        return isForced;
    }

    public void setIsForced(Boolean isForced) {
        this.isForced = isForced;
    }

    public Boolean getIsEnabledCounterOrder() {
        return isEnabledCounterOrder;
    }

    public void setIsEnabledCounterOrder(Boolean isEnabledCounterOrder) {
        this.isEnabledCounterOrder = isEnabledCounterOrder;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges one length-prefixed message from the stream into this object; fields not on the
        // wire keep their values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Goes through writeTo, so a missing required field makes Java serialization fail as well.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<OrderProto> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public OrderProto newMessage()
    {
        return new OrderProto();
    }

    public Class<OrderProto> typeClass()
    {
        return OrderProto.class;
    }

    public String messageName()
    {
        return OrderProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return OrderProto.class.getName();
    }

    public boolean isInitialized(OrderProto message)
    {
        // Checks the four required fields in the same order writeTo throws for them.
        return message.state != null
            && message.type != null
            && message.dateNew != null
            && message.orderID != null;
    }

    public void mergeFrom(Input input, OrderProto message) throws IOException
    {
        // Reads until tag 0. Scalar tags overwrite, so merging into a filled message changes only
        // the fields present on the wire; repeated tags 3, 17, 26 and 32 append, for example an
        // existing arriveIntervals of [5] plus two tag-17 values 10 and 20 becomes [5, 10, 20].
        for(int number = input.readFieldNumber(this);;number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // An unknown state number yields null here, clearing any state the message had
                    // and making it fail isInitialized.
                    message.state = State.valueOf(input.readEnum());
                    break;
                case 2:
                    message.type = Type.valueOf(input.readEnum());
                    break;
                case 3:
                    // Each tag-3 value arrives as its own entry because writeTo emits repeated
                    // values one tag at a time; the list is created on first use.
                    if(message.functions == null)
                        message.functions = new ArrayList<Functions>();
                    message.functions.add(Functions.valueOf(input.readEnum()));
                    break;
                case 4:
                    message.dateNew = input.readString();
                    break;
                case 5:
                    message.datePlannedStart = input.readString();
                    break;
                case 6:
                    message.dateDriverFound = input.readString();
                    break;
                case 7:
                    message.dateDriverAccept = input.readString();
                    break;
                case 8:
                    message.dateWaitForClient = input.readString();
                    break;
                case 9:
                    message.dateInProgress = input.readString();
                    break;
                case 10:
                    // Passes the existing fromPoint so fields from a second tag-10 occurrence land
                    // on the same Point; when none exists, the schema's newMessage supplies one.
                    message.fromPoint = input.mergeObject(message.fromPoint, Point.getSchema());
                    break;

                case 11:
                    message.toPoint = input.mergeObject(message.toPoint, Point.getSchema());
                    break;
                case 12:
                    message.note = input.readString();
                    break;
                case 13:
                    message.clientName = input.readString();
                    break;
                case 14:
                    message.arriveTime = input.readInt32();
                    break;
                case 15:
                    message.orderID = input.readInt64();
                    break;
                case 16:
                    message.acceptTimeout = input.readInt32();
                    break;
                case 17:
                    if(message.arriveIntervals == null)
                        message.arriveIntervals = new ArrayList<Integer>();
                    message.arriveIntervals.add(input.readInt32());
                    break;
                case 18:
                    message.recommendedTime = input.readInt32();
                    break;
                case 19:
                    message.offerDate = input.readInt64();
                    break;
                case 20:
                    message.waitForClientTime = input.readInt32();
                    break;
                case 21:
                    message.tariffId = input.readInt64();
                    break;
                case 22:
                    message.clientPhone = input.readString();
                    break;
                case 23:
                    message.fixedPrice = input.readBool();
                    break;
                case 24:
                    message.cost = input.readDouble();
                    break;
                case 25:
                    message.distance = input.readDouble();
                    break;
                case 26:
                    if(message.costDetails == null)
                        message.costDetails = new ArrayList<>();
                    // Passing null makes each occurrence build a fresh OrderCostDetailProto, so
                    // three tag-26 entries on the wire give three list elements.
                    message.costDetails.add(input.mergeObject(null, OrderCostDetailProto.getSchema()));
                    break;
                case 27:
                    message.serviceName = input.readString();
                    break;
                case 28:
                    message.isCash = input.readBool();
                    break;
                case 29:
                    message.isContract = input.readBool();
                    break;
                case 30:
                    message.clientBonusesAvail = input.readDouble();
                    break;
                case 31:
                    message.distanceTo = input.readDouble();
                    break;
                case 32:
                    if(message.intermediatePoints == null)
                        message.intermediatePoints = new ArrayList<>();
                    // As with costDetails, each tag-32 occurrence becomes a new Point appended in
                    // wire order, so stop order is preserved.
                    message.intermediatePoints.add(input.mergeObject(null, Point.getSchema()));
                    break;
                case 33:
                    message.isForced = input.readBool();
                    break;
                case 34:
                    message.isEnabledCounterOrder = input.readBool();
                    break;

                default:
                    // Skips fields outside 1..34 instead of failing the whole read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Writes in ascending tag order. Each required field is checked where its tag falls, so a null
     * orderID throws only after tags 1 to 14 have been written.
     */
    public void writeTo(Output output, OrderProto message) throws IOException
    {
        if(message.state == null)
            throw new UninitializedMessageException(message);
        // Writes the enum's number field, not its ordinal; for State the two match, for Type they
        // differ by one.
        output.writeEnum(1, message.state.number, false);

        if(message.type == null)
            throw new UninitializedMessageException(message);
        output.writeEnum(2, message.type.number, false);

        if(message.functions != null)
        {
            // The true flag marks tag 3 as repeated; null entries, such as those left by reading
            // an unknown action, are dropped.
            for(Functions functions : message.functions)
            {
                if(functions != null)
                    output.writeEnum(3, functions.number, true);
            }
        }

        if(message.dateNew == null)
            throw new UninitializedMessageException(message);
        output.writeString(4, message.dateNew, false);

        if(message.datePlannedStart != null)
            output.writeString(5, message.datePlannedStart, false);

        if(message.dateDriverFound != null)
            output.writeString(6, message.dateDriverFound, false);

        if(message.dateDriverAccept != null)
            output.writeString(7, message.dateDriverAccept, false);

        if(message.dateWaitForClient != null)
            output.writeString(8, message.dateWaitForClient, false);

        if(message.dateInProgress != null)
            output.writeString(9, message.dateInProgress, false);

        if(message.fromPoint != null)
            output.writeObject(10, message.fromPoint, Point.getSchema(), false);

        if(message.toPoint != null)
            output.writeObject(11, message.toPoint, Point.getSchema(), false);

        if(message.note != null)
            output.writeString(12, message.note, false);

        if(message.clientName != null)
            output.writeString(13, message.clientName, false);

        if(message.arriveTime != null)
            output.writeInt32(14, message.arriveTime, false);

        if(message.orderID == null)
            throw new UninitializedMessageException(message);
        // Unboxing happens here, after the null check above.
        output.writeInt64(15, message.orderID, false);

        if(message.acceptTimeout != null)
            output.writeInt32(16, message.acceptTimeout, false);

        if(message.arriveIntervals != null)
        {
            // Each non-null entry becomes its own tag-17 value, matching how mergeFrom appends
            // them one by one.
            for(Integer arriveIntervals : message.arriveIntervals)
            {
                if(arriveIntervals != null)
                    output.writeInt32(17, arriveIntervals, true);
            }
        }

        if(message.recommendedTime != null)
            output.writeInt32(18, message.recommendedTime, false);

        if(message.offerDate != null)
            output.writeInt64(19, message.offerDate, false);

        if(message.waitForClientTime != null)
            output.writeInt32(20, message.waitForClientTime, false);

        if(message.tariffId != null)
            output.writeInt64(21, message.tariffId, false);

        if(message.clientPhone != null)
            output.writeString(22, message.clientPhone, false);

        if(message.fixedPrice != null)
            output.writeBool(23, message.fixedPrice, false);

        if(message.cost != null)
            output.writeDouble(24, message.cost, false);

        if(message.distance != null)
            output.writeDouble(25, message.distance, false);

        if(message.costDetails != null)
        {
            for(OrderCostDetailProto costDetails : message.costDetails)
            {
                // Each non-null entry is written as a nested message with its own schema, which
                // throws if that entry lacks street, building or cost.
                if(costDetails != null)
                    output.writeObject(26, costDetails, OrderCostDetailProto.getSchema(), true);
            }
        }

        if(message.serviceName != null)
            output.writeString(27, message.serviceName, false);

        if(message.isCash != null)
            output.writeBool(28, message.isCash, false);

        if(message.isContract != null)
            output.writeBool(29, message.isContract, false);

        if(message.clientBonusesAvail != null)
            output.writeDouble(30, message.clientBonusesAvail, false);

        if(message.distanceTo != null)
            output.writeDouble(31, message.distanceTo, false);

        if(message.intermediatePoints != null)
        {
            // Each Point must have street and building, or its writeTo throws partway through this
            // message.
            for(Point midlle: message.intermediatePoints)
            {
                if(midlle != null)
                    output.writeObject(32, midlle, Point.getSchema(), true);
            }
        }

        if(message.isForced != null)
            output.writeBool(33, message.isForced, false);

        if(message.isEnabledCounterOrder != null)
            output.writeBool(34, message.isEnabledCounterOrder, false);
    }

    public String getFieldName(int number)
    {
        // Maps tags 1..34 to field names; any other tag gives null.
        switch(number)
        {
            case 1: return "state";
            case 2: return "type";
            case 3: return "functions";
            case 4: return "dateNew";
            case 5: return "datePlannedStart";
            case 6: return "dateDriverFound";
            case 7: return "dateDriverAccept";
            case 8: return "dateWaitForClient";
            case 9: return "dateInProgress";
            case 10: return "fromPoint";
            case 11: return "toPoint";
            case 12: return "note";
            case 13: return "clientName";
            case 14: return "arriveTime";
            case 15: return "orderID";
            case 16: return "acceptTimeout";
            case 17: return "arriveIntervals";
            case 18: return "recommendedTime";
            case 19: return "offerDate";
            case 20: return "waitForClientTime";
            case 21: return "tariffId";
            case 22: return "clientPhone";
            case 23: return "fixedPrice";
            case 24: return "cost";
            case 25: return "distance";
            case 26: return "costDetails";
            case 27: return "serviceName";
            case 28: return "isCash";
            case 29: return "isContract";
            case 30: return "clientBonusesAvail";
            case 31: return "distanceTo";
            case 32: return "intermediatePoints";
            case 33: return "isForced";
            case 34: return "isEnabledCounterOrder";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Unknown names give 0, the value mergeFrom treats as end of message.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName; both must be updated together when a tag is added.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("state", 1);
        __fieldMap.put("type", 2);
        __fieldMap.put("functions", 3);
        __fieldMap.put("dateNew", 4);
        __fieldMap.put("datePlannedStart", 5);
        __fieldMap.put("dateDriverFound", 6);
        __fieldMap.put("dateDriverAccept", 7);
        __fieldMap.put("dateWaitForClient", 8);
        __fieldMap.put("dateInProgress", 9);
        __fieldMap.put("fromPoint", 10);
        __fieldMap.put("toPoint", 11);
        __fieldMap.put("note", 12);
        __fieldMap.put("clientName", 13);
        __fieldMap.put("arriveTime", 14);
        __fieldMap.put("orderID", 15);
        __fieldMap.put("acceptTimeout", 16);
        __fieldMap.put("arriveIntervals", 17);
        __fieldMap.put("recommendedTime", 18);
        __fieldMap.put("offerDate", 19);
        __fieldMap.put("waitForClientTime", 20);
        __fieldMap.put("tariffId", 21);
        __fieldMap.put("clientPhone", 22);
        __fieldMap.put("fixedPrice", 23);
        __fieldMap.put("cost", 24);
        __fieldMap.put("distance", 25);
        __fieldMap.put("costDetails", 26);
        __fieldMap.put("serviceName", 27);
        __fieldMap.put("isCash", 28);
        __fieldMap.put("isContract", 29);
        __fieldMap.put("clientBonusesAvail", 30);
        __fieldMap.put("distanceTo", 31);
        __fieldMap.put("intermediatePoints", 32);
        __fieldMap.put("isForced", 33);
        __fieldMap.put("isEnabledCounterOrder", 34);
    }
}
