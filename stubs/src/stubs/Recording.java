// Stand-in for the app's backend, for tests and local runs: a network recording of an EPG event,
// whose status follows the clock (scheduled, recording, ingested).
package stubs;

final class Recording {
    final long id;
    final EpgEvent event;
    /** Non-empty when the recording was made through a series request. */
    final String serieId;

    Recording(long id, EpgEvent event, String serieId) {
        this.id = id;
        this.event = event;
        this.serieId = serieId;
    }

    String status() {
        long now = System.currentTimeMillis() / 1000;
        if (now < event.begin()) return "SCHEDULED";
        return now < event.end() ? "RECORDING" : "INGESTED";
    }
}
