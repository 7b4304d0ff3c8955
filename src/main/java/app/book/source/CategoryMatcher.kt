package app.book.source

object CategoryMatcher {

    /**
     * A category matches when it is the configured categoryLike; an empty category never matches.
     */
    fun matches(categoryLike: String?, category: String?): Boolean {
        return AdConfigChecker.isNotEmpty(category) && AdConfigChecker.equal(categoryLike, category)
    }
}
