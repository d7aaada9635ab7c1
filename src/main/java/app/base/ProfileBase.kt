package app.base

import dortano.DortaNoViewModel

/**
 * Adds no members of its own and behaves as DortaNoViewModel.
 */
class ProfileBase : DortaNoViewModel() {


}
