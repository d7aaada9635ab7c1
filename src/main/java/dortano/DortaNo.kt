package dortano

class DortaNo{
    var viewModel :DortaNoViewModel? = null
    /**
     * Six hours: 6 * 60 * 60 * 1000 = 21,600,000 ms.
     */
    var refreshIntervalMillis :Long=6*60*60*1000

    init {
        viewModel  = DortaNoViewModel()
    }

    companion object {

        var instance :DortaNo? = null

    }
}
