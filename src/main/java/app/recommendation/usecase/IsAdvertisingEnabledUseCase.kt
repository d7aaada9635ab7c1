/*
 * Reports the advertising config's enable flag, read for the given context or, by default, the
 * application context.
 */
package app.recommendation.usecase

import android.content.Context
import app.config.CVAdvertisingConfig
import com.alrarix.cv_adrtv.ClaroApplication

class IsAdvertisingEnabledUseCase(private val context: Context = ClaroApplication.appContext!!) {
    fun isAdvertisingEnabled() = CVAdvertisingConfig.getConfig(context).enable
}
