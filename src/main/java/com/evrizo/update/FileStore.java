/*
 * Finds a file system root and opens output files under a fixed subdirectory of it, keeping the
 * most recent file connection in static state. openOutput calls findRoot on every use, which
 * stores the chosen directory under setup key 14, and then builds the file URL from that stored
 * value. closeFile and deleteFile act on whichever file openOutput opened last, so each open
 * should be followed by one close or delete. Errors are recorded by setting setup key 15 to 1.
 */
package com.evrizo.update;

import com.evrizo.feed.CameraCacheFile;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileStore
{
    /**
     * At most four roots are kept; any further roots reported by the registry are ignored.
     */
    private static String[] roots = new String[4];
    private static int found;
    private static FileConnection currentFile = null;
    private static String rootUrl = "file://localhost/";

    public static String findRoot()
    {
        try
        {
            Enumeration rootEnum = FileSystemRegistry.listRoots();
            String rootsText = "";
            String dir = System.getProperty("user.dir");
            rootsText += dir;

            found = 0;

            // The last root read is the one chosen: for roots "a/" and "b/" the stored directory
            // becomes "b/ispycams/".
            while (rootEnum.hasMoreElements() && found < roots.length)
            {
                String root = (String) rootEnum.nextElement();
                roots[found] = root;
                found++;
                rootsText += "#" + found + "=" + root + "\r\n";
            }

            Utils.logMessage("****************Roots-" + rootsText);
        }
        catch (SecurityException e)
        {
            SetupStore.saveInt((short) 15, 1);
        }

        // With no roots, nothing is stored and null is returned, so key 14 keeps whatever it held
        // before.
        if (found == 0)
        {
            return null;
        }

        SetupStore.save((short) 14, roots[found - 1] + "ispycams/");

        return roots[found - 1];
    }

    public static OutputStream openOutput(String name)
    {
        findRoot();

        // Writing any name that contains pubcams first deletes the camera cache file.
        if (name.indexOf("pubcams") != -1)
        {
            CameraCacheFile.delete();
        }

        String url = rootUrl + SetupStore.get((short) 14) + name;
        OutputStream out = null;

        try
        {
            currentFile = (FileConnection) Connector.open(url);

            // The parent directory is created only when the file itself is missing.
            if (!currentFile.exists())
            {
                FileConnection fc = (FileConnection) Connector.open(rootUrl + SetupStore.get((short) 14));

                if (!fc.exists())
                {
                    fc.mkdir();
                }

                currentFile.create();
                out = currentFile.openOutputStream();
            }
            else
            {
                out = currentFile.openOutputStream();
            }
        }
        catch (Exception e)
        {
                // openOutput then returns null, so callers see the error only through that null
                // and key 15.
                SetupStore.saveInt((short) 15, 1);
        }

        return out;
    }

    public static void closeFile()
    {
        try
        {
            currentFile.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteFile()
    {
        try
        {
            currentFile.delete();
            currentFile.close();
        }
        catch (Exception e)
        {
        }
    }
}
