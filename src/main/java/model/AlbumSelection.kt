package model

/**
 * The auto-backup choice: the folders included and excluded, and whether auto backup is on. Stored
 * as JSON in the never-delete preferences.
 */
data class AlbumSelection @JvmOverloads constructor(
    var included: Set<FolderInfo>,
    var excluded: Set<FolderInfo> = LinkedHashSet(),
    var enabled: Boolean = false,
)
