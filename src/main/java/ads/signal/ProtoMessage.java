/*
 * Lite protobuf message holding an expiration, a name and a payload, with one shared default
 * instance registered at class load; bit 0 of bitField0 drives hasStatus.
 */
package ads.signal;

public final class ProtoMessage extends GeneratedLite implements LiteOrBuilder {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0;
    private long expiration;
    private String name_ = "";
    private TrackingList payload_ = TrackingList.EMPTY;

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedLite.registerDefaultInstance(ProtoMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Same code mapping as ProtoConfig: 1 gives the byte 1, 3 the message info, 4 a new
        // message, 5 a builder made with 0, 6 the default instance, anything else null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 != 4) {
                    if (i2 != 5) {
                        return null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new ProtoMessageBuilder(0);
            }
            return new ProtoMessage();
        }
        return new LiteMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final long getExpiration() {
        return this.expiration;
    }

    public final boolean hasStatus() {
        // Tests only the lowest bit, so a bitField0 of 2 gives false and 3 gives true.
        return (this.bitField0 & 1) != 0;
    }

    public static ProtoMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
