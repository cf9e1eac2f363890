/*
 * Timer task that, once it fires, reports a timeout to its engine as result code 0 and then aborts
 * the engine's request, ignoring exceptions from either call.
 */
package com.evrizo.registration;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
    TimeoutTask(RegistrationEngine registrationEngine)
    {
        engine = registrationEngine;
    }

    public final void run()
    {
        try
        {
            engine.onResult(0, "Timeout", "");
            engine.abort(false);
        }
        catch(Exception exception) { }
    }

    private final RegistrationEngine engine;
}
