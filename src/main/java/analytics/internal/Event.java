/*
 * Value type for one analytics event, made of a name, a timestamp and a parameter map. The
 * constructor and clone copy the map, and equals and hashCode both use all three fields, so events
 * compare by content.
 */
package analytics.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a collected analytics event.
 */
public final class Event {
  public String name;
  public final long timestamp;
  public final Map params;

  public Event(String name, long timestamp, Map params) {
    this.name = name;
    this.timestamp = timestamp;
    // Entries are copied into a fresh map, so later changes to the argument don't reach this
    // event; null params gives an empty map.
    this.params = new HashMap();
    if (params != null) {
      this.params.putAll(params);
    }
  }

  public final Event clone() {
    return new Event(this.name, this.timestamp, new HashMap(this.params));
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Event)) {
      return false;
    }
    Event event = (Event) obj;
    if (this.timestamp != event.timestamp) {
      return false;
    }
    // name must be non-null here and in hashCode; it is also mutable, so changing it alters both
    // results.
    if (!this.name.equals(event.name)) {
      return false;
    }
    return this.params.equals(event.params);
  }

  public final int hashCode() {
    // Folds the long into an int by XOR of its halves; for example timestamp 4294967297, which is
    // 2^32 + 1, has high half 1 and low half 1, giving 0.
    long j = this.timestamp;
    return ((((this.name.hashCode() * 31) + ((int) (j ^ (j >>> 32)))) * 31) + this.params.hashCode());
  }

  public final String toString() {
    return "Event{name='" + this.name + "', timestamp=" + this.timestamp + ", params=" + this.params.toString() + '}';
  }
}
