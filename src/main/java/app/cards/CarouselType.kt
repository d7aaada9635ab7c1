package app.cards

/**
 * Carousel kinds by the content type id of Component.resolveTypeId; ids with no kind of their
 * own use DEFAULT.
 */
enum class CarouselType(val typeId: Int) {
    FEATURED(1),
    DEFAULT(2),
    KIDS(7),
    PERSDISNEY(10);

    companion object {
        fun fromTypeId(typeId: Int): CarouselType = entries.find { it.typeId == typeId } ?: DEFAULT
    }
}
