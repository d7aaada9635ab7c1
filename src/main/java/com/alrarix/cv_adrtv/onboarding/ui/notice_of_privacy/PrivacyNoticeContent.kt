package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import app.terms.TermsNavHost

@Composable
fun PrivacyNoticeContent(activity: PrivacyNoticeActivity) {
    // Remembered across recompositions so the terms navigation stack is kept.
    val navController = rememberNavController()
    TermsNavHost(
        navController = navController,
        onTermsCompleted = ContinueFlowAction(activity)
    )
}
