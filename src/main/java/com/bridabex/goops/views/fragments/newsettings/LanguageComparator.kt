package com.bridabex.goops.views.fragments.newsettings

class LanguageComparator : Comparator<String> {
    /**
     * Natural String order, which is case-sensitive, so "Zulu" sorts before "arabic".
     */
    override fun compare(first: String, second: String): Int {
        // Sorting languages in Alphabetical order
        return compareValues(first, second)
    }
}
