package app.login

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.alrarix.clarovideo_atv.R

/**
 * Estado del input que indica si ya ha sido completado
 * o si existe algún error de validación.
 *
 * @param iconId Recurso de imagen asociado al estado del Input
 * @param colorId Recurso de Color de acuerdo al estado del Input
 */
enum class InputHelperState(@DrawableRes val iconId: Int, @ColorRes val colorId: Int) {
    /**
     * NONE has no icon, since 0 is not a valid resource id and must not be loaded as a drawable.
     */
    NONE(0, R.color.input_helper_none),
    SUCCESS(R.drawable.ic_helper_success, R.color.input_helper_success),
    FAILED(R.drawable.ic_helper_failed, R.color.input_helper_failed)
}
