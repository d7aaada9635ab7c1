// Stand-in for the app's backend, for tests and local runs: one profile (member) of an account,
// holding that profile's lists: favourites, viewing progress, reminders and recordings.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Profile {
    final Account account;
    final String userId;
    final String gamificationId;
    final String userHash;
    String name;
    String image;
    boolean kids;
    final boolean admin;
    final Set<String> favorites = new LinkedHashSet<>();
    final Set<String> favoriteChannels = new LinkedHashSet<>();
    /** group id -> seconds watched, most recent last. */
    final Map<String, Integer> progress = new LinkedHashMap<>();
    final List<Reminder> reminders = new ArrayList<>();
    final List<Recording> recordings = new ArrayList<>();
    String touchSeen;
    String touchFavorited;
    String touchReminder;
    String touchPurchased;
    String audio = "ORIGINAL";
    String subtitle = "";

    Profile(Account account, String userId, String gamificationId, String userHash, String name, boolean kids, boolean admin, String touch) {
        this.account = account;
        this.userId = userId;
        this.gamificationId = gamificationId;
        this.userHash = userHash;
        this.name = name;
        this.kids = kids;
        this.admin = admin;
        this.touchSeen = this.touchFavorited = this.touchReminder = this.touchPurchased = touch;
    }
}
