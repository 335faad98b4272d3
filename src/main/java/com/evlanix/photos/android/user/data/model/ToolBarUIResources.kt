/*
 * Mutable toolbar settings for screens; every flag defaults to false and the title to an empty
 * string.
 */
package com.evlanix.photos.android.user.data.model

data class ToolBarUIResources(
    var settingIconVisibility: Boolean = false,
    var iDriveIconVisibility: Boolean = false,
    var backButtonEnabled: Boolean = false,
    var titleEnabled: Boolean = false,
    var diableToolBar: Boolean = false,
    var title: String = ""
)
