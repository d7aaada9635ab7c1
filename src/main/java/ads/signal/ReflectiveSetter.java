/*
 * Calls a static method by reflection and stores the result in a SignalMessage builder. Mode 0
 * passes the source's context and stores a Boolean result as type code 2 for true or 1 for false;
 * other modes pass no arguments and store the two longs ParsedPair reads from the returned string.
 */
package ads.signal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveSetter extends SignalTask {
    public final int mode;

    public ReflectiveSetter(SignalSource source, SignalsBuilder signalsBuilder, int i, int i2) {
        // The last super argument is 51 for mode 1 and 76 for every other mode, mode 0 included.
        super(source, "", "", signalsBuilder, i, i2 != 1 ? 76 : 51);
        this.mode = i2;
    }

    @Override
    public final void collect() throws IllegalAccessException, InvocationTargetException {
        switch (this.mode) {
            case 0:
                Method method = this.method;
                // A null result fails unboxing with NullPointerException and a non-Boolean result
                // throws ClassCastException; invoke's checked exceptions propagate out of collect.
                boolean booleanValue = ((Boolean) method.invoke(null, this.source.context)).booleanValue();
                LiteBuilder builder = this.builder;
                int typeCode = booleanValue ? 2 : 1;
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                SignalMessage.setTypeCode((SignalMessage) builder.instance, typeCode);
                return;
            default:
                // The lock keeps both values written together against other code locking this
                // builder; mode 0 writes without it.
                synchronized (this.builder) {
                    String str = (String) this.method.invoke(null, (Object[]) null);
                    ParsedPair parsed = new ParsedPair(str);
                    LiteBuilder builder2 = this.builder;
                    long j = parsed.first;
                    if (builder2.isBuilt) {
                        builder2.copyOnWrite();
                        builder2.isBuilt = false;
                    }
                    SignalMessage.setFirstValue((SignalMessage) builder2.instance, j);
                    LiteBuilder builder3 = this.builder;
                    long j2 = parsed.second;
                    if (builder3.isBuilt) {
                        builder3.copyOnWrite();
                        builder3.isBuilt = false;
                    }
                    SignalMessage.setSecondValue((SignalMessage) builder3.instance, j2);
                }
                return;
        }
    }
}
