/*
 * Hosts the terms navigation graph with a nav controller kept across recompositions and hands
 * acceptance to ContinueFlowAction for routing.
 */
package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import app.terms.TermsAndConditionsNavHost

@Composable
fun PrivacyNoticeContent(activity: PrivacyNoticeActivity) {
    val navController = rememberNavController()
    TermsAndConditionsNavHost(
        navController = navController,
        onAcceptedTermsAndCoditions = ContinueFlowAction(activity)
    )
}
