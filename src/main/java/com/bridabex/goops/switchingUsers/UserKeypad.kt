/*
 * Turns taps on a keypad layout's letter, digit, delete and clear buttons into strings sent to a
 * listener. Build it with newInstance, then call initializeComponents; until that call, taps reach
 * nothing.
 */
package com.bridabex.goops.switchingUsers

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatButton

import com.bridabex.goops.R

class UserKeypad : View.OnClickListener {
    private var mContext: Context? = null
    private var keypadLayout: View? = null
    private var keypadClickListener: OnKeyPadClickListener? = null

    /**
     * Makes this object the click handler for A to D, 0 to 9, DEL and CLR. A null layout or a
     * missing button id is skipped silently by the safe calls.
     */
    fun initializeComponents() {
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPadA)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPadB)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPadC)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPadD)?.setOnClickListener(this)

        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad1)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad2)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad3)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad4)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad5)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad6)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad7)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad8)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad9)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPad0)?.setOnClickListener(this)

        // DEL is looked up as an ImageButton, which shows no text, so onClick reports it by its id
        // rather than by a label.
        keypadLayout?.findViewById<ImageButton>(R.id.buttonKeyPadDEL)?.setOnClickListener(this)
        keypadLayout?.findViewById<Button>(R.id.buttonKeyPadCLR)?.setOnClickListener(this)
    }

    /**
     * Sends one string per tap: "DEL" or "CLR" for the two control keys, otherwise the button's
     * text. For example, the key labelled 7 sends "7".
     */
    override fun onClick(source: View?) {
        when (source?.id) {
            R.id.buttonKeyPadDEL -> {
                keypadClickListener?.onKeypadButtonClick("DEL")
            }
            R.id.buttonKeyPadCLR -> {
                keypadClickListener?.onKeypadButtonClick("CLR")
            }
            else -> {
                // Character keys report their own label
                if (source is AppCompatButton) {
                    // Clicks from views that are not AppCompatButton send nothing. With no
                    // listener set, the event is also dropped.
                    keypadClickListener?.onKeypadButtonClick(source.text.toString())
                }
            }
        }
    }

    companion object {
        fun newInstance(mContext: Context, keypadLayout: View, keyPadClickListener: OnKeyPadClickListener): UserKeypad {
            val keypadObject = UserKeypad()
            keypadObject.mContext = mContext
            keypadObject.keypadClickListener = keyPadClickListener
            keypadObject.keypadLayout = keypadLayout
            return keypadObject
        }
    }

    /**
     * Implementations must tell the fixed words DEL and CLR apart from button labels.
     */
    interface OnKeyPadClickListener {
        fun onKeypadButtonClick(keypadButton: String)
    }
}
