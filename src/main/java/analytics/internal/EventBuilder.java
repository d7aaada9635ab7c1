/*
 * Builder over an EventMessage that starts from the default instance. Each setter calls
 * ensureMutable before it writes through the static EventMessage setter, then returns this so
 * calls can chain.
 */
package analytics.internal;

public final class EventBuilder extends GeneratedBuilder implements MessageType {
  public EventBuilder() {
    super(EventMessage.getDefaultInstance());
  }

  /**
   * The ConfigSupplier argument is not read, so this behaves like the no-argument constructor.
   */
  public EventBuilder(ConfigSupplier ignored) {
    super(EventMessage.getDefaultInstance());
  }

  public final EventBuilder setTimestamp(long value) {
    this.ensureMutable();
    EventMessage.setTimestamp((EventMessage) this.instance, value);
    return this;
  }

  public final EventBuilder setName(String value) {
    this.ensureMutable();
    EventMessage.setName((EventMessage) this.instance, value);
    return this;
  }

  public final EventBuilder setDuration(long value) {
    this.ensureMutable();
    EventMessage.setDuration((EventMessage) this.instance, value);
    return this;
  }
}
