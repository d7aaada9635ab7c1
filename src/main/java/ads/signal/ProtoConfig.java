/*
 * Lite protobuf message with a deadline defaulting to -1 and a limit defaulting to 1000, backed by
 * one shared default instance registered during class initialization.
 */
package ads.signal;

public final class ProtoConfig extends GeneratedLite implements LiteOrBuilder {
    private static final ProtoConfig DEFAULT_INSTANCE;
    private int bitField0;
    private long deadline = -1;
    private int limit_ = 1000;

    static {
        ProtoConfig defaultInstance = new ProtoConfig();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedLite.registerDefaultInstance(ProtoConfig.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Request codes are shifted down by one: 1 returns the byte 1, 3 the message info, 4 a new
        // message, 5 a new builder, 6 the default instance, and any other code null.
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
                return new ProtoConfigBuilder();
            }
            return new ProtoConfig();
        }
        return new LiteMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ConfigEnums.VERIFIER});
    }

    public static ProtoConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
