/*
 * Null-tolerant string checks, where null counts as empty and equality compares string forms.
 */
package app.book.source

object AdConfigChecker {

    fun equal(a: String?, b: String?): Boolean {
        return "$a" == "$b"
    }

    fun isEmpty(s: String?): Boolean {
        return s == null || s.isEmpty()
    }

    fun isNotEmpty(s: String?): Boolean {
        return !isEmpty(s)
    }
}
