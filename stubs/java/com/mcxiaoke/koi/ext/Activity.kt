// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. Fragment helpers.
package com.mcxiaoke.koi.ext

import androidx.fragment.app.Fragment

/** Finishes the fragment's activity, if it has one. */
fun Fragment.finish(): Unit? = activity?.finish()
