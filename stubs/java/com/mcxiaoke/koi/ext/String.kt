// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. String helpers.
package com.mcxiaoke.koi.ext

/** The last segment of a path, e.g. "a/b/c.json" gives "c.json". */
fun String.fileName(): String = substringAfterLast('/')
