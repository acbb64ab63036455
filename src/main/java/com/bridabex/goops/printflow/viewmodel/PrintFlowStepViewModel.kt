package com.bridabex.goops.printflow.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

/**
 * Base class for print flow steps; subclasses that touch userInputInteractionListener before
 * updateUserInputInteractionListener is called throw an uninitialized-property exception.
 */
abstract class PrintFlowStepViewModel: ViewModel() {

    protected lateinit var userInputInteractionListener: UserInputInteractionListener
        private set


    fun updateUserInputInteractionListener(listener: UserInputInteractionListener) {
        userInputInteractionListener = listener
    }
}
