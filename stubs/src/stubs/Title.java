// Stand-in for the app's backend, for tests and local runs: one catalogue entry (a movie, a
// series or an episode).
package stubs;

import java.util.ArrayList;
import java.util.List;

final class Title {
    final String id;
    final String kind; // movie | series | episode
    final String name;
    final String description;
    final int year;
    final int seconds;
    final String genre;
    final boolean free;
    final boolean kids;
    final int popularity;
    String seriesId = "";
    String seasonId = "";
    int season;
    int episode;
    final List<String> talents = new ArrayList<>();
    final List<Title> episodes = new ArrayList<>();

    Title(String id, String kind, String name, String description, int year, int seconds, String genre, boolean free, boolean kids, int popularity) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.description = description;
        this.year = year;
        this.seconds = seconds;
        this.genre = genre;
        this.free = free;
        this.kids = kids;
        this.popularity = popularity;
    }

    String formatTypes() {
        return free ? "free" : "susc";
    }

    String duration() {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
