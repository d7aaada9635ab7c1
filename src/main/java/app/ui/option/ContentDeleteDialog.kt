/*
 * Shows a full-screen confirmation popup for removing a content item, a recorded event or a
 * recorded series from the user's seen, my list or recordings list. On each composition,
 * DeleteContentDialog pushes its callbacks, flags and the item's title, image and id into
 * DeleteContentDialogVM. It then fills the view model's LiveData texts and reads them back through
 * observeAsState to draw the title, thumbnail, description and two buttons. The red button hands
 * the view model to ConfirmDeleteAction, and the gray button runs onCancel and then onDelete
 * through ChainedAction. The NoOpAction objects are the defaults for the four callbacks.
 */
package app.ui.option

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import buttons.TextButton
import app.cards.RibbonPresenter.RibbonItemType
import com.alrarix.clarovideo_atv.R
import app.content.Content
import app.content.RecordEvent
import app.content.RecordSerie
import app.navigation.SeekCallback
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText

// ============================================================
// Funcion principal del dialogo de eliminacion de contenido
// ============================================================
@Composable
fun DeleteContentDialog(
    content: Any,
    typeItem: RibbonItemType,
    isRecordDelete: Boolean,
    listener: SeekCallback?,
    recordId: Long?,
    updateRibbon: () -> Unit = NoOpActionA,
    onCancel: () -> Unit = NoOpActionB,
    onDelete: () -> Unit = NoOpActionC,
    onUpdateRecordStorage: () -> Unit = NoOpActionD,
    viewModel: DeleteContentDialogVM = viewModel(),
) {
    // Configurar callbacks y flags de comportamiento
    viewModel.onComplete = updateRibbon
    // By default the view model comes from the current ViewModelStoreOwner, so every recomposition
    // writes into the same instance and overwrites what an earlier call set.
    viewModel.listener = listener
    viewModel.onSuccess = onUpdateRecordStorage

    // Each observed LiveData is filled further down in this same function, and a later value
    // assignment recomposes the popup with the new text.
    val titleText by viewModel.titleText.observeAsState()
    val messageText by viewModel.messageText.observeAsState()
    val deleteText by viewModel.deleteText.observeAsState()
    val errorText by viewModel.errorText.observeAsState()
    val successText by viewModel.successText.observeAsState()

    // These are assigned on every call, so a null recordId clears any id that an earlier call
    // stored.
    viewModel.isRecordMode = isRecordDelete
    viewModel.recordId = recordId

    // ============================================================
    // Derivar los datos de visualizacion segun el tipo de item
    // ============================================================
    when (content) {
        is Content -> {
            // Content sets the title, image, item type and group id but leaves isFavorite,
            // recordEvent and seenItem as they were. Any other content type matches no branch, so
            // all of these fields keep their earlier values.
            viewModel.contentTitle = content.title
            // contentType holds an image address, which is later copied into deleteText for the
            // thumbnail.
            viewModel.contentType = content.imageLarge
            viewModel.ribbonItemType = typeItem
            viewModel.contentId = content.effectiveGroupId
        }
        is RecordEvent -> {
            viewModel.isFavorite = true
            viewModel.contentTitle = content.channelData.event?.eventName
            // The event's eventAlfId is used when it is non-empty. A null event, a null id or an
            // empty id falls back to the channel image; for example, an eventAlfId of "" gives
            // channelImage.
            viewModel.contentType = if (!content.channelData.event?.eventAlfId.isNullOrEmpty()) {
                content.channelData.event?.eventAlfId
            } else {
                content.channelData.channelImage
            }
            viewModel.ribbonItemType = typeItem
            viewModel.recordEvent = content
        }
        is RecordSerie -> {
            // RecordSerie sets isFavorite to false and stores the series in seenItem, whereas
            // RecordEvent sets it to true and stores recordEvent.
            viewModel.isFavorite = false
            viewModel.contentTitle = content.serieName
            val imgEmpty = content.image.isNullOrEmpty()
            viewModel.contentType = if (imgEmpty) {
                // With no series image, the first recording's channel image is used; a null
                // recordEvents list or channelData gives null here.
                content.recordEvents?.firstOrNull()?.channelData?.channelImage
            } else {
                content.image
            }
            viewModel.ribbonItemType = typeItem
            viewModel.seenItem = content
        }
    }

    // ============================================================
    // Construir textos segun el tipo de estado
    // ============================================================
    val modalDescription = viewModel.service.translate("contentToDelete_modal_description_label")
    // A null title becomes an empty string, so the placeholder is removed instead of filled. For
    // example, the template "Delete <title>" with the title "News" gives "Delete News", and with a
    // null title it gives "Delete ".
    val modalName = viewModel.contentTitle ?: ""
    val fieldDescription = modalDescription.replace("<title>", modalName)

    // El titulo depende de la posicion del tipo dentro del enum
    when (typeItem.ordinal) {
        // Ordinals 1, 2, 4 and 5 pick the last-seen, favorite, recording and favorite titles, so 5
        // shares the key used by 2. Any other ordinal leaves titleText at its earlier value, and
        // because the match is on position, reordering RibbonItemType changes which title appears.
        1 -> {
            viewModel.titleText.value = viewModel.service.translate("contentToDelete_modal_titleLastSeen_label")
        }
        2 -> {
            viewModel.titleText.value = viewModel.service.translate("contentToDelete_modal_titleFavorite_label")
        }
        4 -> {
            viewModel.titleText.value = viewModel.service.translate("contentToDelete_modal_titleRecordingPresentEvent_label")
        }
        5 -> {
            viewModel.titleText.value = viewModel.service.translate("contentToDelete_modal_titleFavorite_label")
        }
        else -> {}
    }

    // deleteText receives the image address, not a label; the thumbnail below reads it, and a null
    // contentType gives an empty address.
    viewModel.deleteText.value = viewModel.contentType ?: ""
    viewModel.messageText.value = fieldDescription
    // errorText holds the red delete button's label and successText holds the gray cancel button's
    // label.
    viewModel.errorText.value = viewModel.service.translate("contentToDelete_modal_option_button_deleteRecord")
    viewModel.successText.value = viewModel.service.translate("contentToDelete_modal_option_button_cancel")

    // ============================================================
    // Diseño del dialogo: Popup a pantalla completa con fondo negro
    // ============================================================
    Popup(
        alignment = Alignment.Center,
        properties = PopupProperties(focusable = true, dismissOnBackPress = false)
    ) {
        // The popup is focusable and ignores back presses, so it stays up for as long as the
        // caller keeps composing it.
        Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            Box(
                modifier = Modifier.fillMaxSize().padding(top = 70.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column {

                    // 1) Titulo principal
                    RobotoText(
                        text = titleText ?: "",
                        modifier = Modifier
                            .padding(bottom = 20.dp)
                            .align(Alignment.CenterHorizontally),
                        colorRes = R.color.text_white,
                        textSize = 22,
                        fontWeight = FontWeight.Bold
                    )

                    // 2) Miniatura del contenido
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // Padding applied after size falls inside the 300x200 box, which leaves an
                        // image area 260dp wide and 200dp high.
                        AvatarImage(
                            urlImage = deleteText ?: "",
                            contentDescription = null,
                            scale = ContentScale.Fit,
                            modifier = Modifier
                                .size(300.dp, 200.dp)
                                .padding(horizontal = 20.dp)
                        )
                    }

                    // 3) Descripcion del item
                    RobotoText(
                        text = messageText ?: "",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = 250.dp, end = 250.dp, bottom = 20.dp),
                        colorRes = R.color.text_white,
                        textSize = 22,
                        fontWeight = FontWeight.Bold
                    )

                    // The delete button gets a new ConfirmDeleteAction on every composition, with
                    // onCancel as its onDone, so confirming also runs onCancel. The cancel
                    // button's action is remembered and rebuilt only when onCancel or onDelete
                    // changes.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Column {

                            // 4) Boton rojo — eliminar
                            TextButton(
                                topPadding = 40,
                                sideSpacing = 350,
                                height = 18,
                                text = errorText ?: "",
                                backgroundColor = R.color.base_red_button,
                                textColor = R.color.text_white,
                                onClick = ConfirmDeleteAction(
                                    state = viewModel,
                                    onDone = onCancel
                                )
                            )

                            // 5) Boton gris — cancelar
                            TextButton(
                                topPadding = 40,
                                sideSpacing = 350,
                                height = 18,
                                text = successText ?: "",
                                backgroundColor = R.color.base_gray_button,
                                textColor = R.color.text_white,
                                onClick = remember(onCancel, onDelete) {
                                    // With the default callbacks both keys are the NoOp singleton
                                    // objects, so the remembered instance stays the same across
                                    // recompositions.
                                    ChainedAction(
                                        first = onCancel,
                                        second = onDelete
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
