/*
 * Shows a promo list for the first button's family when onPromo is set. It uses the user's region
 * or else the session country, and lets promoList write into paddingTop.
 */
package app.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.catalog.ButtonInfo
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.userdata.User
import kotlin.jvm.internal.Ref.IntRef

@Composable
internal fun LazyItemScope.ListItemContent(
  client: ArrayList<ButtonInfo>,
  onPromo: Boolean,
  context: ApaConfiguration,
  realm: User?,
  paddingTop: IntRef
) {
  // Only the first element is read, so an empty client list throws here.
  val empty: String? = client[0].family
  if (empty != null) {
    if (onPromo) {
      promoList(context, realm?.region ?: SessionRepository.instance.country, empty, IntStateSetter(paddingTop))
    }
  }
}
