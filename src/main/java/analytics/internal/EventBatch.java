/*
 * Holds a list of events, a current event and a previous event that is a clone of current taken at
 * construction.
 */
package analytics.internal;

import java.util.ArrayList;
import java.util.List;

public final class EventBatch {
  public final List events = new ArrayList();
  public Event previous;
  public Event current;

  public EventBatch() {
    Event event = new Event("", 0L, null);
    this.current = event;
    this.previous = event.clone();
  }

  /**
   * current keeps the caller's object while previous is a separate clone, so later edits to
   * current don't change previous.
   */
  public EventBatch(Event event) {
    this.current = event;
    this.previous = event.clone();
  }

  public final Object clone() throws CloneNotSupportedException {
    // The copy's previous is cloned again from the copied current, not taken from this batch's
    // previous.
    EventBatch batch = new EventBatch(this.current.clone());
    for (Event event : (List<Event>) this.events) {
      batch.events.add(event.clone());
    }
    return batch;
  }
}
