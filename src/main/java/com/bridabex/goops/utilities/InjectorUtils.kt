/*
 * Builds ViewModel factories by hand for the timer and checklist screens. Each timer factory goes
 * through getRepository, which creates a new TimerRepository from AppDatabase DAOs on every call,
 * so no two factories share a repository object. Checklist factories instead use ChecklistModule's
 * repository or repositories supplied by SubWayApplication. The two that need ChecklistModule
 * return null until the module has an instance.
 */
package com.bridabex.goops.utilities

import android.app.Application
import android.content.Context
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.database.factory.ChecklistRequiredEmployeesViewModelFactory
import com.bridabex.checklist.persistence.database.factory.EmployeeHealthViewModelFactory
import com.bridabex.checklist.persistence.database.factory.ManagerReviewsViewModelFactory
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModelFactory
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.viewmodel.factories.TimerDashboardViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimerDismissibleViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimerHistoryViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimerTemplateListViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimerTemplateViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimerViewModelFactory
import com.bridabex.goops.viewmodel.factories.TimersLiveViewModelFactory
import com.bridabex.sharedcomponents.manager.SessionManager

object InjectorUtils {

    //Subventory

    fun getRepository(context: Context): TimerRepository {
        val db = AppDatabase.getAppDatabase(context)
        val dao = db.timerDao()
        val templateDao = db.timerTemplateDao()
        val nomeLabelTemplateDao = db.nomeLabelTemplateDao()
        val timerFileDao = db.timerFileDao()
        val timerAssignedDao = db.timerAssignedItemAssocDao()
        // A SessionManager is created only when Flavor.isConnectedToPortal() is true; otherwise
        // the repository is built with null.
        var sessionManager: SessionManager? = null

        if (Flavor.isConnectedToPortal()) {
            sessionManager = SessionManager(context)
        }

        return TimerRepository(templateDao, timerFileDao, dao, nomeLabelTemplateDao, timerAssignedDao, sessionManager)
    }

    fun provideTimerDashboardViewModelFactory(context: Context  ): TimerDashboardViewModelFactory {
        val repository = getRepository(context )
        return TimerDashboardViewModelFactory(repository )
    }

    fun provideTimerViewModelFactory(context: Context, ): TimerViewModelFactory {
        val repository = getRepository(context, )
        // These association DAOs are passed beside the repository, although timerAssignedDao also
        // goes into the repository inside getRepository.
        val brandTimerNomeItemAssocDao = AppDatabase.getAppDatabase(context).brandTimerNomeItemAssocDao()
        val timerAssignedDao = AppDatabase.getAppDatabase(context).timerAssignedItemAssocDao()
        return TimerViewModelFactory(repository, brandTimerNomeItemAssocDao, timerAssignedDao)
    }

    fun provideTimerTemplateViewModelFactory(context: Context, ): TimerTemplateViewModelFactory {
        val repository = getRepository(context, )
        return TimerTemplateViewModelFactory(repository, )
    }

    fun provideTimersLiveViewModelFactory(context: Context): TimersLiveViewModelFactory {
        val repository = getRepository(context)
        return TimersLiveViewModelFactory(repository)
    }

    /**
     * Looks up the template for templateId before building the factory; when no match is found,
     * tempWithfiles?.timerTemplate hands the factory null.
     */
    fun provideTimerTemplateViewModelFactory(context: Context, templateId: String, ): TimerTemplateViewModelFactory {
        val repository = getRepository(context, )
        val tempWithfiles: TemplateWithFiles? = repository.getTemplateWithFiles(templateId )
        return TimerTemplateViewModelFactory(repository, tempWithfiles?.timerTemplate)
    }

    fun provideTimerTemplateListViewModelFactory(context: Context  ): TimerTemplateListViewModelFactory {
        val repository = getRepository(context  )
        return TimerTemplateListViewModelFactory(repository )
    }

    fun provideTimerHistoryViewModelFactory(context: Context  ): TimerHistoryViewModelFactory {
        val repository = getRepository(context  )
        return TimerHistoryViewModelFactory(repository )
    }

    fun provideTimerDismissableViewModelFactory(context: Context  ): TimerDismissibleViewModelFactory {
        val repository = getRepository(context  )
        // Unlike the other timer factories, this one also receives the context.
        return TimerDismissibleViewModelFactory(context, repository )
    }

    /**
     * Static for Java, so callers can write InjectorUtils.provideAlarmManagerHelper(context)
     * without INSTANCE.
     */
    @JvmStatic
    fun provideAlarmManagerHelper(context: Context): AlarmManagerHelper {
        val repository = getRepository(context)
        return AlarmManagerHelper(context, repository)
    }

    // Checklist

    private val singleRepository: SingleRepository? get() = ChecklistModule.instance?.repository

    fun provideChecklistViewModelFactory(): ChecklistViewModelFactory? {
        // Read once into a local, so the null check and the value passed to the factory come from
        // the same lookup; a null repository makes this return null.
        val singleRepository = singleRepository
        return singleRepository?.let {
            ChecklistViewModelFactory(it)
        }
    }

    fun provideEmployeeHealthViewModelFactory(mApplication: Application): EmployeeHealthViewModelFactory? {
        val singleRepository = singleRepository
        return singleRepository?.let {
            // Combines the employee-health repository from SubWayApplication, the checklist
            // repository from ChecklistModule and the Application.
            EmployeeHealthViewModelFactory(
                SubWayApplication.injectEmployeeHealthRepository(),
                it,
                mApplication
            )
        }
    }

    /**
     * Never returns null, because there is no ChecklistModule check here.
     */
    fun provideManagerReviewsViewModel(): ManagerReviewsViewModelFactory {
        val repository = SubWayApplication.injectManagerReviewsRepository()
        return ManagerReviewsViewModelFactory(repository)
    }

    fun provideChecklistRequiredEmployeesViewModel(): ChecklistRequiredEmployeesViewModelFactory {
        val repository = SubWayApplication.injectChecklistRequiredEmployeesRepository()
        return ChecklistRequiredEmployeesViewModelFactory(repository)
    }
}
