/*
 * Holds a client tariff as a tree of mutable message objects that serialize with the protostuff
 * library. The top-level tariff owns minimal and boarding costs, lists of segments, a default
 * segment, a final multiplier, extra payments and discounts, and each segment holds a condition
 * and per-parameter prices. Every message class also implements its own Schema, so one shared
 * default instance per class reads and writes whatever instance is passed to it. Reading goes
 * through mergeFrom, which pulls field numbers until 0 and recurses into nested schemas; writing
 * goes through writeTo, which emits non-null fields in field-number order. Java serialization
 * reuses the same schema through the Externalizable methods.
 */
package com.tt.taxi.proto.common.desc;

import com.dyuproject.protostuff.EnumLite;
import com.dyuproject.protostuff.GraphIOUtil;
import com.dyuproject.protostuff.Input;
import com.dyuproject.protostuff.Message;
import com.dyuproject.protostuff.Output;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Top-level tariff message, acting as both data holder and its own protostuff schema. The schema
 * methods (mergeFrom, writeTo, isInitialized) work only on the message argument, never on this, so
 * the shared default instance can serve as the schema for every tariff. All fields are optional:
 * isInitialized returns true, and writeTo throws only if a nested message lacks its own required
 * fields.
 */
public final class ClientTariffProto implements Externalizable, Message<ClientTariffProto>, Schema<ClientTariffProto>
{

    /**
     * Returns the shared default instance typed as a schema. Nested code such as mergeObject and
     * writeObject calls this to serialize tariffs without allocating a schema object.
     */
    public static Schema<ClientTariffProto> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same object as getSchema. Because the class is mutable, setters called on this
     * instance change the object every caller of getSchema and cachedSchema shares.
     */
    public static ClientTariffProto getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during static initialization, before __fieldMap is filled. That order is harmless
     * only because the constructor does not touch __fieldMap.
     */
    static final ClientTariffProto DEFAULT_INSTANCE = new ClientTariffProto();

    /**
     * Reverse lookup from field name to wire number, used by getFieldNumber. Its entries must stay
     * in step with getFieldName and the cases in mergeFrom; a renamed or renumbered field must be
     * changed in all three places.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        // Wire numbers 1 to 13 are the protocol contract. Changing a number breaks compatibility
        // with data already written, because mergeFrom sends unknown numbers to handleUnknownField
        // and they are skipped rather than read.
        __fieldMap.put("id", 1);
        __fieldMap.put("title", 2);
        __fieldMap.put("minimals", 3);
        __fieldMap.put("noGpsSegments", 4);
        __fieldMap.put("segments", 5);
        __fieldMap.put("defaultSegment", 6);
        __fieldMap.put("finalMultiplier", 7);
        __fieldMap.put("isDefault", 8);
        __fieldMap.put("extraPayments", 9);
        __fieldMap.put("discount", 10);
        __fieldMap.put("numScale", 11);
        __fieldMap.put("discountExt", 12);
        __fieldMap.put("minCostExt", 13);
    }

    /**
     * Every field is a boxed type or reference, so null means "not present". writeTo skips null
     * fields entirely, and a message read back from such output still has those fields null rather
     * than zero or false.
     */
    private Long id;
    private String title;
    private Minimals minimals;
    /**
     * Repeated fields stay null until the first add or the first matching entry in mergeFrom; the
     * count getters treat null as an empty list.
     */
    private List<Segment> noGpsSegments;
    private List<Segment> segments;
    private Segment defaultSegment;
    private Multiplier finalMultiplier;
    private Boolean isDefault;
    private List<ExtraPayment> extraPayments;
    private Discount discount;
    private String numScale;
    private List<Discount> discountExt;
    /**
     * Encoded as a protobuf double under field 13; mergeFrom replaces any earlier value instead of
     * adding to it.
     */
    private Double minCostExt;

    public ClientTariffProto()
    {
    }


    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Minimals getMinimals()
    {
        return minimals;
    }

    public void setMinimals(Minimals minimals)
    {
        this.minimals = minimals;
    }

    /**
     * Returns the stored list object itself, so changes made through it show up in this message
     * and in later writes. The result is null when nothing has been added.
     */
    public List<Segment> getNoGpsSegmentsList()
    {
        return noGpsSegments;
    }

    /**
     * Stores the given list as is. Passing null clears the field, so writeTo emits no field-4
     * entries.
     */
    public void setNoGpsSegmentsList(List<Segment> noGpsSegments)
    {
        this.noGpsSegments = noGpsSegments;
    }

    /**
     * Returns null when the list was never created, but throws IndexOutOfBoundsException once the
     * list exists and the index is outside 0 to size-1.
     */
    public Segment getNoGpsSegments(int index)
    {
        return noGpsSegments == null ? null : noGpsSegments.get(index);
    }

    /**
     * Gives 0 both for a null list and for an empty one, so callers cannot tell these two states
     * apart from this value.
     */
    public int getNoGpsSegmentsCount()
    {
        return noGpsSegments == null ? 0 : noGpsSegments.size();
    }

    /**
     * Creates the list lazily on the first add. A null element is accepted here, but writeTo skips
     * it, so after a round trip the list is shorter. For example [A, null, B] is read back as [A,
     * B].
     */
    public void addNoGpsSegments(Segment noGpsSegments)
    {
        if(this.noGpsSegments == null)
            this.noGpsSegments = new ArrayList<Segment>();
        this.noGpsSegments.add(noGpsSegments);
    }

    /**
     * Same live-reference behaviour as the noGpsSegments list; null until something is added or
     * read.
     */
    public List<Segment> getSegmentsList()
    {
        return segments;
    }

    public void setSegmentsList(List<Segment> segments)
    {
        this.segments = segments;
    }

    /**
     * Null only when no list exists; an out-of-range index on an existing list throws.
     */
    public Segment getSegments(int index)
    {
        return segments == null ? null : segments.get(index);
    }

    public int getSegmentsCount()
    {
        return segments == null ? 0 : segments.size();
    }

