// Stand-in for the app's backend, for tests and local runs: a reminder a profile set on an EPG
// event.
package stubs;

final class Reminder {
    final String id;
    final EpgEvent event;
    final String expDate;

    Reminder(String id, EpgEvent event, String expDate) {
        this.id = id;
        this.event = event;
        this.expDate = expDate;
    }
}
