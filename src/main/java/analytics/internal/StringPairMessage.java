/*
 * Generated-style message with two string fields. Its default instance is created and registered
 * when the class loads, and dispatch answers numbered requests for instances, builders, message
 * info and that default.
 */
package analytics.internal;

public final class StringPairMessage extends GeneratedMessageBase implements MessageType {
  private static final StringPairMessage DEFAULT_INSTANCE;
  private String first;
  private int bitField;
  private String second;

  static {
    DEFAULT_INSTANCE = new StringPairMessage();
    GeneratedMessageBase.registerDefaultInstance(StringPairMessage.class, DEFAULT_INSTANCE);
  }

  /**
   * The fields start as empty strings, so getFirst and getSecond on a fresh or default instance
   * return "" rather than null.
   */
  public StringPairMessage() {
    this.first = "";
    this.second = "";
  }

  // Internal reflection method for protobuf serialization
  public final Object dispatch(int method, Object arg1, Object arg2) {
    // Uses the same numbering as LongListMessage: 1, 3, 4, 5 and 6 are answered, while 2 and any
    // other number return null.
    switch (method - 1) {
      case 0:
        // Always reports the message as initialized
        return (byte) 1;
      case 2:
        Object[] objects = new Object[] { "", "", "" };
        return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new StringPairMessage();
      case 4:
        return new StringPairBuilder(0);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static StringPairMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final String getFirst() {
    return this.first;
  }

  public final String getSecond() {
    return this.second;
  }
}
