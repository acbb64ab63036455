package com.bridabex.goops.printflow.interfaces

import com.bridabex.goops.printflow.cor.exception.PrintCoRException

/**
 * Each user interaction should end in exactly one of these calls; only the first three are
 * required.
 */
interface UserInputInteractionListener {
  fun onContinue()

  fun onCancel()

  fun onError(coRException: PrintCoRException)

  /**
   * Only a subset of Handler Listeners support onFinishWithSuccess. If your handler doesn't
   * override this, executing this function will throw an Unsupported Operation Exception
   */
  fun onFinishWithSuccess() {
    // The message mentions side quests even though this is the finish-with-success path.
    throw UnsupportedOperationException("Side quests and loop back not supported by the current Handler")
  }

  /**
   * Only a subset of Handler Listeners support continueAndLoopBack. If your handler doesn't
   * override this, executing this function will throw an Unsupported Operation Exception
   */
  fun onContinueAndLoopBack(
    onOccurrenceSuccess: () -> Unit
  ) {
    // onOccurrenceSuccess is never called here because the default throws first.
    throw UnsupportedOperationException("Continue and loop back not supported by the current Handler")
  }

  /**
   * Only a subset of Handler Listeners support onSideQuestAndLoopBack. If your handler doesn't
   * override this, executing this function will throw an Unsupported Operation Exception
   */
  fun onSideQuestAndLoopBack(
    coRException: PrintCoRException,
    onSideQuestSuccess: () -> Unit
  ) {
    throw UnsupportedOperationException("Side quests and loop back not supported by the current Handler")
  }
}
