/*
 * Runs the ratings sync and then the cams update on the calling thread, and fires a screen event
 * once both have reported finished. A task whose AppState condition fails is marked done and
 * reported at once instead of being run. onTaskFinished stores a finish time for each task kind
 * and acts only while the static running flag is set. start sets that flag, and stop or completion
 * clears it.
 */
package com.evrizo.update;

import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

/**
 * Runs the ratings sync and the cams list update
 * and reports when both have finished
 */
public final class UpdateManager
{
    private RatingSync ratingSync;
    private CamsUpdate camsUpdate;
    private boolean camsDone;
    private boolean ratingsDone;
    /**
     * Static, so it is shared by every instance and isRunning reports the latest start or stop.
     */
    private static boolean running;

    public UpdateManager()
    {
        Utils.logMessage("update constr");
        camsDone = false;
        ratingsDone = false;

        ratingSync = new RatingSync(this);
        camsUpdate = new CamsUpdate(this);
        Utils.logMessage("update constr end");
    }

    public final void start()
    {
        Utils.logMessage("Starting update");
        running = true;

        // Skipped tasks are still passed to onTaskFinished, so their finish timestamp is saved as
        // if they had run.
        if (!AppState.isSessionFresh())
        {
            ratingsDone = true;
            onTaskFinished(ratingSync);
        }

        if (!AppState.hasTimeLeft())
        {
            camsDone = true;
            onTaskFinished(camsUpdate);
        }

        if (AppState.isSessionFresh())
        {
            Utils.logMessage("Post");
            ratingSync.sync();
        }

        if (AppState.hasTimeLeft())
        {
            Utils.logMessage("Cams");
            // Cleared before the fetch; FileStore sets it to 1 on errors during the update.
            SetupStore.saveInt((short) 15, 0);
            camsUpdate.fetch();
        }
    }

    public final void onTaskFinished(UpdateTask task)
    {
        if (running)
        {
            if (task instanceof CamsUpdate)
            {
                // Seconds since the epoch, truncated to int.
                SetupStore.saveInt((short) 997, (int) (System.currentTimeMillis() / 1000));
                camsDone = true;
            }

            if (task instanceof RatingSync)
            {
                SetupStore.saveInt((short) 8, (int) (System.currentTimeMillis() / 1000));
                ratingsDone = true;
            }

            // Both operands are plain booleans, so & gives the same result as &&.
            if (camsDone & ratingsDone)
            {
                running = false;
                ScreenManager.fireSimpleEvent(this);
            }
        }
    }

    public final void stop()
    {
        // Cleared first, so the onTaskFinished calls made by the two cancel methods change nothing
        // and no event fires.
        running = false;
        ratingSync.cancel();
        camsUpdate.cancel();
    }

    public static boolean isRunning()
    {
        return running;
    }
}
