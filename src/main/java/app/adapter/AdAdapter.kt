package app.adapter

import state.AdFlags

open class AdAdapter<PlayerT> : BaseAdapter<PlayerT> {

    /**
     * Starts with a null player and ad flags. The player var can be assigned afterwards.
     */
    protected constructor(): super(null) {
        flags = AdFlags()
    }


}