    /**
     * Lazily creates the list; appending keeps the insertion order that writeTo later uses for
     * field-5 entries.
     */
    public void addSegments(Segment segments)
    {
        if(this.segments == null)
            this.segments = new ArrayList<Segment>();
        this.segments.add(segments);
    }

    /**
     * Singular Segment under field 6. Unlike the segment lists, mergeFrom merges new data into an
     * existing value here instead of replacing it.
     */
    public Segment getDefaultSegment()
    {
        return defaultSegment;
    }

    public void setDefaultSegment(Segment defaultSegment)
    {
        this.defaultSegment = defaultSegment;
    }

    /**
     * Under field 7. Writing a tariff whose multiplier lacks a title or mulitplier makes writeTo
     * of Multiplier throw UninitializedMessageException partway through the tariff's output.
     */
    public Multiplier getFinalMultiplier()
    {
        return finalMultiplier;
    }

    public void setFinalMultiplier(Multiplier finalMultiplier)
    {
        this.finalMultiplier = finalMultiplier;
    }

    /**
     * Three-state value: null means absent and is not written, while false and true are both
     * written under field 8.
     */
    public Boolean getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    /**
     * Each ExtraPayment in this list must have a title when written, or the whole tariff write
     * fails.
     */
    public List<ExtraPayment> getExtraPaymentsList()
    {
        return extraPayments;
    }

    public void setExtraPaymentsList(List<ExtraPayment> extraPayments)
    {
        this.extraPayments = extraPayments;
    }

    public ExtraPayment getExtraPayments(int index)
    {
        // Returns null for a missing list; an index outside an existing list throws.
        return extraPayments == null ? null : extraPayments.get(index);
    }

    public int getExtraPaymentsCount()
    {
        return extraPayments == null ? 0 : extraPayments.size();
    }

    /**
     * Lazily allocates the list, then appends; null entries are dropped by writeTo.
     */
    public void addExtraPayments(ExtraPayment extraPayments)
    {
        if(this.extraPayments == null)
            this.extraPayments = new ArrayList<ExtraPayment>();
        this.extraPayments.add(extraPayments);
    }

    /**
     * Single discount under field 10, separate from the discountExt list under field 12; both use
     * the Discount schema.
     */
    public Discount getDiscount()
    {
        return discount;
    }

    public void setDiscount(Discount discount)
    {
        this.discount = discount;
    }

    /**
     * Kept and written as an opaque string under field 11; nothing here parses it.
     */
    public String getNumScale()
    {
        return numScale;
    }

    public void setNumScale(String numScale)
    {
        this.numScale = numScale;
    }

    /**
     * Live list of additional discounts, or null when none were added or read.
     */
    public List<Discount> getDiscountExtList()
    {
        return discountExt;
    }

    public void setDiscountExtList(List<Discount> discountExt)
    {
        this.discountExt = discountExt;
    }

    public Discount getDiscountExt(int index)
    {
        // Null for a missing list; throws on a bad index into an existing one.
        return discountExt == null ? null : discountExt.get(index);
    }

    public int getDiscountExtCount()
    {
        return discountExt == null ? 0 : discountExt.size();
    }

    /**
     * Creates the list on first use and appends the element.
     */
    public void addDiscountExt(Discount discountExt)
    {
        if(this.discountExt == null)
            this.discountExt = new ArrayList<Discount>();
        this.discountExt.add(discountExt);
    }

    public Double getMinCostExt()
    {
        return minCostExt;
    }

