/*
 * Decides whether the signed-on user must be signed out for being idle, and refreshes the
 * last-active timestamp when they may stay. The store's account supplies the on/off flag, and a
 * stored last-active time is compared with the idle limit. An expired status, or a missing store
 * or account, leads to sign-out through AuthorizationService. The last-active time is written
 * after every check that does not return true.
 */
package com.bridabex.goops.subventory.services;

import android.app.Activity;
import android.content.Context;

import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.Date;

public class AutoSignOutService {
    
    /**
     * toString yields the lower-case value, which is what the status log lines print.
     */
    public enum AutoSignOutStatus {
        Unknown("unknown"),
        Disabled("disabled"),
        Expired("expired"),
        OK("ok");

        String value;
        AutoSignOutStatus(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

	/**
	 * Written by AlarmReceiver with a new UUID on every idle alarm while signed on.
	 */
	public static String autoSignOutActivityCode = null;
    
    /**
     * Returns true only when this call signed the user out for an expired or unknown status;
     * callers can use that to stop further work.
     */
    public static boolean checkAutoSignOutWithDefaultActivity(Activity act) {
        return AutoSignOutService.checkAutoSignOutWithContext(act);
    }

    private static boolean checkAutoSignOutWithContext(Activity act) {
        if (UserDefaultsHelper.getInstance(act).isSignedOn()) {
            Store store = StoreManager.currentStore(act);
            Account account = (store != null) ? store.getAccount() : null;
            if (account != null) {
                AutoSignOutStatus status = AutoSignOutService.checkAutoSignOutStatusWithAccount(act, account);
                // OK and Disabled fall through to the timestamp update below. Every other status
                // signs out and returns early, so the last-active time is not refreshed for a
                // session that just ended.
                switch (status) {
                    case OK:
                        // no op
                        break;
                    case Disabled:
                        // no op
                        break;
                    default:
                        ZYLog.logLine(
                                "Sign out user - Check autosignout",
                                AutoSignOutService.class.getSimpleName(),
                                "in checkAutoSignOutWithContext" + status.toString());
                        signOutUser(act);
                        return true;
                }
            } else {
                ZYLog.logLine(
                        "Account is  null - Check autosignout",
                        AutoSignOutService.class.getSimpleName(),
                        "in checkAutoSignOutWithContext");
                signOutUser(act);
                ZYLog.log("Signed on but no store or account.");
            }
        }
        updateLastActiveTime(act);
        return false;
    }

    private static void signOutUser(Activity act) {
        // Rechecks the signed-on flag, so a call after the user has already left does nothing.
        if (UserDefaultsHelper.getInstance(act).isSignedOn()) {
            ZYLog.logLine(
                    "Sign out user",
                    AutoSignOutService.class.getSimpleName(),
                    "in signoutuser");
            AutoSignOutService.signOutUserAndSwitchToSignInViewController(act);
        }
    }

    private static void signOutUserAndSwitchToSignInViewController(Activity act) {
        ZYLog.logLine(
                "Sign out user and switch to sign in",
                AutoSignOutService.class.getSimpleName(),
                "in signOutUserAndSwitchToSignInViewController");
        AuthorizationService auth = new AuthorizationService();
        ZYLog.logLine(
                "Sign out user and switch to sign in",
                AutoSignOutService.class.getSimpleName(),
                 "in signOutUserAndSwitchToSignInViewController");
        auth.signOut(act);
    }

    private static void updateLastActiveTime(Context ctx) {
        UserDefaultsHelper.getInstance(ctx).setLastActiveTime(ctx, new Date());
    }
    
    private static AutoSignOutStatus checkAutoSignOutStatusWithAccount(Context ctx, Account account) {
        AutoSignOutStatus status = AutoSignOutStatus.Unknown;

        // Expired when more time than the limit has passed since the stored last-active time, or
        // when no time is stored. The comparison is strict: with the 604800000 ms limit, exactly
        // one week idle is still OK, and 691200000 ms (eight days) is Expired.
        if (account.isAutoSignOutWhenIdle()) {
            Date lastActiveTime = UserDefaultsHelper.getInstance(ctx).lastActiveTime();

            if (lastActiveTime != null) {
                long interval = AutoSignOutService.autoSignOutIdlePeriodWithAccount(ctx, account);
                Date currentDate = new Date();
                long lastActiveInterval = currentDate.getTime() - lastActiveTime.getTime();
                
                if (lastActiveInterval > interval) {
                    status = AutoSignOutStatus.Expired;
                } else {
                    status = AutoSignOutStatus.OK;
                }
                ZYLog.log(String.format("AutoSignOut: status: %s, lastActiveInterval: %d",
                        status.toString(), lastActiveInterval));
            } else {
                status = AutoSignOutStatus.Expired;
                ZYLog.log("AutoSignOut: status: %s, (No last active time)", status.toString());
            }
        } else {
            status = AutoSignOutStatus.Disabled;
            ZYLog.log("AutoSignOut: disabled");
        }

        return status;
    }

    /**
     * Outside debug mode the limit is fixed at one week in milliseconds. In debug mode it is the
     * account's configured period, raised to at least 60.
     */
    private static long autoSignOutIdlePeriodWithAccount(Context ctx, Account account) {
        
        if( !SubWayApplication.isDebugMode ) {
            UserDefaultsHelper.getInstance(ctx);
            // One week in milliseconds
            return 604800000L;
        } else {
            return Math.max(account.getAutoSignOutIdlePeriod(), 60L);
        }
        
    }
}
