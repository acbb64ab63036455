/*
 * Drives the session countdown. Each tick formats the remaining time and pushes it to the
 * activity's toolbar and session popup, and below five minutes it turns the toolbar icon and timer
 * text red. When the timer finishes, the activity ends the session.
 */
package com.bridabex.goops.views.activities

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bridabex.accuops.debug.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class SessionCountDownTimer(countDownInterval: Long, private val activity: SubOpsMainActivity, millisInFuture: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // With under one minute left and seconds remaining, the pair is minutes and seconds, so 30
        // s gives 00:30. Otherwise it is hours and minutes, with a zero minute count raised to one
        // when seconds remain: 45 min 30 s gives 00:45, and 1 h 0 min 20 s gives 01:01.
        val timeValues = if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) == 0L &&
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
            TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    millisUntilFinished
                )
            ) == 0L && TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60 > 0L
        ) Pair(
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
        ) else Pair(TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)))
                .let { if (it == 0L && (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60) > 0L) it + 1L else it })
        val formattedTime = "%02d:%02d".format(Locale.US, timeValues.first, timeValues.second)
        activity.updateSessionToolbar(formattedTime, millisUntilFinished)
        // 300000 ms is five minutes; below it the warning colour is reapplied on every tick.
        if (millisUntilFinished < 300000) {
            activity.toolbarUserImageView?.let {
                ImageViewCompat.setImageTintList(it,
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red)) )
            }
            activity.toolbarTimer?.setTextColor(ContextCompat.getColor(activity, R.color.red))
            activity.toolbarTimerValue?.setTextColor(ContextCompat.getColor(activity, R.color.red))
        }
        else if (millisUntilFinished < 1000) {
            activity.colorUserSession()
        }
        // The popup may be absent, so the lookup and the text update are both null-safe.
        val timeElapsedTextView = activity.userSessionPopupView?.findViewById<TextView>(com.bridabex.goops.R.id.timeElapsed)
        timeElapsedTextView?.text = formattedTime
    }

    override fun onFinish() {
        activity.endSession()
    }
}
