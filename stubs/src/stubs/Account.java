// Stand-in for the app's backend, for tests and local runs: a user account (the parent user)
// with its password, subscriptions and profiles.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Account {
    final String id;
    String email;
    String password;
    String firstname;
    String lastname;
    int acceptedTerms = 1;
    /** Marked through BackendStub.suspendAccount; usersuspended answers it. */
    boolean suspended;
    /** False for an account registered from its detected line (its address is the line's) until modify gives it the user's own. */
    boolean validEmail = true;
    /** Offer keys the user is subscribed to; empty unless seeded through BackendStub.grantSubscription. */
    final Set<String> subscriptions = new LinkedHashSet<>();
    final List<Profile> profiles = new ArrayList<>();
    String touchProfile;
    String userSession;
    String temporalCode = "";
    /** The parental PIN and what it guards (PinRoutes); channel locks are channel ids. */
    String pin = "";
    final Set<String> pinLocks = new LinkedHashSet<>();
    final Set<String> lockedChannels = new LinkedHashSet<>();

    Account(String id, String email, String password, String firstname, String lastname) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.firstname = firstname;
        this.lastname = lastname;
    }

    Profile admin() {
        for (Profile p : profiles) if (p.admin) return p;
        return profiles.get(0);
    }
}