    public void setMinCostExt(Double minCostExt)
    {
        this.minCostExt = minCostExt;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message in protostuff's graph format, which can encode shared
        // or cyclic references, and merges it into this object, which also serves as the schema.
        // Existing list contents are kept and new elements appended.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this tariff as one length-delimited graph-format message. It can fail with
        // UninitializedMessageException if a nested message misses a required field.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ClientTariffProto> cachedSchema()
    {
        // Returns the shared schema, so every Message call goes through the one static instance.
        return DEFAULT_INSTANCE;
    }

    public ClientTariffProto newMessage()
    {
        // Called by the library when it needs a fresh target, for example when mergeObject is
        // given null, so each nested message read gets its own new object.
        return new ClientTariffProto();
    }

    public Class<ClientTariffProto> typeClass()
    {
        return ClientTariffProto.class;
    }

    public String messageName()
    {
        return ClientTariffProto.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ClientTariffProto.class.getName();
    }

    public boolean isInitialized(ClientTariffProto message)
    {
        // No tariff field is required, so any instance, even one with every field null, is
        // accepted as complete.
        return true;
    }

    public void mergeFrom(Input input, ClientTariffProto message) throws IOException
    {
        // Reads one field number per pass; the loop ends only on 0, which the input returns at the
        // end of the message. Fields may arrive in any order and any number of times.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    // End of this message, or of this nested message when called through
                    // mergeObject.
                    return;
                case 1:
                    // Scalar fields simply overwrite: if field 1 appears twice, the second value
                    // wins.
                    message.id = input.readInt64();
                    break;
                case 2:
                    message.title = input.readString();
                    break;
                case 3:
                    // Passes the current value in, so a second field-3 entry adds its cost lists
                    // to the existing Minimals instead of replacing it.
                    message.minimals = input.mergeObject(message.minimals, Minimals.getSchema());
                    break;

                case 4:
                    if(message.noGpsSegments == null)
                        message.noGpsSegments = new ArrayList<Segment>();
                    // Passing null makes the library create a new Segment through newMessage for
                    // each entry, so each field-4 occurrence adds exactly one element. Merging the
                    // same bytes into one message twice therefore doubles the list.
                    message.noGpsSegments.add(input.mergeObject(null, Segment.getSchema()));
                    break;

                case 5:
                    if(message.segments == null)
                        message.segments = new ArrayList<Segment>();
                    // Same append rule as noGpsSegments: three field-5 entries on the wire produce
                    // three list elements in wire order.
                    message.segments.add(input.mergeObject(null, Segment.getSchema()));
                    break;

                case 6:
                    // Merges into any existing default segment, so repeated field-6 entries
                    // combine rather than replace.
                    message.defaultSegment = input.mergeObject(message.defaultSegment, Segment.getSchema());
                    break;

                case 7:
                    // Merges into the existing multiplier; title and mulitplier inside it are then
                    // overwritten by later values.
                    message.finalMultiplier = input.mergeObject(message.finalMultiplier, Multiplier.getSchema());
                    break;

                case 8:
                    // Read with readBool and boxed; an absent field leaves the previous value,
                    // which may be null, untouched.
                    message.isDefault = input.readBool();
                    break;

                case 9:
                    if(message.extraPayments == null)
                        message.extraPayments = new ArrayList<ExtraPayment>();
                    // Each field-9 entry becomes one new ExtraPayment appended to the list.
                    message.extraPayments.add(input.mergeObject(null, ExtraPayment.getSchema()));
                    break;

                case 10:
                    // Single discount is merged into, while the discountExt list below is appended
                    // to.
                    message.discount = input.mergeObject(message.discount, Discount.getSchema());
                    break;

                case 11:
                    message.numScale = input.readString();
                    break;

                case 12:
                    if(message.discountExt == null)
                        message.discountExt = new ArrayList<Discount>();
                    // Appends one new Discount per field-12 entry; entries are never merged with
                    // earlier list elements.
                    message.discountExt.add(input.mergeObject(null, Discount.getSchema()));
                    break;

                case 13:
                    message.minCostExt = input.readDouble();
                    break;

                default:
                    // Unknown numbers, including numbers from newer senders, are handed to the
                    // input to skip. Being the last case, it needs no break before the next loop
                    // pass.
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Emits fields in ascending number order and skips every null field or list element. For a
     * tariff with only id 7 and title set, the output holds exactly two fields, 1 and 2, and
     * nothing for the empty lists.
     */
    public void writeTo(Output output, ClientTariffProto message) throws IOException
    {
        // The false flag marks a singular field; repeated elements below pass true.
        if(message.id != null)
            output.writeInt64(1, message.id, false);

        if(message.title != null)
            output.writeString(2, message.title, false);

        if(message.minimals != null)
            output.writeObject(3, message.minimals, Minimals.getSchema(), false);


        if(message.noGpsSegments != null)
        {
            // Each non-null element is written as its own field-4 entry with the repeated flag
            // set, which is what lets mergeFrom rebuild the list one element at a time.
            for(Segment noGpsSegments : message.noGpsSegments)
            {
                if(noGpsSegments != null)
                    output.writeObject(4, noGpsSegments, Segment.getSchema(), true);
            }
        }


        // Same per-element encoding under field 5; element order is preserved on read.
        if(message.segments != null)
        {
            for(Segment segments : message.segments)
            {
                if(segments != null)
                    output.writeObject(5, segments, Segment.getSchema(), true);
            }
        }


        if(message.defaultSegment != null)
            output.writeObject(6, message.defaultSegment, Segment.getSchema(), false);


        if(message.finalMultiplier != null)
            output.writeObject(7, message.finalMultiplier, Multiplier.getSchema(), false);


        if(message.isDefault != null)
            output.writeBool(8, message.isDefault, false);


        if(message.extraPayments != null)
        {
            // ExtraPayment requires a title, so each element is checked as it is written.
            for(ExtraPayment extraPayments : message.extraPayments)
            {
                if(extraPayments != null)
                    output.writeObject(9, extraPayments, ExtraPayment.getSchema(), true);
            }
        }


        if(message.discount != null)
            output.writeObject(10, message.discount, Discount.getSchema(), false);


        // Written as a plain string; an empty string is still present and is written.
        if(message.numScale != null)
            output.writeString(11, message.numScale, false);


        if(message.discountExt != null)
        {
            // Each non-null Discount becomes one field-12 entry.
            for(Discount discountExt : message.discountExt)
            {
                if(discountExt != null)
                    output.writeObject(12, discountExt, Discount.getSchema(), true);
            }
        }


        if(message.minCostExt != null)
            output.writeDouble(13, message.minCostExt, false);
    }

    /**
     * Maps a wire number back to its field name, returning null for any number outside 1 to 13.
     * Must agree with __fieldMap in the other direction.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "id";
            case 2:
                return "title";
            case 3:
                return "minimals";
            case 4:
                return "noGpsSegments";
            case 5:
                return "segments";
            case 6:
                return "defaultSegment";
            case 7:
                return "finalMultiplier";
            case 8:
                return "isDefault";
            case 9:
                return "extraPayments";
            case 10:
                return "discount";
            case 11:
                return "numScale";
            case 12:
                return "discountExt";
            case 13:
                return "minCostExt";
            default:
                return null;
        }
    }

    /**
     * Returns 0 for an unknown or null name. HashMap accepts a null key lookup, and 0 is the
     * number mergeFrom treats as end of message, so callers must check for it rather than use it
     * as a field.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Groups a list of partial conditions with an optional pending time. Both fields are optional,
     * so isInitialized returns true, but each PartialCondition element needs a parameter and an
     * operator to be written.
     */
    public static final class Condition implements Externalizable, Message<Condition>, Schema<Condition>
    {

        public static Schema<Condition> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Condition getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema and default instance, created before __fieldMap is filled, which is
         * harmless because the constructor leaves it alone.
         */
        static final Condition DEFAULT_INSTANCE = new Condition();

        /**
         * Name-to-number lookup for the two Condition fields; must match getFieldName and
         * mergeFrom.
         */
        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            __fieldMap.put("conditions", 1);
            __fieldMap.put("pendingTime", 2);
        }

        /**
         * Null until the first add or the first field-1 entry read.
         */
        private List<PartialCondition> conditions;
        /**
         * Boxed so that null marks the field as absent; written as int32 under field 2.
         */
        private Integer pendingTime;

        public Condition()
        {

        }


        /**
         * Returns the stored list itself, so changes through it affect later writes.
         */
        public List<PartialCondition> getConditionsList()
        {
            return conditions;
        }

        public void setConditionsList(List<PartialCondition> conditions)
        {
            this.conditions = conditions;
        }

        public PartialCondition getConditions(int index)
        {
            // Null when no list exists; an index outside an existing list throws.
            return conditions == null ? null : conditions.get(index);
        }

        public int getConditionsCount()
        {
            // Zero for both a null and an empty list.
            return conditions == null ? 0 : conditions.size();
        }

        public void addConditions(PartialCondition conditions)
        {
            // Lazily creates the list, then appends; null elements are skipped on write.
            if(this.conditions == null)
                this.conditions = new ArrayList<PartialCondition>();
            this.conditions.add(conditions);
        }

        public Integer getPendingTime()
        {
            return pendingTime;
        }

        public void setPendingTime(Integer pendingTime)
        {
            this.pendingTime = pendingTime;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a length-delimited graph-format message into this instance, using it as its
            // own schema.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes this condition as one length-delimited graph-format message.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Condition> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Condition newMessage()
        {
            // Fresh target used when the library reads a nested Condition and mergeObject is given
            // null.
            return new Condition();
        }

        public Class<Condition> typeClass()
        {
            return Condition.class;
        }

        public String messageName()
        {
            return Condition.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Condition.class.getName();
        }

        public boolean isInitialized(Condition message)
        {
            // Neither field is required, so every instance counts as complete.
            return true;
        }

        public void mergeFrom(Input input, Condition message) throws IOException
        {
            // Reads field numbers until the input returns 0 at the end of this message.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        if(message.conditions == null)
                            message.conditions = new ArrayList<PartialCondition>();
                        // Each field-1 entry becomes a new PartialCondition appended in wire
                        // order.
                        message.conditions.add(input.mergeObject(null, PartialCondition.getSchema()));
                        break;

                    case 2:
                        // Later occurrences overwrite earlier ones.
                        message.pendingTime = input.readInt32();
                        break;

                    default:
                        // Unknown field numbers are skipped by the input.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Condition message) throws IOException
        {
            // A null list writes nothing; null elements inside it are skipped.
            if(message.conditions != null)
            {
                for(PartialCondition conditions : message.conditions)
                {
                    if(conditions != null)
                        output.writeObject(1, conditions, PartialCondition.getSchema(), true);
                }
            }


            if(message.pendingTime != null)
                output.writeInt32(2, message.pendingTime, false);
        }

        /**
         * Returns null for numbers other than 1 and 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "conditions";
                case 2:
                    return "pendingTime";
                default:
                    return null;
            }
        }

        /**
         * Returns 0 for names not in the map.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * A price with an optional condition. Price is required: isInitialized reports false without
     * it and writeTo throws.
     */
    public static final class ConditionalCost implements Externalizable, Message<ConditionalCost>, Schema<ConditionalCost>
    {

        public static Schema<ConditionalCost> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static ConditionalCost getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance, also returned by getDefaultInstance and cachedSchema.
         */
        static final ConditionalCost DEFAULT_INSTANCE = new ConditionalCost();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Wire numbers 1 and 2 must stay in line with getFieldName and mergeFrom.
            __fieldMap.put("condition", 1);
            __fieldMap.put("price", 2);
        }

        /**
         * Optional; null means no condition is written.
         */
        private Condition condition;
        /**
         * Required when writing; the only field isInitialized checks.
         */
        private Float price;

        public ConditionalCost()
        {

        }

        /**
         * Sets the required price, leaving condition null, so the result is already writable.
         */
        public ConditionalCost(Float price)
        {
            this.price = price;
        }

        public Condition getCondition()
        {
            return condition;
        }

        public void setCondition(Condition condition)
        {
            this.condition = condition;
        }

        public Float getPrice()
        {
            return price;
        }

        public void setPrice(Float price)
        {
            this.price = price;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Throws UninitializedMessageException through writeTo when price is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<ConditionalCost> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public ConditionalCost newMessage()
        {
            // Fresh target for nested reads, for example from the Minimals lists.
            return new ConditionalCost();
        }

        public Class<ConditionalCost> typeClass()
        {
            return ConditionalCost.class;
        }

        public String messageName()
        {
            return ConditionalCost.class.getSimpleName();
        }

        public String messageFullName()
        {
            return ConditionalCost.class.getName();
        }

        public boolean isInitialized(ConditionalCost message)
        {
            // True exactly when price is set; condition does not matter.
            return message.price != null;
        }

        public void mergeFrom(Input input, ConditionalCost message) throws IOException
        {
            // Loops over field numbers until the terminating 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        // Merges into an existing condition, so its conditions list grows with
                        // each field-1 entry.
                        message.condition = input.mergeObject(message.condition, Condition.getSchema());
                        break;

                    case 2:
                        // Later field-2 values overwrite earlier ones.
                        message.price = input.readFloat();
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, ConditionalCost message) throws IOException
        {
            // The condition is written first, so if price is missing, the condition bytes are
            // already in the output when the exception below is thrown.
            if(message.condition != null)
                output.writeObject(1, message.condition, Condition.getSchema(), false);


            // Checked before writing field 2; the exception carries the incomplete message.
            if(message.price == null)
                throw new UninitializedMessageException(message);
            output.writeFloat(2, message.price, false);
        }

        /**
         * Null for any number other than 1 or 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "condition";
                case 2:
                    return "price";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names, which no field uses.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * Comparison operators for partial conditions; the number of each constant is what goes on the
     * wire, not its ordinal.
     */
    public enum ConditionalOperator implements EnumLite<ConditionalOperator>
    {
        lower(1),
        greater(2),
        between(3),
        equal(4);

        /**
         * Public and final; PartialCondition writes it directly as the enum value.
         */
        public final int number;

        private ConditionalOperator(int number)
        {
            this.number = number;
        }

        /**
         * Returns the wire number, as the EnumLite interface expects.
         */
        public int getNumber()
        {
            return number;
        }

        /**
         * Converts a wire number to a constant, returning null for any value outside 1 to 4, so
         * unknown operators read from input leave the target field null.
         */
        public static ConditionalOperator valueOf(int number)
        {
            switch(number)
            {
                case 1:
                    return lower;
                case 2:
                    return greater;
                case 3:
                    return between;
                case 4:
                    return equal;
                default:
                    return null;
            }
        }
    }

    /**
     * Named discount with optional percentage, money and order-cost values, all doubles. No field
     * is required, so any instance can be written.
     */
    public static final class Discount implements Externalizable, Message<Discount>, Schema<Discount>
    {

        public static Schema<Discount> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Discount getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance, used for both the single discount and the discountExt list.
         */
        static final Discount DEFAULT_INSTANCE = new Discount();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Name-to-number map; must agree with getFieldName and the mergeFrom cases.
            __fieldMap.put("name", 1);
            __fieldMap.put("discountPercent", 2);
            __fieldMap.put("discountMoney", 3);
            __fieldMap.put("orderCost", 4);
        }

        private String name;
        /**
         * Null means absent; these doubles are stored as read and nothing here combines them.
         */
        private Double discountPercent;
        private Double discountMoney;
        private Double orderCost;

        public Discount()
        {

        }


        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public Double getDiscountPercent()
        {
            return discountPercent;
        }

        public void setDiscountPercent(Double discountPercent)
        {
            this.discountPercent = discountPercent;
        }

        public Double getDiscountMoney()
        {
            return discountMoney;
        }

        public void setDiscountMoney(Double discountMoney)
        {
            this.discountMoney = discountMoney;
        }

        public Double getOrderCost()
        {
            return orderCost;
        }

        public void setOrderCost(Double orderCost)
        {
            this.orderCost = orderCost;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this discount.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes this discount as one delimited message; it cannot fail for missing fields.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Discount> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Discount newMessage()
        {
            // New instance for each list element read under discountExt.
            return new Discount();
        }

        public Class<Discount> typeClass()
        {
            return Discount.class;
        }

        public String messageName()
        {
            return Discount.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Discount.class.getName();
        }

        public boolean isInitialized(Discount message)
        {
            // Every field is optional, so every instance is complete.
            return true;
        }

        public void mergeFrom(Input input, Discount message) throws IOException
        {
            // Reads fields until 0, overwriting each scalar as its number appears.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.name = input.readString();
                        break;

                    case 2:
                        message.discountPercent = input.readDouble();
                        break;

                    case 3:
                        message.discountMoney = input.readDouble();
                        break;

                    case 4:
                        message.orderCost = input.readDouble();
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Discount message) throws IOException
        {
            // Each field is written only when non-null, in number order 1 to 4.
            if(message.name != null)
                output.writeString(1, message.name, false);


            if(message.discountPercent != null)
                output.writeDouble(2, message.discountPercent, false);


            if(message.discountMoney != null)
                output.writeDouble(3, message.discountMoney, false);


            if(message.orderCost != null)
                output.writeDouble(4, message.orderCost, false);
        }

        /**
         * Null for numbers outside 1 to 4.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "name";
                case 2:
                    return "discountPercent";
                case 3:
                    return "discountMoney";
                case 4:
                    return "orderCost";
                default:
                    return null;
            }
        }

        /**
         * Zero for any unknown name.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * A titled extra payment with a list of float prices. The title is required: isInitialized
     * reports false without it and writeTo throws.
     */
    public static final class ExtraPayment implements Externalizable, Message<ExtraPayment>, Schema<ExtraPayment>
    {

        public static Schema<ExtraPayment> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static ExtraPayment getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance.
         */
        static final ExtraPayment DEFAULT_INSTANCE = new ExtraPayment();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Wire numbers for title and the repeated price.
            __fieldMap.put("title", 1);
            __fieldMap.put("price", 2);
        }

        private String title;
        /**
         * Floats kept in order; null until the first add or the first field-2 entry read.
         */
        private List<Float> price;

        public ExtraPayment()
        {

        }

        /**
         * Sets the required title, so the result is already writable with an empty price list.
         */
        public ExtraPayment(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        /**
         * Returns the stored list itself, or null.
         */
        public List<Float> getPriceList()
        {
            return price;
        }

        public void setPriceList(List<Float> price)
        {
            this.price = price;
        }

        public Float getPrice(int index)
        {
            // Null when no list exists; an out-of-range index on an existing list throws.
            return price == null ? null : price.get(index);
        }

        public int getPriceCount()
        {
            // Zero for both a missing and an empty list.
            return price == null ? 0 : price.size();
        }

        public void addPrice(Float price)
        {
            // Creates the list lazily, then appends; a null Float is kept here but skipped on
            // write.
            if(this.price == null)
                this.price = new ArrayList<Float>();
            this.price.add(price);
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this payment.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Throws UninitializedMessageException through writeTo if the title is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<ExtraPayment> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public ExtraPayment newMessage()
        {
            // Fresh target for each extraPayments element read by the tariff.
            return new ExtraPayment();
        }

        public Class<ExtraPayment> typeClass()
        {
            return ExtraPayment.class;
        }

        public String messageName()
        {
            return ExtraPayment.class.getSimpleName();
        }

        public String messageFullName()
        {
            return ExtraPayment.class.getName();
        }

        public boolean isInitialized(ExtraPayment message)
        {
            // Only the title is required; the price list may be null or empty.
            return message.title != null;
        }

        public void mergeFrom(Input input, ExtraPayment message) throws IOException
        {
            // Reads fields until 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        // A later title replaces an earlier one.
                        message.title = input.readString();
                        break;

                    case 2:
                        if(message.price == null)
                            message.price = new ArrayList<Float>();
                        // Each field-2 entry appends exactly one float, so three entries 1.5, 2.0
                        // and 2.5 produce a three-element list in that order.
                        message.price.add(input.readFloat());
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, ExtraPayment message) throws IOException
        {
            // Checked first, so nothing is written for a message missing its title.
            if(message.title == null)
                throw new UninitializedMessageException(message);
            output.writeString(1, message.title, false);

            if(message.price != null)
            {
                // Each non-null Float becomes its own field-2 entry with the repeated flag set,
                // matching the one-value-per-entry reading in mergeFrom.
                for(Float price : message.price)
                {
                    if(price != null)
                        output.writeFloat(2, price, true);
                }
            }
        }

        /**
         * Null for numbers other than 1 or 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "title";
                case 2:
                    return "price";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * Two lists of conditional costs, minimal prices and boarding prices. The container itself
     * requires nothing, but each ConditionalCost in either list needs a price to be written.
     */
    public static final class Minimals implements Externalizable, Message<Minimals>, Schema<Minimals>
    {

        public static Schema<Minimals> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Minimals getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance.
         */
        static final Minimals DEFAULT_INSTANCE = new Minimals();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Wire numbers for the two repeated lists.
            __fieldMap.put("minimalPrices", 1);
            __fieldMap.put("boardingPrices", 2);
        }

        /**
         * Both lists stay null until filled; writeTo emits nothing for a null list.
         */
        private List<ConditionalCost> minimalPrices;
        private List<ConditionalCost> boardingPrices;

        public Minimals()
        {

        }


        /**
         * Returns the stored list itself, or null.
         */
        public List<ConditionalCost> getMinimalPricesList()
        {
            return minimalPrices;
        }

        public void setMinimalPricesList(List<ConditionalCost> minimalPrices)
        {
            this.minimalPrices = minimalPrices;
        }

        public ConditionalCost getMinimalPrices(int index)
        {
            // Null for a missing list; a bad index into an existing one throws.
            return minimalPrices == null ? null : minimalPrices.get(index);
        }

        public int getMinimalPricesCount()
        {
            return minimalPrices == null ? 0 : minimalPrices.size();
        }

        public void addMinimalPrices(ConditionalCost minimalPrices)
        {
            // Lazily creates the list, then appends.
            if(this.minimalPrices == null)
                this.minimalPrices = new ArrayList<ConditionalCost>();
            this.minimalPrices.add(minimalPrices);
        }

        public List<ConditionalCost> getBoardingPricesList()
        {
            // Live boarding-price list, or null.
            return boardingPrices;
        }

        public void setBoardingPricesList(List<ConditionalCost> boardingPrices)
        {
            this.boardingPrices = boardingPrices;
        }

        public ConditionalCost getBoardingPrices(int index)
        {
            // Same null and index behaviour as getMinimalPrices.
            return boardingPrices == null ? null : boardingPrices.get(index);
        }

        public int getBoardingPricesCount()
        {
            return boardingPrices == null ? 0 : boardingPrices.size();
        }

        public void addBoardingPrices(ConditionalCost boardingPrices)
        {
            // Creates the list on first use; null entries are skipped when writing.
            if(this.boardingPrices == null)
                this.boardingPrices = new ArrayList<ConditionalCost>();
            this.boardingPrices.add(boardingPrices);
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes one delimited message; fails if any listed cost lacks a price.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Minimals> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Minimals newMessage()
        {
            // Fresh target for nested reads from the tariff's minimals field.
            return new Minimals();
        }

        public Class<Minimals> typeClass()
        {
            return Minimals.class;
        }

        public String messageName()
        {
            return Minimals.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Minimals.class.getName();
        }

        public boolean isInitialized(Minimals message)
        {
            // No field of its own is required.
            return true;
        }

        public void mergeFrom(Input input, Minimals message) throws IOException
        {
            // Reads fields until 0, appending to the matching list for each entry.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        if(message.minimalPrices == null)
                            message.minimalPrices = new ArrayList<ConditionalCost>();
                        // A new ConditionalCost per field-1 entry, appended in wire order.
                        message.minimalPrices.add(input.mergeObject(null, ConditionalCost.getSchema()));
                        break;

                    case 2:
                        if(message.boardingPrices == null)
                            message.boardingPrices = new ArrayList<ConditionalCost>();
                        // Same append rule for field 2.
                        message.boardingPrices.add(input.mergeObject(null, ConditionalCost.getSchema()));
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Minimals message) throws IOException
        {
            // Minimal prices are written first, each as its own field-1 entry.
            if(message.minimalPrices != null)
            {
                for(ConditionalCost minimalPrices : message.minimalPrices)
                {
                    if(minimalPrices != null)
                        output.writeObject(1, minimalPrices, ConditionalCost.getSchema(), true);
                }
            }


            // Boarding prices follow as field-2 entries; null elements are dropped.
            if(message.boardingPrices != null)
            {
                for(ConditionalCost boardingPrices : message.boardingPrices)
                {
                    if(boardingPrices != null)
                        output.writeObject(2, boardingPrices, ConditionalCost.getSchema(), true);
                }
            }
        }

        /**
         * Null for numbers other than 1 or 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "minimalPrices";
                case 2:
                    return "boardingPrices";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * Titled float factor. Both title and mulitplier are required, checked by isInitialized and
     * enforced in writeTo.
     */
    public static final class Multiplier implements Externalizable, Message<Multiplier>, Schema<Multiplier>
    {

        public static Schema<Multiplier> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Multiplier getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance, used for the tariff's finalMultiplier.
         */
        static final Multiplier DEFAULT_INSTANCE = new Multiplier();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Keys must match getFieldName, including the spelling of mulitplier, or lookups by
            // name return 0.
            __fieldMap.put("title", 1);
            __fieldMap.put("mulitplier", 2);
        }

        private String title;
        private Float mulitplier;

        public Multiplier()
        {

        }

        /**
         * Sets both required fields, so the result is writable as long as neither argument is
         * null.
         */
        public Multiplier(String title, Float mulitplier)
        {
            this.title = title;
            this.mulitplier = mulitplier;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public Float getMulitplier()
        {
            return mulitplier;
        }

        public void setMulitplier(Float mulitplier)
        {
            this.mulitplier = mulitplier;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Throws UninitializedMessageException through writeTo if either field is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Multiplier> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Multiplier newMessage()
        {
            // Fresh target for nested reads.
            return new Multiplier();
        }

        public Class<Multiplier> typeClass()
        {
            return Multiplier.class;
        }

        public String messageName()
        {
            return Multiplier.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Multiplier.class.getName();
        }

        public boolean isInitialized(Multiplier message)
        {
            // Complete only when both fields are set.
            return message.title != null && message.mulitplier != null;
        }

        public void mergeFrom(Input input, Multiplier message) throws IOException
        {
            // Reads fields until 0, with later values replacing earlier ones.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.title = input.readString();
                        break;

                    case 2:
                        message.mulitplier = input.readFloat();
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Multiplier message) throws IOException
        {
            // Title is checked and written before mulitplier. With both missing, nothing is
            // written; with only mulitplier missing, the title is already in the output when the
            // second check throws.
            if(message.title == null)
                throw new UninitializedMessageException(message);
            output.writeString(1, message.title, false);

            // Second required check; a null here leaves a partly written message.
            if(message.mulitplier == null)
                throw new UninitializedMessageException(message);
            output.writeFloat(2, message.mulitplier, false);
        }

        /**
         * Null for numbers other than 1 or 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "title";
                case 2:
                    return "mulitplier";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * One clause of a condition: a trip parameter, an operator and string values. Parameter and
     * operator are required, while values may be null or empty and are kept as plain strings.
     */
    public static final class PartialCondition implements Externalizable, Message<PartialCondition>, Schema<PartialCondition>
    {

        public static Schema<PartialCondition> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static PartialCondition getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance.
         */
        static final PartialCondition DEFAULT_INSTANCE = new PartialCondition();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Wire numbers for parameter, operator and values.
            __fieldMap.put("parameter", 1);
            __fieldMap.put("operator", 2);
            __fieldMap.put("values", 3);
        }

        /**
         * Stored as enum constants; on the wire they travel as each constant's number field.
         */
        private TripParameter parameter;
        private ConditionalOperator operator;
        private List<String> values;

        public PartialCondition()
        {

        }

        /**
         * Sets both required fields; the values list stays null.
         */
        public PartialCondition(TripParameter parameter, ConditionalOperator operator)
        {
            this.parameter = parameter;
            this.operator = operator;
        }

        public TripParameter getParameter()
        {
            return parameter;
        }

        public void setParameter(TripParameter parameter)
        {
            this.parameter = parameter;
        }

        public ConditionalOperator getOperator()
        {
            return operator;
        }

        public void setOperator(ConditionalOperator operator)
        {
            this.operator = operator;
        }

        /**
         * Returns the stored list itself, or null.
         */
        public List<String> getValuesList()
        {
            return values;
        }

        public void setValuesList(List<String> values)
        {
            this.values = values;
        }

        public String getValues(int index)
        {
            // Null when no list exists; a bad index into an existing list throws.
            return values == null ? null : values.get(index);
        }

        public int getValuesCount()
        {
            return values == null ? 0 : values.size();
        }

        public void addValues(String values)
        {
            // Lazily creates the list; null strings are kept here but skipped on write.
            if(this.values == null)
                this.values = new ArrayList<String>();
            this.values.add(values);
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Fails through writeTo when parameter or operator is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<PartialCondition> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public PartialCondition newMessage()
        {
            // Fresh target for each element of a Condition's list.
            return new PartialCondition();
        }

        public Class<PartialCondition> typeClass()
        {
            return PartialCondition.class;
        }

        public String messageName()
        {
            return PartialCondition.class.getSimpleName();
        }

        public String messageFullName()
        {
            return PartialCondition.class.getName();
        }

        public boolean isInitialized(PartialCondition message)
        {
            // Both enums must be set; the values list is not checked.
            return message.parameter != null && message.operator != null;
        }

        public void mergeFrom(Input input, PartialCondition message) throws IOException
        {
            // Reads fields until 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        // valueOf yields null for any number outside 1 to 5, so an unrecognized
                        // parameter read from input leaves this field null.
                        message.parameter = TripParameter.valueOf(input.readEnum());
                        break;

                    case 2:
                        // Same mapping rule for operators: numbers outside 1 to 4 become null.
                        message.operator = ConditionalOperator.valueOf(input.readEnum());
                        break;

                    case 3:
                        if(message.values == null)
                            message.values = new ArrayList<String>();
                        // Each field-3 entry appends one string in wire order.
                        message.values.add(input.readString());
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, PartialCondition message) throws IOException
        {
            // Parameter is checked and written before operator, so a missing operator throws after
            // field 1 is already in the output.
            if(message.parameter == null)
                throw new UninitializedMessageException(message);
            // Writes the constant's number, not its ordinal; for example daytime goes out as 4.
            output.writeEnum(1, message.parameter.number, false);

            if(message.operator == null)
                throw new UninitializedMessageException(message);
            // Operator number, for example between as 3.
            output.writeEnum(2, message.operator.number, false);


            if(message.values != null)
            {
                // Each non-null string is written as its own field-3 entry.
                for(String values : message.values)
                {
                    if(values != null)
                        output.writeString(3, values, true);
                }
            }
        }

        /**
         * Null for numbers outside 1 to 3.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "parameter";
                case 2:
                    return "operator";
                case 3:
                    return "values";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * A float price tied to one trip parameter. Both pameter and price are required.
     */
    public static final class Price implements Externalizable, Message<Price>, Schema<Price>
    {

        public static Schema<Price> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Price getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance, used for each entry in a segment's prices list.
         */
        static final Price DEFAULT_INSTANCE = new Price();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Keys must match getFieldName spelling exactly for name lookups to work.
            __fieldMap.put("pameter", 1);
            __fieldMap.put("price", 2);
        }

        private TripParameter pameter;
        private Float price;

        public Price()
        {

        }

        /**
         * Sets both required fields, so the result is writable when neither argument is null.
         */
        public Price(TripParameter pameter, Float price)
        {
            this.pameter = pameter;
            this.price = price;
        }

        public TripParameter getPameter()
        {
            return pameter;
        }

        public void setPameter(TripParameter pameter)
        {
            this.pameter = pameter;
        }

        public Float getPrice()
        {
            return price;
        }

        public void setPrice(Float price)
        {
            this.price = price;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this object.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Throws through writeTo when either field is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Price> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Price newMessage()
        {
            // Fresh target for each price element read by a Segment.
            return new Price();
        }

        public Class<Price> typeClass()
        {
            return Price.class;
        }

        public String messageName()
        {
            return Price.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Price.class.getName();
        }

        public boolean isInitialized(Price message)
        {
            // Complete only when both fields are set.
            return message.pameter != null && message.price != null;
        }

        public void mergeFrom(Input input, Price message) throws IOException
        {
            // Reads fields until 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        // Numbers outside 1 to 5 map to null through valueOf, leaving pameter
                        // unset.
                        message.pameter = TripParameter.valueOf(input.readEnum());
                        break;

                    case 2:
                        // Later field-2 values overwrite earlier ones.
                        message.price = input.readFloat();
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Price message) throws IOException
        {
            // Checked before anything is written, so a missing pameter leaves no bytes for this
            // price.
            if(message.pameter == null)
                throw new UninitializedMessageException(message);
            // Writes the parameter's number; for example time goes out as 2.
            output.writeEnum(1, message.pameter.number, false);

            // Checked after field 1 is already written.
            if(message.price == null)
                throw new UninitializedMessageException(message);
            output.writeFloat(2, message.price, false);
        }

        /**
         * Null for numbers other than 1 or 2.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "pameter";
                case 2:
                    return "price";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * A titled tariff segment with an optional condition, a list of prices and an optional free
     * time. Only the title is required.
     */
    public static final class Segment implements Externalizable, Message<Segment>, Schema<Segment>
    {

        public static Schema<Segment> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Segment getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance, used for the tariff's segment lists and default segment.
         */
        static final Segment DEFAULT_INSTANCE = new Segment();

        private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
        static
        {
            // Wire numbers 1 to 4 for the segment fields.
            __fieldMap.put("title", 1);
            __fieldMap.put("condition", 2);
            __fieldMap.put("prices", 3);
            __fieldMap.put("freeTime", 4);
        }

        private String title;
        private Condition condition;
        /**
         * Null until the first add or the first field-3 entry read.
         */
        private List<Price> prices;
        /**
         * Boxed so absence is kept; written as int32 under field 4.
         */
        private Integer freeTime;

        public Segment()
        {

        }

        /**
         * Sets the required title, so the result is already writable.
         */
        public Segment(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public Condition getCondition()
        {
            return condition;
        }

        public void setCondition(Condition condition)
        {
            this.condition = condition;
        }

        /**
         * Returns the stored list itself, or null.
         */
        public List<Price> getPricesList()
        {
            return prices;
        }

        public void setPricesList(List<Price> prices)
        {
            this.prices = prices;
        }

        public Price getPrices(int index)
        {
            // Null when no list exists; a bad index into an existing list throws.
            return prices == null ? null : prices.get(index);
        }

        public int getPricesCount()
        {
            return prices == null ? 0 : prices.size();
        }

        public void addPrices(Price prices)
        {
            // Lazily creates the list, then appends; null prices are skipped on write.
            if(this.prices == null)
                this.prices = new ArrayList<Price>();
            this.prices.add(prices);
        }

        public Integer getFreeTime()
        {
            return freeTime;
        }

        public void setFreeTime(Integer freeTime)
        {
            this.freeTime = freeTime;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a delimited graph-format message into this segment.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Throws through writeTo without a title, or when a nested price or condition clause
            // is incomplete.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Segment> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public Segment newMessage()
        {
            // Fresh target for each segment list element read by the tariff.
            return new Segment();
        }

        public Class<Segment> typeClass()
        {
            return Segment.class;
        }

        public String messageName()
        {
            return Segment.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Segment.class.getName();
        }

        public boolean isInitialized(Segment message)
        {
            // Only the title is checked; the condition, prices and free time may all be null.
            return message.title != null;
        }

        public void mergeFrom(Input input, Segment message) throws IOException
        {
            // Reads fields until 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.title = input.readString();
                        break;

                    case 2:
                        // Merges into an existing condition, so repeated field-2 entries extend
                        // its conditions list.
                        message.condition = input.mergeObject(message.condition, Condition.getSchema());
                        break;

                    case 3:
                        if(message.prices == null)
                            message.prices = new ArrayList<Price>();
                        // A new Price per field-3 entry, appended in wire order.
                        message.prices.add(input.mergeObject(null, Price.getSchema()));
                        break;

                    case 4:
                        // Later values overwrite earlier ones.
                        message.freeTime = input.readInt32();
                        break;

                    default:
                        // Unknown numbers are skipped.
                        input.handleUnknownField(number, this);
                }
            }
        }


        public void writeTo(Output output, Segment message) throws IOException
        {
            // Checked first, so a segment without a title writes nothing.
            if(message.title == null)
                throw new UninitializedMessageException(message);
            output.writeString(1, message.title, false);

            // Written before prices; if a price below is incomplete, the condition is already in
            // the output when the exception is thrown.
            if(message.condition != null)
                output.writeObject(2, message.condition, Condition.getSchema(), false);


            if(message.prices != null)
            {
                // Each non-null Price becomes its own field-3 entry.
                for(Price prices : message.prices)
                {
                    if(prices != null)
                        output.writeObject(3, prices, Price.getSchema(), true);
                }
            }


            // Unboxes freeTime after the null check.
            if(message.freeTime != null)
                output.writeInt32(4, message.freeTime, false);
        }

        /**
         * Null for numbers outside 1 to 4.
         */
        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1:
                    return "title";
                case 2:
                    return "condition";
                case 3:
                    return "prices";
                case 4:
                    return "freeTime";
                default:
                    return null;
            }
        }

        /**
         * Zero for unknown names.
         */
        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

    }

    /**
     * Trip quantities that conditions and prices refer to; each constant's number, not its
     * ordinal, is what goes on the wire.
     */
    public enum TripParameter implements EnumLite<TripParameter>
    {
        distance(1),
        time(2),
        speed(3),
        daytime(4),
        city(5);

        /**
         * Public and final; Price and PartialCondition read it directly when writing.
         */
        public final int number;

        private TripParameter(int number)
        {
            this.number = number;
        }

        /**
         * Returns the wire number, as the EnumLite interface expects.
         */
        public int getNumber()
        {
            return number;
        }

        /**
         * Converts a wire number to a constant, for example 3 to speed, and returns null for
         * anything outside 1 to 5 so that callers see unknown parameters as unset.
         */
        public static TripParameter valueOf(int number)
        {
            switch(number)
            {
                case 1:
                    return distance;
                case 2:
                    return time;
                case 3:
                    return speed;
                case 4:
                    return daytime;
                case 5:
                    return city;
                default:
                    return null;
            }
        }
    }

}
