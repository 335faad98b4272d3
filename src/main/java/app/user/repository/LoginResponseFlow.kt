/*
 * Decodes the JSON-serialized login response held in preferences into a LoginResponse for each
 * upstream snapshot, emitting null when nothing is stored. The outer flow only adapts the
 * collector; all reading and parsing happens in the mapper's emit.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.evlanix.photos.android.user.data.model.LoginResponse
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoginResponseFlow(
    private val upstream: Flow<Preferences>,
) : Flow<LoginResponse?> {

    override suspend fun collect(
        collector: FlowCollector<LoginResponse?>,
    ) {
        upstream.collect(
            LoginResponseMapper(
                collector = collector,
            ),
        )
    }

    internal class LoginResponseMapper<T>(
        private val collector: FlowCollector<LoginResponse?>,
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val preferences = value as Preferences
            // The login response is stored as a JSON string.
            val resp = preferences[PreferenceKeys.loginResponse]

            collector.emit(
                resp?.let {
                    // A new Gson instance parses each emission. Malformed JSON makes fromJson
                    // throw, which ends collection with that exception.
                    Gson().fromJson(
                        it,
                        LoginResponse::class.java,
                    )
                },
            )
        }
    }
}
