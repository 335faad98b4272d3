package com.evlanix.photos.android.user.ui

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Tells the user of the auth token error on the login screen. */
class LoginNavigationCoroutine(private val fragment: LoginFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.showLoginErrorSnackbar()
    }
}
