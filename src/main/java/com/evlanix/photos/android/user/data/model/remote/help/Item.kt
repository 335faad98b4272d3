/*
 * One help entry mapping the JSON keys _question and _answer; either stays null when missing.
 */
package com.evlanix.photos.android.user.data.model.remote.help

import com.google.gson.annotations.SerializedName

data class Item(@SerializedName("_question") var Question:String? = null,
                @SerializedName("_answer") var Answer: String? = null)
