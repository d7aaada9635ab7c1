/*
 * Generated-style message holding an optional int value and a repeated list of longs. The int's
 * presence is tracked by mask 1 in bitField. The list starts as the shared LongArrayList.EMPTY and
 * is swapped for a mutable copy the first time values are added to a list that isn't mutable.
 */
package analytics.internal;

import java.util.List;

public final class LongListMessage extends GeneratedMessageBase implements MessageType {
    private static final LongListMessage DEFAULT_INSTANCE = new LongListMessage();
    private int bitField;
    private int value;
    private ProtoList values = LongArrayList.EMPTY;

    static {
        GeneratedMessageBase.registerDefaultInstance(LongListMessage.class, DEFAULT_INSTANCE);
    }

    public LongListMessage() {}

    public static LongListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LongListBuilder newBuilder() {
        return (LongListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getValue() {
        return this.value;
    }

    public final long getValueAt(int index) {
        LongArrayList list = (LongArrayList) this.values;
        list.checkIndex(index);
        return list.array[index];
    }

    public final int getValuesCount() {
        return ((LongArrayList) this.values).size();
    }

    @Override
    public final Object dispatch(int method, Object arg1, Object arg2) {
        // Request numbers map as follows: 1 gives the initialized flag 1, 3 the message info, 4 a
        // new message, 5 a new builder and 6 the default instance; 2 and any other number give
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] fields = {"", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new LongListMessage();
            case 4:
                return new LongListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static void setValue(LongListMessage message, int value) {
        // Presence is set even for a value of 0, for example bitField 0 becomes 1 and hasValue
        // turns true; no method here clears it.
        message.bitField = 1 | message.bitField;
        message.value = value;
    }

    public final boolean hasValue() {
        return (this.bitField & 1) != 0;
    }

    /**
     * Returns the field itself, so a list obtained before addAllValues swaps in a copy won't see
     * the values added afterwards.
     */
    public final List getValuesList() {
        return this.values;
    }

    public static void addAllValues(LongListMessage message, Iterable values) {
        ProtoList list = message.values;
        if (!((ProtobufList) list).mutable) {
            message.values = GeneratedMessageBase.mutableCopy(list);
        }
        Internal.addAll(values, message.values);
    }
}
