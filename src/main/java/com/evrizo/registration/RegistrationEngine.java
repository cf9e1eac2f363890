/*
 * Drives one registration or activation exchange and keeps its outcome in SetupStore. start
 * schedules a TimeoutTask and builds a RegistrationRequest whose worker thread calls back
 * onResult, register or validateTrialCode; the timeout calls onResult and then abort. Each reports
 * through reportStatus, which forwards only an engine's first status to ScreenManager, so
 * whichever answer or timeout comes first is shown. Slot 3 holds the registration key, slot 6 the
 * registration time in seconds, and slots 4 and 5 numbers that register resets to zero.
 */
package com.evrizo.registration;

import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import java.util.Timer;

public final class RegistrationEngine
{

    /**
     * Not expired while no key is stored; otherwise expired when slot 4 exceeds 15 or the time in
     * slot 6 is 600000 seconds or more away from now in either direction; any error reading the
     * store counts as expired.
     */
    public static boolean isExpired()
    {
        try
        {
            if(SetupStore.get( (short) 3 ).length() == 0)
                return false;
            else if(SetupStore.getInt( (short) 4 ) > 15)
                return true;
            else if(Utils.absValue(SetupStore.getInt( (short) 6 ) - (int)(System.currentTimeMillis() / 1000L)) < 600000)
                return false;
            else
                return true;
        }
        catch(Exception exception)
        {
            return true;
        }
    }

    public static boolean isNotRegistered()
    {
        return SetupStore.get( (short) 3 ).length() <= 0;
    }

    /**
     * Maps the result code to a word id, code 4 choosing by whether a registration code was given,
     * and reports it as status 13; unlisted codes use word 265 with the code filled in by
     * Utils.replaceDollarOne.
     */
    public final synchronized void onResult(int errorCode, String message, String details )
    {
        try
        {
            int wordId;
            switch(errorCode)
            {
                default:
                    wordId = 265;
                    break;

                case 0: // '\0'
                    wordId = 244;
                    break;

                case 4: // '\004'
                    if (regCode.equals( "" ) )
                    {
                        wordId = 279;
                    } else
                    {
                        wordId = 276;
                    }

                    break;

                case 11: // '\013'
                    wordId = 272;
                    break;

                case 2: // '\002'
                    wordId = 270;
                    break;

                case 30: // '\036'
                    wordId = 274;
                    break;
            }

            String text = WordTable.lookupWord( (short) wordId );
            if(wordId == 265)
                text = Utils.replaceDollarOne(text, 1, Utils.intToString(errorCode));

            reportStatus((short)13, text);

            new StringBuffer().append("SAREngine: ").append(errorCode).append(" ").append(message).append(" ").append(details).toString();

            // Only an activation run touches the stored key: a nonzero code, or slot 5 already at
            // 10 or more, clears it, otherwise slot 5 goes up by one; since TimeoutTask reports
            // code 0, a timeout also increments slot 5.
            if (!activated)
                return;

            if (errorCode != 0 || SetupStore.getInt( (short) 5 ) >= 10) {
                SetupStore.save( (short) 3 , "");
                return;
            }
            else
            {
                SetupStore.increment((short) 5);
                return;
            }
        }
        catch(Exception exception) { }
    }

    public final void register(String digest, String regKey)
    {
        try
        {
            new StringBuffer().append("SAREngine: reg. ").append(regKey).toString();
            // The stored key and the current time in seconds are what isExpired later checks.
            SetupStore.save( (short) 3 , regKey);
            SetupStore.saveInt( (short) 4 , 0);
            SetupStore.saveInt( (short) 5 , 0);
            SetupStore.saveInt( (short) 6 , (int)(System.currentTimeMillis() / 1000L));
            reportStatus( (short) 247, WordTable.lookupWord( (short) 266) );
        }
        catch(Exception exception) { }
    }

    // Only the first status of a run is reported
    private void reportStatus(short code, String text)
    {
        if(errorReported)
            return;
        errorReported = true;
        ScreenManager.fireEvent(this, Utils.intToString(code), text);
    }

    /**
     * Code the request was sent with; onResult uses it to pick the message for error code 4.
     */
    private String regCode;
    /**
     * True for an activation run, which sends the stored code from slot 2, times out after 20
     * seconds instead of 60, and may clear or count the stored key.
     */
    private boolean activated;
    private boolean errorReported = false;
    private RegistrationRequest client;

    public final void start( boolean activate, String code )
    {
        try {
            Timer timer = new Timer();
            timer.schedule(new TimeoutTask( this ), activate ? 20000L : 60000L);
            activated = activate;
            if (activate) {
                code = SetupStore.get((short) 2);
            }

            regCode = code;
            client = new RegistrationRequest();
            String encodedPlatform = Utils.urlEncode(Utils.removeCharsSafe(SystemInfo.getPlatform(), ""));
            String encodedImei = Utils.urlEncode(SystemInfo.getImei());
            String encodedRegCode = Utils.urlEncode(code);
            String encodedVersion = Utils.urlEncode("2.9.06");
            // The values are URL-encoded first; enqueue builds the query and queues it for the
            // worker thread the RegistrationRequest constructor already started.
            client.enqueue("1","", encodedPlatform, encodedImei, encodedRegCode,
                    encodedVersion);
            client.setListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * client is set in start, so start must have run before abort.
     */
    public final void abort(boolean flag) {
        client.stop();
        new StringBuffer().append("SAREngine aborting, ").append("timeout").toString();
    }

    public final void validateTrialCode(String code)
    {
        try
        {
            new StringBuffer().append("SAREngine: trial ").append(code).toString();
            String table = "JanFebMarAprMayJunJulAugSepOctNovDec";
            // A 10-character code has characters 3 and 4 read as a month number and becomes
            // characters 0 to 1, a space, the three-letter month name, a space and the characters
            // from index 6, e.g. "06" gives table index 15 and "Jun"; other codes are shown
            // unchanged.
            if(code.length() == 10)
            {
                int index;
                if ((index = ((Utils.parseIntOrDefault(code.substring(3, 5)) - 1) * 3)) >= 0 && index < table.length() - 3) {
                    code = new StringBuffer().append(code.substring(0, 2)).append(" ").append(table.substring(index, index + 3)).append(" ").append(code.substring(6)).toString();
                }
            }

            reportStatus((short) 236, Utils.replaceDollarOne(WordTable.lookupWord( (short) 226), 1, code));
        }
        catch(Exception exception)
        {
        }
    }
}
