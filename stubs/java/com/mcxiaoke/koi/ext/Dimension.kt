// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. dp to px on an Int, as in 16.dpToPx().
package com.mcxiaoke.koi.ext

fun Int.dpToPx(): Int = dpToPx(this)
