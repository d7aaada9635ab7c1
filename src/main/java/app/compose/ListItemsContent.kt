/*
 * Serves as item content for a lazy list: for each index it composes IncludesButton for
 * client[index], passing along the shared configuration, callbacks, scroll states and paddingTop's
 * current value. It follows Compose's changed-flag scheme, and the whole group is skipped when
 * nothing has changed.
 */
package app.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.catalog.ButtonInfo
import app.config.ApaConfiguration
import app.userdata.User
import kotlin.jvm.internal.Ref.IntRef

internal class ListItemsContent(
  private val client: List<ButtonInfo>,
  private val context: ApaConfiguration,
  private val lang: Boolean,
  private val ss: String,
  private val callback: Function1<ButtonInfo, Unit>,
  private val entry: Function1<ButtonInfo, Unit>,
  private val empty: Function1<ButtonInfo, Unit>,
  private val realm: User?,
  private val shape: androidx.compose.foundation.ScrollState,
  private val layoutOptions: androidx.compose.foundation.lazy.LazyListState,
  private val paddingTop: IntRef,
  private val optionFlag: Boolean?,
  private val parentFlags: Int
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
    var dirty = changed
    // Scope's change slot is bits 1–3; when the caller left it unknown, the composer is asked, and
    // 4 marks changed while 2 marks unchanged.
    if ((changed and 14) == 0) {
      dirty = (if (composer.changed(scope)) 4 else 2) or changed
    }
    // Index uses bits 4–6 in the same way, with 32 for changed and 16 for unchanged.
    if ((changed and 112) == 0) {
      dirty = dirty or (if (composer.changed(index)) 32 else 16)
    }
    // A value of 146 means the masked slots report unchanged; only then, and only while the
    // composer is skipping, is the previous output kept.
    if ((dirty and 731) != 146 || !composer.skipping) {
      val item = client[index]
      val itemFlags = (dirty and 112) or (dirty and 14)
      // Change flags of the parent, moved into the slots of IncludesButton's parameters
      val shiftedFlags = parentFlags shl 3
      // index == 0 marks the first row, and paddingTop.element is passed by value as it stands at
      // composition.
      IncludesButton(context, item, lang, ss, callback, entry, empty, realm, index == 0, shape, layoutOptions, index, paddingTop.element, optionFlag, composer,
        (shiftedFlags and 7168) or ((shiftedFlags and 896) or 16777288) or (57344 and parentFlags) or (458752 and parentFlags) or (3670016 and parentFlags),
        (itemFlags and 112) or (parentFlags and 7168), 0)
    } else {
      composer.skipToGroupEnd()
    }
  }
}
