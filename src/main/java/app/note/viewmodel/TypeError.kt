/*
 * Immutable value holding a book key, word, contents, description, chapter and percent.
 */
package app.note.viewmodel

data class TypeError(
        val bookPK : String,
        val word : String,
        val contents : String,
        val description : String,
        val chapter : Int,
        val percent : Int
)
