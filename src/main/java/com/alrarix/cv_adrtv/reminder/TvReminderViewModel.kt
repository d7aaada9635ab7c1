package com.alrarix.cv_adrtv.reminder

import android.content.Context
import androidx.lifecycle.ViewModel
import api.ContentApi
import api.TvRepositoryImp
import app.config2.SessionRepository
import reminder.ReminderState

/**
 * What the reminder requests need: the backend, the session holding the signed-in user, and the
 * state their results go to.
 */
class TvReminderViewModel(val context: Context, val reminderState: ReminderState) : ViewModel() {
    val tag = "TvReminderViewModel"
    val userHolder: SessionRepository = SessionRepository.getInstance()
    val contentApi: ContentApi = TvRepositoryImp(context)
}
