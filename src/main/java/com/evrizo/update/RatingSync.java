/*
 * Sends the locally counted camera views and rates to a server, then replaces the local table with
 * the server's rating list. sync POSTs an XML body when the table has entries and otherwise makes
 * a plain GET. On a 200 reply it clears both the stored and the in-memory ratings and feeds the
 * reply to XmlReader, whose callbacks save each camera element through AppState. The end of the
 * pubcams element, an exception in sync, or cancel each close the streams and report to
 * UpdateManager. aborted makes callbacks after cancel do nothing.
 */
package com.evrizo.update;

import com.evrizo.connection.ConnectionOpener;
import com.evrizo.feed.ParserListener;
import com.evrizo.feed.XmlReader;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.storage.UserRatingStore;
import com.evrizo.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * Cams ratings synchronization task
 */
public final class RatingSync implements UpdateTask, ParserListener
{

    private HttpConnection connection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private InputStreamReader reader;
    private XmlReader parser = null;
    private UpdateManager manager;
    /**
     * Passed as the last argument of each saved rating. It grows across every camera element since
     * construction and is not reset by sync.
     */
    private int ratingCount;
    private boolean aborted;

    public RatingSync(UpdateManager manager)
    {
        Utils.logMessage("Reiting constr");
        ratingCount = 0;
        aborted = false;
        this.manager = manager;
    }

    /**
     * Starts a sync at once without a manager, so the manager field stays null.
     */
    public RatingSync()
    {
        Utils.logMessage("Reiting constr");
        ratingCount = 0;
        sync();
    }

    public final void sync()
    {
        try
        {
            Utils.logMessage("Post Start");
            RatingTable ratings = AppState.getRatings();

            String data;

            if (ratings.entries.isEmpty())
            {
                data = "";
            }
            else
            {
                // For entry id 12 with views 3 and rate 4, the loop appends a camera element with
                // id="12" views="3" rate="4". Each line ends with a bare carriage return.
                String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r<pubcams>\r<ratings>\r";
                Enumeration e = ratings.entries.keys();

                while (e.hasMoreElements())
                {
                    String id = (String) e.nextElement();
                    int[] viewsAndRate = (int[]) ratings.entries.get(id);
                    xmlData += ("<camera id=\"" + id + "\" views=\"" + viewsAndRate[0] + "\" rate=\"" + viewsAndRate[1] + "" + "\" />\r");
                }

                xmlData += "</ratings>\r</pubcams>\r";
                Utils.logMessage("Request=" + xmlData);
                data = xmlData;
            }

            if (!data.equals(""))
            {
                Utils.logMessage("Post to server");

                // Content-Length is the byte count of the default-charset encoding, not the
                // character count.
                byte[] requestBody = data.getBytes();

                connection = (HttpConnection) ConnectionOpener.openWithTimeout("http://www.camfeed.example/pubcams_rating/",
                        -1, 20000);
                connection.setRequestMethod(HttpConnection.POST);

                connection.setRequestProperty("Content-Length", "" + requestBody.length);

                outputStream = connection.openOutputStream();
                outputStream.write(requestBody);
            }
            else
            {
                Utils.logMessage("Get from server");
                connection = (HttpConnection) ConnectionOpener.openWithTimeout("http://www.camfeed.example/pubcams_rating/",
                        -1, 20000);
                connection.setRequestMethod(HttpConnection.GET);
            }

            // Asking for the response code sends the request, after any body has been written.
            int responseCode = connection.getResponseCode();

            if (responseCode != HttpConnection.HTTP_OK)
            {
                throw new Exception("Error response code: " + responseCode);
            }
            Utils.logMessage("HTTP OK");
            // Local ratings are dropped only after a 200 reply, so a failed request keeps them for
            // the next sync. The server's list then refills them through onElementStart.
            UserRatingStore.deleteStore();
            ratings.entries.clear();
            inputStream = connection.openInputStream();
            reader = new InputStreamReader(inputStream);
            parser = new XmlReader(this);
            parser.parse(reader);

            Utils.logMessage("HTTP PARSE");
        }
        catch (Exception e)
        {
            WordTable.lookupWord((short) 401);
            // Reports the task as finished even after a failure, so UpdateManager does not wait on
            // it.
            closeConnections();
            manager.onTaskFinished(this);
        }
    }

    private void closeConnections()
    {
        try
        {
            if (inputStream != null)
            {
                inputStream.close();
            }
            if (outputStream != null)
            {
                outputStream.close();
            }
        }
        catch (Exception ignored)
        {
        }
        try
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    public final void onText(String text)
    {
    }

    public final void onElementEnd(String name)
    {
        if (!aborted)
        {
            if ("pubcams".equals(name))
            {
                Utils.logMessage("Update end.");
                // Runs only after every camera element in the reply has been saved.
                AppState.restoreRatings();
                closeConnections();
                manager.onTaskFinished(this);
            }
        }
    }

    public final void onElementStart(String name, Hashtable attributes)
    {
        if (!aborted)
        {
            if ("pubcams".equals(name))
            {
                Utils.logMessage("Update start...");
            }

            if ("ratings".equals(name))
            {
            }

            if ("camera".equals(name))
            {
                // Attribute values are passed as they arrive; a missing attribute gives null from
                // the Hashtable.
                AppState.saveRating(attributes.get("id"),
                        attributes.get("views"), attributes.get("rate"),
                        ratingCount + "");
                ratingCount++;
            }
        }
    }

    public final void cancel()
    {
        // aborted is set before the parser stops so no callback acts afterwards, then the manager
        // is told the task has finished.
        aborted = true;
        if (parser != null)
        {
            parser.stop();
        }
        closeConnections();
        manager.onTaskFinished(this);
    }
}
