/*
 * Holds help entries read from the JSON item array, defaulting to an empty list.
 */
package com.evlanix.photos.android.user.data.model.remote.help

import com.google.gson.annotations.SerializedName

data class HelpTree(@SerializedName("item") var item: ArrayList<Item> = ArrayList())
