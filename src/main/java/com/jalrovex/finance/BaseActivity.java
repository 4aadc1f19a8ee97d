/*
 * Base activity that keeps a static list of live activities, so callers can finish all of them or
 * all but MainActivity, and that applies pending transition animations once per instance. Each
 * activity joins the list in onCreate and leaves it in onDestroy, and every pause and resume is
 * reported to analytics. onStop and onResume share a lock flag: leaving the foreground records the
 * time and clears the flag, and the next resume outside IntroActivity may then show the lock
 * screen.
 */
package com.jalrovex.finance;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppState;
import com.jalrovex.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity
{
    /**
     * Live activities in creation order; pushActivity and popActivity keep each one listed at most
     * once.
     */
    private static LinkedList<Activity> activityStack = new LinkedList();
    // cleared by closeAll() while activities are still open, set again once the stack runs empty
    private static boolean exitPending = true;
    /**
     * Animation ids waiting for the next activity created; onCreate copies them into that instance
     * and then zeroes all four.
     */
    private static int pendingEnterAnim = 0;
    private static int pendingExitAnim = 0;
    private static int pendingFinishEnterAnim = 0;
    private static int pendingFinishExitAnim = 0;
    private static int resumedCount = 0;
    /**
     * Each pair is applied only once, the enter pair in onAttachedToWindow and the finish pair in
     * finish(), and is zeroed afterwards.
     */
    private int enterAnim;
    private int exitAnim;
    private int finishEnterAnim;
    private int finishExitAnim;
    /**
     * Set only when onStop finds the app out of the foreground; because it is per instance, a new
     * activity holds 0 and always passes the 60-second test.
     */
    private long lastStopTime = 0L;
    /**
     * True from onStop until the next onStart; handlers read it through isActivityStopped to drop
     * late messages.
     */
    private boolean stopped = false;

    /**
     * finish() only requests destruction and removal happens later in onDestroy, so this loop
     * never alters the list it walks.
     */
    public static synchronized void finishAllExceptMain()
    {
        Iterator iterator = activityStack.iterator();
        while (iterator.hasNext())
        {
            Activity activity = (Activity)iterator.next();
            if (!(activity instanceof MainActivity))
                activity.finish();
        }
    }

    public static synchronized void closeAll()
    {
        if (!activityStack.isEmpty())
            exitPending = false;
        Iterator iterator = activityStack.iterator();
        while (iterator.hasNext())
            ((Activity)iterator.next()).finish();
    }

    // true when this app's process is the foreground process
    private boolean isAppInForeground()
    {
        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then the app counts as not in the
        // foreground.
        if (processes != null)
        {
            Iterator iterator = processes.iterator();
            while (iterator.hasNext())
            {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
                // The process name must equal the package name and its importance must be
                // foreground.
                if ((info.processName.equals(packageName)) && (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
                    return true;
            }
        }
        return false;
    }

    private static void resetPendingAnimations()
    {
        pendingEnterAnim = 0;
        pendingExitAnim = 0;
        pendingFinishEnterAnim = 0;
        pendingFinishExitAnim = 0;
    }

    protected static void finishAll()
    {
        for (int index = 0; index < activityStack.size(); index++)
            ((Activity)activityStack.get(index)).finish();
    }

    private static synchronized void popActivity(Activity activity)
    {
        activityStack.remove(activity);
        if (activityStack.isEmpty())
        {
            if (exitPending)
            {
                activity.getApplicationContext();
                return;
            }
            exitPending = true;
        }
    }

    private static synchronized void pushActivity(Activity activity)
    {
        // Removing first keeps a single entry and moves a re-pushed activity to the end.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public final boolean isActivityStopped()
    {
        return this.stopped;
    }

    @Override
    public void finish()
    {
        super.finish();
        // The finish transition has to follow super.finish() to apply to this close, and zeroing
        // it stops a second finish() from reusing it.
        if ((this.finishEnterAnim != 0) || (this.finishExitAnim != 0))
        {
            overridePendingTransition(this.finishEnterAnim, this.finishExitAnim);
            this.finishEnterAnim = 0;
            this.finishExitAnim = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // swallow a long press on the menu key
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.isLongPress()))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if ((this.enterAnim != 0) || (this.exitAnim != 0))
        {
            overridePendingTransition(this.enterAnim, this.exitAnim);
            this.enterAnim = 0;
            this.exitAnim = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pushActivity(this);
        // A pair is copied only if either half is nonzero, and the reset always follows so no
        // later activity inherits it.
        if ((pendingEnterAnim != 0) || (pendingExitAnim != 0))
        {
            this.enterAnim = pendingEnterAnim;
            this.exitAnim = pendingExitAnim;
        }
        if ((pendingFinishEnterAnim != 0) || (pendingFinishExitAnim != 0))
        {
            this.finishEnterAnim = pendingFinishEnterAnim;
            this.finishExitAnim = pendingFinishExitAnim;
        }
        resetPendingAnimations();
    }

    @Override
    protected void onDestroy()
    {
        popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        resumedCount = -1 + resumedCount;
        getComponentName().getClassName().replace(getPackageName(), "");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        resumedCount = 1 + resumedCount;
        String className = getComponentName().getClassName();
        // lockChecked is set before the test, so the test runs once per return to the foreground;
        // onStop clears it when the app leaves.
        if ((!IntroActivity.class.getName().equals(className)) && (!AppState.lockChecked))
        {
            AppState.lockChecked = true;
            AppConfig.init(this);
            String lockPassword = AppConfig.getLockPassword();
            // Example: resuming 30 s after lastStopTime gives 30000, so no lock screen; resuming
            // after 90 s gives 90000 > 60000, so LockPwdActivity starts in a new task with
            // LOCK_TYPE 0.
            if ((!TextUtils.isEmpty(lockPassword)) && (AppUtils.isLockEnabled(this, lockPassword)) && (System.currentTimeMillis() - this.lastStopTime > 60000L))
            {
                Intent intent = new Intent(this, LockPwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("LOCK_TYPE", 0);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        this.stopped = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        this.stopped = true;
        // Only a stop that leaves the app out of the foreground records the time and re-arms the
        // lock check; moving between the app's own screens does neither.
        if (!isAppInForeground())
        {
            this.lastStopTime = System.currentTimeMillis();
            AppState.lockChecked = false;
        }
    }

    protected final void showToast(String message)
    {
        // Empty or null messages are ignored.
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
