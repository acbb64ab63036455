// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. The Application, read through a call.
package com.mcxiaoke.koi.ext

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment

fun Activity.getApp(): Application = application

fun Fragment.getApp(): Application = requireActivity().application

@JvmName("getAppOf")
fun getApp(fragment: Fragment): Application = fragment.requireActivity().application
