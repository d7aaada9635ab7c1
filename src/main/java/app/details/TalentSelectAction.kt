package app.details

import app.search.viewmodel.SearchViewModel

/**
 * Selecting a talent starts a talent search and then stores the id, name and roles in the talent
 * repository.
 */
class TalentSelectAction(
    private val viewModel: SearchViewModel
) : (String, String, List<*>) -> Unit {

    override fun invoke(talentId: String, talentName: String, roles: List<*>) {

        viewModel.searchTalent(
            talentId,
            3,
            null
        )

        viewModel.talentRepository.setTalent(
            talentId,
            talentName,
            roles
        )
    }
}
