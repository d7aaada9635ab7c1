// Stand-in for the app's backend, for tests and local runs: a device session (the HKS value),
// anonymous until a login binds a profile to it.
package stubs;

final class Session {
    final String hks;
    final String deviceId;
    Profile profile;
    Token token;
    boolean pushed;

    Session(String hks, String deviceId) {
        this.hks = hks;
        this.deviceId = deviceId;
    }
}
