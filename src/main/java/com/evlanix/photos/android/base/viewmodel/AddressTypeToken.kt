/*
 * Wraps the Location type so Gson can read address JSON into it.
 */
package com.evlanix.photos.android.base.viewmodel

import app.media.Location
import com.google.gson.reflect.TypeToken

class AddressTypeToken : TypeToken<Location>()
