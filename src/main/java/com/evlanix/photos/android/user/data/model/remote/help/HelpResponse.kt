/*
 * Gson wrapper for a help reply; tree defaults to an empty HelpTree.
 */
package com.evlanix.photos.android.user.data.model.remote.help

import com.google.gson.annotations.SerializedName

data class HelpResponse(@SerializedName("tree") var tree: HelpTree? = HelpTree())
