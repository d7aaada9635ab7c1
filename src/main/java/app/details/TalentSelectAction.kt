package app.details

import app.epg.Role
import app.search.viewmodel.SearchViewModel

/**
 * Selecting a talent starts a talent search and then hands the id, name and roles to the search's
 * host, which shows the talent's titles.
 */
class TalentSelectAction(
    private val viewModel: SearchViewModel
) : (String, String, List<*>) -> Unit {

    override fun invoke(talentId: String, talentName: String, roles: List<*>) {

        // The talent's titles start at their first page, as the dialog's filters start them (the
        // ranking's paging moves the same offset).
        viewModel.talentFrom.value = 0
        viewModel.getTalentContent(
            talentId,
            3,
            null
        )

        @Suppress("UNCHECKED_CAST")
        viewModel.searchView.onGroupLoaded(
            talentId,
            talentName,
            roles as List<Role>
        )
    }
}
