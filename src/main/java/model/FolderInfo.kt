package model

/**
 * A device folder (media bucket) offered for auto backup. count is how many media it holds and
 * selected whether the user picked it.
 */
data class FolderInfo(
    var path: String? = null,
    var bucketId: String? = null,
    var count: Int = 0,
    var name: String? = null,
) {
    var selected: Boolean = false
}
