package app.text

/**
 * Strips what a plain text field can't carry: control characters, surrogate halves and symbols
 * such as emoji.
 */
object TextCleaner {
    private val unwanted = Regex("[\\p{Cntrl}\\p{Cs}\\p{So}]")

    @JvmStatic
    fun clean(text: String): String = text.replace(unwanted, "")
}
