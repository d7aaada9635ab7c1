// Stand-in for the app's backend, for tests and local runs: an issued user token (JWT-shaped)
// with its expiry.
package stubs;

final class Token {
    final String value;
    final Profile profile;
    final long expiresAt;
    boolean revoked;

    Token(String value, Profile profile, long expiresAt) {
        this.value = value;
        this.profile = profile;
        this.expiresAt = expiresAt;
    }

    boolean valid() {
        return !revoked && System.currentTimeMillis() < expiresAt;
    }
}
