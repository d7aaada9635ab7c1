// Stand-in for the app's backend, for tests and local runs: one EPG event, derived from a channel
// and an hour slot, so ids stay stable and events always surround the current time.
package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;

final class EpgEvent {
    static final long SLOT = 3600;
    final Channel channel;
    final long slot;

    EpgEvent(Channel channel, long slot) {
        this.channel = channel;
        this.slot = slot;
    }

    long begin() { return slot * SLOT; }
    long end() { return begin() + SLOT; }
    int id() { return (channel.index + 1) * 10_000_000 + (int) (slot % 10_000_000); }
    String alfId() { return "ev" + channel.id + "-" + slot; }
    String name() { return channel.programmes[(int) (slot % channel.programmes.length)]; }
    String description() { return name() + " on " + channel.name + "."; }
    boolean recordable() { return true; }
    /** The programme's series: the same programme at the same slot of each day of the channel. */
    String serieId() { return channel.id + "0" + (slot % channel.programmes.length); }

    static String fmt(long unix, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(unix * 1000));
    }
}
