// Stand-in for the app's backend, for tests and local runs: a person credited on titles.
package stubs;

final class Talent {
    final String id;
    final String name;
    final String surname;
    final String role;
    final String roleLetter;

    Talent(String id, String name, String surname, String role, String roleLetter) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.role = role;
        this.roleLetter = roleLetter;
    }

    String fullname() {
        return name + " " + surname;
    }
}
