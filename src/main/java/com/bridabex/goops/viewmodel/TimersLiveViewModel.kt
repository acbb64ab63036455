/*
 * Passes the repository's running-timer count and its startable templates with their files
 * straight through as LiveData. Both are fetched once when the model is constructed.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.repository.TimerRepository

class TimersLiveViewModel(repository: TimerRepository) : ViewModel() {

    /* ******************** Public Fields ************************** */

    val timersRunningCount: LiveData<Int> = repository.timersRunningCount
    val timerTemplates: LiveData<List<TemplateWithFiles>> = repository.startableTemplatesWithFiles

}
