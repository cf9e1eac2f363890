/*
 * Checks a remote XML update manifest against the locally recorded versions of two data files, and
 * downloads the listed files when the versions differ. fetch makes a blocking HTTP GET and passes
 * the body to XmlReader, which calls back onElementStart, onText and onElementEnd on this object.
 * The start callbacks choose a file slot and set flags, and the text callback stores a version or
 * URL into that slot. When the updates element ends, the code compares versions, builds the status
 * text, runs FileDownloader and reports to UpdateManager. cancel sets aborted, which makes every
 * later callback do nothing, and it also reports to the manager.
 */
package com.evrizo.update;

import com.evrizo.feed.ParserListener;
import com.evrizo.feed.XmlReader;
import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Cams list update task
 */
public final class CamsUpdate implements UpdateTask, ParserListener
{
    /**
     * Prefixed to every URL text found in the manifest, so the manifest holds paths relative to
     * this base.
     */
    private String baseUrl = "http://www.camfeed.example";
    private String statusMessage = "";

    private HttpConnection connection = null;
    private InputStream inputStream = null;
    private InputStreamReader reader;

    /**
     * Slot names for the manifest entries. Index 0 and 1 are matched against the file element's
     * name attribute. The empty third slot is never matched, so urls[2] stays null and
     * FileDownloader skips it.
     */
    private String[] fileNames =
    {
        "models.xml", "pubcams.xml", ""
    };

    /**
     * Parallel to fileNames, and filled by onText for the slot chosen in onElementStart.
     */
    private String[] urls = new String[3];
    private String[] versions = new String[3];

    private XmlReader parser = null;
    /**
     * Each flag is set by a start tag and cleared by the next text callback, so only the first
     * text after a version or url tag is stored.
     */
    private boolean inFile;
    private boolean inVersion;
    private boolean inUrl;
    /**
     * Keeps its previous value when a file element's name matches neither slot, so that element's
     * version and URL overwrite the last matched slot.
     */
    private int fileIndex;
    private UpdateManager manager;
    private boolean aborted;
    private FileDownloader downloader;

    public CamsUpdate(UpdateManager manager)
    {
        Utils.logMessage("Cams constr");
        aborted = false;
        this.manager = manager;
        Utils.logMessage("Cams constr end");
    }

    private void closeConnections()
    {
        try
        {
            if (inputStream != null)
            {
                inputStream.close();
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
        if (!aborted)
        {
            if (inFile)
            {
                inFile = false;
            }

            if (inVersion)
            {
                versions[fileIndex] = text;
                inVersion = false;
            }

            if (inUrl)
            {
                // For text "/models.xml" the stored URL is baseUrl followed by "/models.xml".
                urls[fileIndex] = baseUrl + text;
                inUrl = false;
            }
        }
    }

    public final void onElementEnd(String tag)
    {
        if (!aborted)
        {
            if ("updates".equals(tag))
            {
                String modelsVersion = Utils.getFileVersion(0);
                String pubcamsVersion = Utils.getFileVersion(1);

                // If either stored version differs, both slots keep their URL and version, so both
                // files are downloaded. Only when both match are the slots cleared, and then
                // nothing is fetched.
                if (!versions[0].equals(modelsVersion) || !versions[1].equals(pubcamsVersion))
                {
                    // Makes statusMessage non-empty so the branch below builds the file list; the
                    // value is replaced there.
                    statusMessage = Utils.replaceDollarOne(WordTable.lookupWord((short) 403), 1, "");
                }
                else
                {
                    urls[0] = null;
                    urls[1] = null;

                    versions[0] = null;
                    versions[1] = null;
                }

                // Still empty only when both versions matched.
                if (statusMessage.length() == 0)
                {
                    statusMessage = WordTable.lookupWord((short) 402) + " " + "2.9.06";
                }
                else
                {
                    // status text naming the files that will be updated
                    String template = WordTable.lookupWord((short) 403);
                    String items = "";

                    // Builds the list from the non-null versions. Both slots give word 406, word
                    // 408, word 407; only slot 1 gives word 407; only slot 0 gives word 406.
                    if (versions[0] != null)
                    {
                        items += WordTable.lookupWord((short) 406);
                    }

                    if (versions[1] != null && versions[0] != null)
                    {
                        items += " " + WordTable.lookupWord((short) 408) + " " + WordTable.lookupWord((short) 407);
                    }

                    if (versions[1] != null && versions[0] == null)
                    {
                        items += WordTable.lookupWord((short) 407);
                    }

                    statusMessage = Utils.replaceDollarOne(template, 1, items);
                }

                // The download runs synchronously inside this parser callback, so fetch does not
                // return until every listed file has been fetched. The versions go to AppState
                // first because FileDownloader reads them back from there as each file finishes.
                AppState.setFileVersions(versions);
                downloader = new FileDownloader(fileNames, urls);
                downloader.downloadAll();

                Utils.logMessage("Update end.");
                closeConnections();
                manager.onTaskFinished(this);
            }
        }
    }

    public final void onElementStart(String tag, Hashtable attrs)
    {
        if (!aborted)
        {
            if ("product".equals(tag))
            {

            }

            if ("file".equals(tag))
            {
                if (attrs.get("name").equals(fileNames[0]))
                {
                    fileIndex = 0;
                }

                if (attrs.get("name").equals(fileNames[1]))
                {
                    fileIndex = 1;
                }

                inFile = true;
            }

            if ("version".equals(tag))
            {
                inVersion = true;
            }

            if ("url".equals(tag))
            {
                inUrl = true;
            }
        }
    }

    /**
     * This method is blocking and network based
     */
    public final void fetch()
    {
        // Any failure, including a non-200 status or a parse exception, sets the word 401 status
        // and goes through cancel, which reports the task as finished to the manager.
        try
        {
            connection = (HttpConnection) Connector.open("http://www.camfeed.example/updates/updates.xml");
            connection.setRequestMethod(HttpConnection.GET);

            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK)
            {
                throw new IOException("Error response code: " + responseCode);
            }

            inputStream = connection.openInputStream();
            reader = new InputStreamReader(inputStream);
            parser = new XmlReader(this);
            parser.parse(reader);
        }
        catch (Exception e)
        {
            statusMessage = WordTable.lookupWord((short) 401);
            cancel();
        }
    }

    public final void cancel()
    {
        // Set first so that callbacks from a parser that is still running are ignored.
        aborted = true;
        if (parser != null)
        {
            parser.stop();
        }

        closeConnections();
        manager.onTaskFinished(this);
    }
}
