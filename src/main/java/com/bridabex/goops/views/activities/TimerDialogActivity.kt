/*
 * Shows an alert window for a finished timer that can turn the screen on and appear over the lock
 * screen. It renders the timer's name, completion time, pending count and mute state from
 * TimerDismissibleViewModel LiveData. The acknowledge, restart and mute buttons each emit
 * throttled click streams that end in prepareTimersData. That method either passes the event
 * straight to the view model or wraps it in a print request through PrintActivity. The view
 * model's finish signal, or finishPrinting after a print callback, closes the activity.
 */
package com.bridabex.goops.views.activities

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.viewmodel.TimerDismissibleViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class TimerDialogActivity : OpsBaseActivity() {
    private lateinit var timerDismissibleViewModel: TimerDismissibleViewModel
    /**
     * Throttle window in milliseconds: throttleFirst lets only the first click in each 300 ms
     * window through, so a double tap fires one event.
     */
    private val buttonDelay = 300L
    /**
     * Holds the three button click subscriptions so onDestroy can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer_dialog)
        // Touches outside the window do not close it, so the alert leaves only through the buttons
        // or the view model's finish signal.
        setFinishOnTouchOutside(false)
        val factory = InjectorUtils.provideTimerDismissableViewModelFactory(this)
        // The view model is scoped to this activity, and subscribeUI and prepareTimersData both
        // read it, so it must be assigned before subscribeUI runs.
        timerDismissibleViewModel = ViewModelProviders.of(this, factory).get(TimerDismissibleViewModel::class.java)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // From API 27 the activity methods turn the screen on and show over the lock screen; older
        // versions use the equivalent window flags in addFlags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
            val keyguardManager = application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The null callback means the outcome of the keyguard dismissal is not observed.
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            addFlags()
        }

        subscribeUI()
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeUI() {
        // The activity closes only on true; a false value leaves it open.
        timerDismissibleViewModel.mediatorShouldFinishLiveData.observe(this, Observer {
            if (it) finish()
        })

        timerDismissibleViewModel.currentInfo.observe(this, Observer { timerInfo ->
            if (timerInfo == null) {
                // A null info only logs, and the text views keep whatever they last showed.
                Log.d("timer", "info == null")
            } else {
                show(timerInfo)
            }
        })

        timerDismissibleViewModel.currentOnHoldCount.observe(this, Observer { onHoldCount ->

            if (onHoldCount != null) {
                // The count includes the timer on screen, so a count of 3 shows "(+2 pending)",
                // and 1 or less hides the label.
                if (onHoldCount > 1) {
                    findViewById<TextView>(R.id.pendingAlarmCount).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.pendingAlarmCount).text = "(+" + (onHoldCount - 1) + " pending)"
                } else {
                    findViewById<TextView>(R.id.pendingAlarmCount).visibility = View.GONE
                }
            }
        })

        timerDismissibleViewModel.isMuted.observe(this, Observer {
            if (it != null) {
                // When muted, the button is disabled and grayed so mute cannot be sent twice;
                // unmuted restores the green, enabled button.
                if (it) {
                    findViewById<Button>(R.id.muteButton).isEnabled = false
                    findViewById<Button>(R.id.muteButton).text = getString(R.string.muted)
                    findViewById<Button>(R.id.muteButton).background =
                        AppCompatResources.getDrawable(
                            this,
                            R.drawable.rounded_gray_background
                        )

                } else {
                    findViewById<Button>(R.id.muteButton).background =
                        AppCompatResources.getDrawable(
                            this,
                            R.drawable.button_style_green
                        )
                    findViewById<Button>(R.id.muteButton).isEnabled = true
                    findViewById<Button>(R.id.muteButton).text = getString(R.string.mute)

                }
            }        })

        compositeDisposable.add(
            RxView.clicks(findViewById<Button>(R.id.acknowledgeButton))
                .throttleFirst(buttonDelay, TimeUnit.MILLISECONDS).subscribe {
                    // When a session is required and has expired, the acknowledge event runs only
                    // from the session dialog's callback; otherwise it runs immediately.
                    if (PermissionsManager.sessionIsRequired(this, "12")) {
                        if (SessionManager(this).isExpiredSession()) {
                            showSessionDialog {
                                prepareTimersData(TimerDismissibleViewModel.Event.Acknowledge)
                            }
                        } else {
                            prepareTimersData(TimerDismissibleViewModel.Event.Acknowledge)
                        }
                    } else prepareTimersData(TimerDismissibleViewModel.Event.Acknowledge)

                })


        compositeDisposable.add(
            RxView.clicks(findViewById<Button>(R.id.restartButton))
                .throttleFirst(buttonDelay, TimeUnit.MILLISECONDS).subscribe {
                    // Same session gate as acknowledge, applied to restart.
                    if (PermissionsManager.sessionIsRequired(this, "12")) {
                        if (SessionManager(this).isExpiredSession()) {
                            showSessionDialog {
                                prepareTimersData(TimerDismissibleViewModel.Event.Restart)
                            }
                        } else {
                            prepareTimersData(TimerDismissibleViewModel.Event.Restart)
                        }
                    } else prepareTimersData(TimerDismissibleViewModel.Event.Restart)

                })

        compositeDisposable.add(
            RxView.clicks(findViewById<Button>(R.id.muteButton))
                .throttleFirst(buttonDelay, TimeUnit.MILLISECONDS).subscribe {

                    // Mute skips the session check and, in prepareTimersData, never matches a
                    // print branch, so it goes straight to the view model.
                    prepareTimersData(TimerDismissibleViewModel.Event.Mute)
                })


    }

    private fun show(info: TimerInfo) {
        findViewById<TextView>(R.id.templateTitleTextView).text = info.name
        // If the timer or its endDate is null, the format argument passed to the string resource
        // is null.
        findViewById<TextView>(R.id.timerExpiredTextView).text =
            getString(
                R.string.timer_completed_at_,
                info.timer?.endDate?.formatToTimeDefault()
            )
        findViewById<TextView>(R.id.timerPostActionTextView).text =
            info.endActionMessage
    }


    private fun addFlags() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
    }

    /**
     * Clears the same three flags that addFlags sets; onDestroy calls it on every API level.
     */
    private fun clearFlags() {
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this instance is handled as a Refresh event, which never
        // matches the print branches and so goes directly to handleEvent.
        prepareTimersData(TimerDismissibleViewModel.Event.Refresh)
    }

    override fun onDestroy() {
        super.onDestroy()
        clearFlags()
        // Disposing the click subscriptions stops throttled clicks from reaching prepareTimersData
        // after the activity is gone.
        compositeDisposable.dispose()
    }

    /**
     * Called from every print callback: it tells the view model the print flow ended, matching
     * startedPrintingFlow, and then closes the activity.
     */
    fun finishPrinting() {
        timerDismissibleViewModel.finishedPrintingFlow()
        finish()
    }

    /**
     * Picks one of three paths: AtEnd printing with Acknowledge or Restart prints first and
     * handles the event in the print callback; AtStart printing with Restart handles the event
     * first and prints the restarted timer; every other case only calls handleEvent. For example,
     * printLabelByDefault true, AtStart and Acknowledge falls through to plain handleEvent.
     */
    private fun prepareTimersData(event: TimerDismissibleViewModel.Event) {
        //If the print toggle is off, we don't want to send anything to the printer.

        val timerExtendedInfo = timerDismissibleViewModel.currentInfo.value

        // Without current info, printing is treated as off and the event goes straight to
        // handleEvent.
        val printByDefault =
            if (timerExtendedInfo != null)
                timerExtendedInfo.printLabelByDefault
            else false

        val printingBehavior =
            timerExtendedInfo?.printingBehavior


        if (printByDefault && printingBehavior == PrintingBehavior.AtEnd && (event is TimerDismissibleViewModel.Event.Acknowledge || event is  TimerDismissibleViewModel.Event.Restart)) {
            timerDismissibleViewModel.updateEmployeeName()
            //Print at finish, the event is handled once the print flow ends
            val printDataBox = SubWayApplication.printManager.getTimersPrintableData(timerDismissibleViewModel.currentInfo.value,false)
            timerDismissibleViewModel.startedPrintingFlow()
            val request = PrintRequest(printDataBox, PrintRequest.RequestOrigin.Timers, PrintFlowRequestType.Print)
            PrintActivity.triggerPrintRequest(this, request, object : PrintCallback {
                override fun onSuccess(printResult: PrintResult) {
                    super.onSuccess(printResult)
                    // Success, cancel and error all apply the same event and then close the
                    // activity, so a failed or cancelled print never blocks the acknowledge or
                    // restart.
                    timerDismissibleViewModel.handleEvent(event)
                    finishPrinting()
                }

                override fun onCancel() {
                    super.onCancel()
                    timerDismissibleViewModel.handleEvent(event)
                    finishPrinting()
                }

                override fun onError(coRException: CoRException?) {
                    timerDismissibleViewModel.handleEvent(event)
                    finishPrinting()
                }
            })
        } else if (printByDefault && printingBehavior == PrintingBehavior.AtStart && event is  TimerDismissibleViewModel.Event.Restart) {
            // The callback receives the restarted timer, so the label is printed with the data
            // that exists after the restart.
            timerDismissibleViewModel.handleEvent(event) { timerRestart ->
                if (timerRestart != null) {
                    timerDismissibleViewModel.updateEmployeeName()
                    val printDataBox = SubWayApplication.printManager.getTimersPrintableData(timerRestart,false)
                    timerDismissibleViewModel.startedPrintingFlow()

                    val request = PrintRequest(printDataBox, PrintRequest.RequestOrigin.Timers, PrintFlowRequestType.Print)
                    PrintActivity.triggerPrintRequest(this, request, object : PrintCallback {
                        override fun onSuccess(printResult: PrintResult) {
                            super.onSuccess(printResult)
                            // Here the event has already been applied, so each print outcome only
                            // ends the print flow and closes the activity.
                            finishPrinting()
                        }

                        override fun onError(coRException: CoRException?) {
                            finishPrinting()
                        }

                        override fun onCancel() {
                            finishPrinting()
                        }
                    })
                }
            }
        } else timerDismissibleViewModel.handleEvent(event)
    }
}
