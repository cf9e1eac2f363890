package com.evrizo.update;

import java.util.Enumeration;
import java.util.Hashtable;

import com.evrizo.storage.UserRatingStore;

/**
 * Module possesses views and rating counters for each camera, that has been viewed
 * by user.
 * Data pulled out of here to build actual request for NET rates
 * post
 *
 */
public final class RatingTable
{
    public Hashtable entries = new Hashtable();

    /**
     * Creates an empty table
     */
    public RatingTable()
    {
    }

    /**
     * Builds the table from stored values, where views and rate are separated by a space
     */
    public RatingTable(Hashtable table)
    {
        Enumeration ent = table.keys();

        while (ent.hasMoreElements())
        {
            String key = (String) ent.nextElement();
            String value = ((String) table.get(key));

            if (value.indexOf(" ") != -1)
            {
                int views = Integer.parseInt(value.
                        substring(0, value.indexOf(" ")));
                int rate = Integer.parseInt(value.
                        substring(value.indexOf(" ") + 1, value.length()));
                int[] viewsAndRates = {views, rate};
                if (!entries.containsKey(key + ""))

                {
                    entries.put(key + "", viewsAndRates);
                }
            }
        }
    }

    /**
     * Writes every entry to the user rating store as "views rate"
     */
    public final void saveAll()
    {
        Enumeration ent = entries.keys();
        while (ent.hasMoreElements())
        {
            String key = (String) ent.nextElement();
            int[] viewsAndRates = (int[]) entries.get(key);
            UserRatingStore.save(key, viewsAndRates[0] + " " + viewsAndRates[1]);
        }
    }


    public final void incrementViews(String id)
    {
        if (!entries.containsKey(id + ""))
        {
            int[] viewsAndRates = {1, 0};
            entries.put(id + "", viewsAndRates);
        }
        else
        {
            int[] viewsAndRates = (int[]) entries.get(id + "");
            viewsAndRates[0]++;
            entries.remove(id + "");
            entries.put(id + "", viewsAndRates);
        }
    }

    public final void setRate(String id, int rate)
    {
        if (!entries.containsKey(id + ""))
        {
            int[] viewsAndRates = {0, rate};
            entries.put(id + "", viewsAndRates);
        }
        else
        {
            int[] viewsAndRates = (int[]) entries.get(id + "");
            viewsAndRates[1] = rate;
            entries.remove(id + "");
            entries.put(id + "", viewsAndRates);
        }
    }
}
