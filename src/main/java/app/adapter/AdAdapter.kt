package app.adapter

open class AdAdapter<PlayerT> : BaseAdapter<PlayerT> {

    /**
     * Starts with a null player. The player var can be assigned afterwards.
     */
    protected constructor(): super(null) {

    }


}
