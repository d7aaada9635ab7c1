package app.landing

import profile.Member

// Content type of each row: the item is read, but every row shares the null type
class ProfileListLookup(val items: List<Member>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws if the index is outside the list.
        items[index]
        return null
    }
}
