// Stand-in for the app's backend, for tests and local runs: a live channel and the programmes its
// generated EPG cycles through.
package stubs;

final class Channel {
    final int index;
    final String id; // also its group id
    final String number;
    final String name;
    final boolean free;
    final String[] programmes;

    Channel(int index, String id, String number, String name, boolean free, String... programmes) {
        this.index = index;
        this.id = id;
        this.number = number;
        this.name = name;
        this.free = free;
        this.programmes = programmes;
    }
}
