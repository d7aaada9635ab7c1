/*
 * Holds a reflectively created full schema, left null when that class cannot be loaded or built,
 * and a lite schema that is always created.
 */
package ads.signal;

public final class SchemaHolder {
    public static final InstanceSchema FULL_SCHEMA;
    public static final InstanceSchema LITE_SCHEMA;

    static {
        InstanceSchema schema = null;
        try {
            schema = (InstanceSchema) Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
        } catch (Exception unused) {
        }
        FULL_SCHEMA = schema;
        LITE_SCHEMA = new InstanceSchema();
    }
}
