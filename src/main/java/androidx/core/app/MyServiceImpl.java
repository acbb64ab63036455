/*
 * Overrides work dequeuing so that a SecurityException raised while fetching the next work item is
 * logged and answered with null.
 */
package androidx.core.app;

import com.bridabex.goops.subventory.utilities.ZYLog;

public abstract class MyServiceImpl extends JobIntentService {
    @Override
    JobIntentService.GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            ZYLog.log("SecurityException occurred. %s", e.getMessage());
            return null;
        }
    }
}
