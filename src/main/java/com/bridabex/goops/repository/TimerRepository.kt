/*
 * Reads and writes timers and timer templates through several DAOs, and builds display objects
 * that pair a template with the sound and image file rows fetched by id. Lifecycle calls (restart,
 * acknowledge, cancel, restartPinned, createCustomTimer) either change an existing Timer or build
 * a new one, stamp it with the current session operator, set syncStatus to 0 and persist it. Every
 * call that starts a new timer inserts the row first, then reads it back through getTimerInfo and
 * passes the result to AlarmManagerHelper. Template lists are LiveData recomputed on each DAO
 * emission, while the timer-info lists query the DAOs again on every getter access.
 */
package com.bridabex.goops.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.getActualDuration
import com.bridabex.goops.database.interfaces.TimerDao
import com.bridabex.goops.database.interfaces.TimerFileDao
import com.bridabex.goops.database.interfaces.TimerTemplateDao
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toInt
import com.bridabex.inventory.adding
import com.bridabex.sharedcomponents.manager.SessionManager
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * All persistence goes through the injected DAOs; the session manager is nullable, so when it is
 * absent every employee name and id written here becomes null.
 */
class TimerRepository constructor(
    private val timerTemplateDao: TimerTemplateDao,
    private val timerFileDao: TimerFileDao,
    private val timerDao: TimerDao,
    private val labelTemplateDao: NomeLabelTemplateDao,
    private val timerAssignedItemAssocDao: TimerAssignedItemAssocDao,
    private val nomeSessionManager: SessionManager?,
)
{

  fun getLabelTemplatesAssignedToTimers() : List<NomeLabelTemplate> {
    // A null result from the DAO becomes an empty list, so callers never receive null.
    return labelTemplateDao.getAllLabelsAssignedToTimers() ?: listOf()
  }

  fun getLabelTemplate(id: String) : NomeLabelTemplate? {
    return labelTemplateDao.getLabelTemplateById(id)
  }

  fun getTimer(id: String) : Timer? {
    return timerDao.get(id)
  }

  fun getTimerTemplate(id: String) : TimerTemplate? {
    return timerTemplateDao.get(id)
  }

  fun getLastTimer(forTemplateId: String) : Timer? {
    return timerDao.getLastTimer(forTemplateId)
  }

  fun getTimerTemplateMenuItemAssoc(forTemplateId: String) : TimerAssignedItemAssoc? {
    return timerAssignedItemAssocDao.getTimerItemAssocByTimer(forTemplateId)
  }

  /**
   * Returns null only when no template row exists for templateId; otherwise soundFile and
   * imageFile hold whatever timerFileDao.get returns for the template's ids, and they are left
   * unset when the template has no id for them.
   */
  fun getTemplateWithFiles(templateId: String) : TemplateWithFiles? {
    var templateWithFile : TemplateWithFiles? = null

    val timerTemplate = timerTemplateDao.get(templateId)
    if (timerTemplate != null) {
      templateWithFile = TemplateWithFiles(timerTemplate)

      timerTemplate.soundId?.let { timerFileId ->
        templateWithFile.soundFile = timerFileDao.get(timerFileId)
      }
      timerTemplate.imageId?.let { timerFileId ->
        templateWithFile.imageFile = timerFileDao.get(timerFileId)
      }
    }

    return templateWithFile
  }

  /**
   * Initialised once, when the repository is constructed, rather than on each read.
   */
  val timersRunningCount = timerDao.getRunningCount()

  /**
   * The custom getter builds a new Transformations.map on every access, so each read yields a
   * separate LiveData; the mapping runs on the main thread for each emission and makes up to two
   * file lookups per template.
   */
  val pinnedTemplatesWithFiles: LiveData<List<TemplateWithFiles>>
    get() = Transformations.map(timerTemplateDao.getPinnedTimerTemplates()) { timerTemplates ->
    val pinnedTimerTemplates = mutableListOf<TemplateWithFiles>()
    timerTemplates.forEach { timerTemplate ->
      TemplateWithFiles(timerTemplate).let { timerTemplateWithFiles ->

        timerTemplate.soundId?.let { timerFileId ->
          timerTemplateWithFiles.soundFile = timerFileDao.get(timerFileId)
        }
        timerTemplate.imageId?.let { timerFileId ->
          timerTemplateWithFiles.imageFile = timerFileDao.get(timerFileId)
        }

        pinnedTimerTemplates.add(timerTemplateWithFiles)
      }
    }
    // toList hands observers a read-only copy instead of the mutable builder.
    pinnedTimerTemplates.toList()
  }

  val nonPinnedTemplatesWithFiles: LiveData<List<TemplateWithFiles>>
    get() = Transformations.map(timerTemplateDao.getNonPinnedTimerTemplates()) { timerTemplates ->
    val nonPinnedTimerTemplates = mutableListOf<TemplateWithFiles>()
    timerTemplates.forEach { timerTemplate ->
      TemplateWithFiles(timerTemplate).let { timerTemplateWithFiles ->

        timerTemplate.soundId?.let { timerFileId ->
          timerTemplateWithFiles.soundFile = timerFileDao.get(timerFileId)
        }
        timerTemplate.imageId?.let { timerFileId ->
          timerTemplateWithFiles.imageFile = timerFileDao.get(timerFileId)
        }

        nonPinnedTimerTemplates.add(timerTemplateWithFiles)
      }
    }
    nonPinnedTimerTemplates.toList()
  }

  /**
   * Same assembly as the pinned list, plus the custom template added at the end.
   */
  val startableTemplatesWithFiles: LiveData<List<TemplateWithFiles>>
    get() = Transformations.map(timerTemplateDao.getStartableTimerTemplates()) { timerTemplates ->
    val startableTimerTemplates = mutableListOf<TemplateWithFiles>()
    timerTemplates.forEach { timerTemplate ->
      TemplateWithFiles(timerTemplate).let { timerTemplateWithFiles ->

        timerTemplate.soundId?.let { timerFileId ->
          timerTemplateWithFiles.soundFile = timerFileDao.get(timerFileId)
        }
        timerTemplate.imageId?.let { timerFileId ->
          timerTemplateWithFiles.imageFile = timerFileDao.get(timerFileId)
        }

        startableTimerTemplates.add(timerTemplateWithFiles)
      }
    }

    // The custom template is fetched inside the mapping and not observed, so a change to it alone
    // does not trigger a new emission; when the DAO returns null the list holds only the startable
    // templates.
    timerTemplateDao.getCustomTimerTemplate()?.let { customTimerTemplate ->
      TemplateWithFiles(customTimerTemplate).let { timerTemplateWithFiles ->

        customTimerTemplate.soundId?.let { timerFileId ->
          timerTemplateWithFiles.soundFile = timerFileDao.get(timerFileId)
        }
        customTimerTemplate.imageId?.let { timerFileId ->
          timerTemplateWithFiles.imageFile = timerFileDao.get(timerFileId)
        }

        startableTimerTemplates.add(timerTemplateWithFiles)
      }
    }

    startableTimerTemplates.toList()
  }

  /**
   * Queries the DAO on every access; a running timer whose template lookup returns null is
   * dropped, so three running timers with one missing template give two infos.
   */
  val runningTimerInfos: List<TimerInfo>
    get() {
      val runningTimerInfoList = mutableListOf<TimerInfo>()

      for (timer in timerDao.getRunningTimers()) {
        timerTemplateDao.get(timer.templateId)?.let { timerTemplate ->
          TimerInfo(timer = timer, timerTemplate = timerTemplate).let { timerInfo ->

            timerTemplate.soundId?.let { timerFileId ->
              timerInfo.soundFile = timerFileDao.get(timerFileId)
            }
            timerTemplate.imageId?.let { timerFileId ->
              timerInfo.imageFile = timerFileDao.get(timerFileId)
            }

            runningTimerInfoList.add(timerInfo)
          }
        }
      }

      return runningTimerInfoList.toList()
    }

  /**
   * Same assembly as runningTimerInfos, over the timers the DAO reports as dismissable.
   */
  val dissmissableTimerInfos: List<TimerInfo>
    get() {
      val dissmissableTimerInfoList = mutableListOf<TimerInfo>()

      for (timer in timerDao.getDissmissableTimers()) {
        timerTemplateDao.get(timer.templateId)?.let { timerTemplate ->
          TimerInfo(timer = timer, timerTemplate = timerTemplate).let { timerInfo ->

            timerTemplate.soundId?.let { timerFileId ->
              timerInfo.soundFile = timerFileDao.get(timerFileId)
            }
            timerTemplate.imageId?.let { timerFileId ->
              timerInfo.imageFile = timerFileDao.get(timerFileId)
            }

            dissmissableTimerInfoList.add(timerInfo)
          }
        }
      }

      return dissmissableTimerInfoList.toList()
    }

  /**
   * from and to go to the DAO unchanged; as with the other lists, timers without a template row
   * are skipped.
   */
  fun getTimerInfos(from: Date, to: Date): List<TimerInfo> {
    val timerInfoList = mutableListOf<TimerInfo>()
    for (timer in timerDao.getTimersInPeriod(from, to)) {
      timerTemplateDao.get(timer.templateId)?.let { timerTemplate ->
        TimerInfo(timerTemplate = timerTemplate, timer = timer).let { timerInfo ->

          timerTemplate.soundId?.let { timerFileId ->
            timerInfo.soundFile = timerFileDao.get(timerFileId)
          }
          timerTemplate.imageId?.let { timerFileId ->
            timerInfo.imageFile = timerFileDao.get(timerFileId)
          }

          timerInfoList.add(timerInfo)
        }
      }
    }
    return timerInfoList.toList()
  }

  /**
   * Same join as runningTimerInfos, over the DAO's non-finished timers.
   */
  val nonFinishedTimerInfos : List<TimerInfo>
    get() {
      val nonFinishedTimerInfoList = mutableListOf<TimerInfo>()
      for (timer in timerDao.getNonFinishedTimers()) {
        timerTemplateDao.get(timer.templateId)?.let { timerTemplate ->
          TimerInfo(timerTemplate = timerTemplate, timer = timer).let { timerInfo ->

            timerTemplate.soundId?.let { timerFileId ->
              timerInfo.soundFile = timerFileDao.get(timerFileId)
            }
            timerTemplate.imageId?.let { timerFileId ->
              timerInfo.imageFile = timerFileDao.get(timerFileId)
            }

            nonFinishedTimerInfoList.add(timerInfo)
          }
        }
      }
      return nonFinishedTimerInfoList.toList()
  }

  /**
   * Returns null when either the timer or its template is missing, which is also what the callers
   * that start new timers check before registering an alarm.
   */
  fun getTimerInfo(timerId: String) : TimerInfo? {
    var timerInfo : TimerInfo? = null
    timerDao.get(timerId)?.let { timer ->
      timerTemplateDao.get(timer.templateId)?.let { timerTemplate ->
        TimerInfo(timerTemplate = timerTemplate, timer = timer).let { it ->

          timerTemplate.soundId?.let { timerFileId ->
            it.soundFile = timerFileDao.get(timerFileId)
          }
          timerTemplate.imageId?.let { timerFileId ->
            it.imageFile = timerFileDao.get(timerFileId)
          }

          timerInfo = it
        }
      }
    }
    return timerInfo
  }

  /**
   * When timerInfo has a timer, that timer is acknowledged (status 2) and a new row is inserted
   * that copies its store, label, printing, display and message fields; the new row gets a fresh
   * id and the current operator.
   */
  fun restart(timerInfo: TimerInfo) : TimerInfo? {
    val originTimer = timerInfo.timer
    originTimer?.let {

      //acknowledge origin timer
      acknowledge(originTimer)

      //Create a new copy timer
      Timer().let { restartedTimer ->

        restartedTimer.also {
          it.id = UUID.randomUUID().toString()
          it.templateId = timerInfo.timerTemplate.id
          val cal = Calendar.getInstance()
          cal.time = Date()
          it.startDate = cal.time
          it.createdDateLong = cal.time.time
          // The new end is now plus the original's getActualDuration in seconds: starting at
          // 10:00:00 with a value of 300 gives an end of 10:05:00.
          cal.add(Calendar.SECOND, originTimer.getActualDuration())
          it.endDate = cal.time

          it.storeNumber = originTimer.storeNumber
          it.employeeName = nomeSessionManager?.sessionOperatorName
          it.internalEmployeeId = nomeSessionManager?.sessionOperatorID

          it.labelTemplateId = originTimer.labelTemplateId
          it.printingBehavior = originTimer.printingBehavior
          it.displayName = originTimer.displayName
          it.endActionMessage = originTimer.endActionMessage

          it.printLabelByDefault = originTimer.printLabelByDefault

          it.sourceId = Utilities.getSerialNumber(SubWayApplication.appContext)

        }
        // The insert must come before getTimerInfo, which reads the row back from the DAO; if that
        // read returns null, no alarm is set and restart returns null.
        timerDao.insert(restartedTimer)
        val restartedTimerInfo = getTimerInfo(restartedTimer.id)
        restartedTimerInfo?.let {
          // Passes false as the second argument, whereas restartPinned and createCustomTimer use
          // the default.
          AlarmManagerHelper.`import`(it, false)
        }
        return restartedTimerInfo
      }

    }
    // Reached only when timerInfo.timer is null; the argument is then returned unchanged and
    // nothing is written.
    return timerInfo
  }

  fun acknowledge(timerInfo: TimerInfo) = timerInfo.timer?.let { acknowledge(it) }

  /**
   * Sets status 2 and syncStatus 0, and overwrites the employee fields with the current operator;
   * unlike update(timer) it does not touch updatedDateLong.
   */
  private fun acknowledge(timer: Timer) {
    // running status 2: acknowledged
    timer.runningStatus = 2
    timer.syncStatus = 0

    updateEmployeeField(timer)
    updateTimer(timer)
  }

  fun cancel(timerInfo: TimerInfo) = timerInfo.timer?.let { cancel(it) }

  /**
   * Same as acknowledge, but with status 1 and cancelledDate stamped with the current time.
   */
  private fun cancel(timer: Timer) {
    timer.cancelledDate = Date()
    // running status 1: cancelled
    timer.runningStatus = 1
    timer.syncStatus = 0

    updateEmployeeField(timer)
    updateTimer(timer)
  }

 /**
  * Builds the timer from the template instead of an earlier timer: the duration comes from
  * pinnedTemplate.duration and nothing is acknowledged. Label, display name and end message are
  * not set on the new timer.
  */
 fun restartPinned(timerInfo: TimerInfo) {

   val pinnedTemplate = timerInfo.timerTemplate

    Timer().let { newRestartedTimer ->

      newRestartedTimer.also {
        it.id = UUID.randomUUID().toString()
        it.templateId = pinnedTemplate.id
        val cal = Calendar.getInstance()
        cal.time = Date()
        it.startDate = cal.time
        it.createdDateLong = cal.time.time
        cal.add(Calendar.SECOND, pinnedTemplate.duration)
        it.endDate = cal.time

        it.storeNumber = pinnedTemplate.storeNumber
        it.employeeName = nomeSessionManager?.sessionOperatorName
        it.internalEmployeeId = nomeSessionManager?.sessionOperatorID
        it.printLabelByDefault = pinnedTemplate.printLabelByDefault

        it.sourceId = Utilities.getSerialNumber(SubWayApplication.appContext)

      }

      timerDao.insert(newRestartedTimer)
      getTimerInfo(newRestartedTimer.id)?.let { newRestartedTimerInfo ->
        AlarmManagerHelper.`import`(newRestartedTimerInfo)
      }
    }
  }

  /**
   * Writes through updateTimer directly, so neither syncStatus nor updatedDateLong changes.
   */
  fun flipShowingRemaining(timerInfo: TimerInfo) {
    timerInfo.timer?.let {
      it.showingRemaining = !it.showingRemaining
      updateTimer(it)
    }
  }

  //region TimerTemplates
  fun create(timerTemplate: TimerTemplate) {
    // The copy carries syncStatus 0, so the caller's object keeps its old value.
    timerTemplateDao.insert(timerTemplate.copy(syncStatus = 0))
  }

  /**
   * Two modes: with isEnabled set, every template sharing the brandTemplateId is switched in one
   * DAO call and the other fields of timerTemplate are ignored; without it, the whole template is
   * saved.
   */
  fun update(timerTemplate: TimerTemplate, isEnabled: Boolean? = null) {
    if (isEnabled != null) {
      // A template with no brandTemplateId makes the isEnabled path a no-op.
      timerTemplate.brandTemplateId?.let { brandTemplateId ->
        timerTemplateDao.updateTimerTemplatesIsEnabled(
          isEnabled = isEnabled.toInt(),
          brandTemplateId = brandTemplateId,
          date = Date()
        )
      }
    } else {

      // updatedDate is set on the copy, not on the object the caller passed in.
      val template = timerTemplate.copy(syncStatus = 0).also {
        it.updatedDate = Date()
      }

      timerTemplateDao.update(template)
    }
  }

  /**
   * Writes a copy, so the caller's timerTemplate keeps isRemoved and syncStatus as they were.
   */
  fun delete(timerTemplate: TimerTemplate) {
    // Deletion is a soft delete: the row stays with isRemoved set so the removal can be synced.
    timerTemplateDao.update(timerTemplate.copy(isRemoved = true, syncStatus = 0))
  }

  //endregion

  fun create(timer: Timer) {
    // Mutates the caller's timer, so its sourceId and syncStatus are already set when insert runs.
    timer.sourceId = Utilities.getSerialNumber(SubWayApplication.appContext)
    timer.syncStatus = 0
    timerDao.insert(timer)
  }

  /**
   * With changeSyncState false the sync flag is kept, but updatedDateLong is always refreshed.
   */
  fun update(timer: Timer, changeSyncState: Boolean = true) =
    timer.let {
      if (changeSyncState) {
        it.syncStatus = 0
      }

      it.updatedDateLong = Date().time

      updateTimer(timer = timer)
    }

  /**
   * A null timer is ignored without any DAO call.
   */
  fun updateTimer(timer: Timer?) {
    timer?.let {
      timerDao.update(timer)
    }
  }

  /**
   * Only changes the object in memory; the caller must still save it, as acknowledge and cancel do
   * with updateTimer.
   */
  fun updateEmployeeField(timer: Timer?) {
    timer?.let {
      it.employeeName = nomeSessionManager?.sessionOperatorName
    }
    timer?.let {
      it.internalEmployeeId = nomeSessionManager?.sessionOperatorID
    }
  }

  /**
   * Uses the operator name passed in, not the session manager, and leaves internalEmployeeId
   * unset; the timer has notifyOnAllDevices on and label printing off.
   */
  fun createCustomTimer(timerName: String, timerEndActionMessage: String, duration: Int, sessionEmployeeName: String?) {
    val customTimerTemplate = timerTemplateDao.getCustomTimerTemplate()
    Date().also {  nowDate ->
      Timer().also { customTimer ->
        customTimer.id = UUID.randomUUID().toString()
        // With no custom template row, templateId falls back to an empty string; the alarm is set
        // only if getTimerInfo then finds both the timer and a template.
        customTimer.templateId = customTimerTemplate?.id ?: ""
        customTimer.displayName = timerName
        customTimer.endActionMessage = timerEndActionMessage
        customTimer.startDate = nowDate
        // startDate and endDate share nowDate, so the span is exactly duration seconds;
        // createdDateLong and updatedDateLong take their own Date() calls and may differ by
        // milliseconds.
        customTimer.endDate = nowDate.adding(Calendar.SECOND, duration)
        customTimer.notifyOnAllDevices = true
        customTimer.printLabelByDefault = false

        customTimer.createdDateLong = Date().time
        customTimer.updatedDateLong = Date().time
        customTimer.storeNumber = StoreManagerGoOps.currentStoreNumber(SubWayApplication.appContext) ?: ""
        customTimer.employeeName = sessionEmployeeName

        // create sets sourceId and syncStatus 0 before the insert; it has to run before
        // getTimerInfo reads the row back.
        create(timer = customTimer)
        getTimerInfo(customTimer.id)?.let { customTimerInfo ->
          AlarmManagerHelper.`import`(customTimerInfo)
        }
      }
    }
  }
}
