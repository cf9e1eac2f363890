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
import javax.microedition.io.InputConnection;

/**
 * Cams list update task
 */
public final class CamsUpdate implements UpdateTask, ParserListener
{
    private String baseUrl = "http://www.camfeed.example";
    private String errorMessage = "";

    private HttpConnection connection = null;
    private InputStream inputStream = null;
    private InputStreamReader reader;

    private String[] names =
    {
        "models.xml", "pubcams.xml", ""
    };

    private String[] files = new String[3];
    private String[] version = new String[3];

    private XmlReader parser = null;
    private boolean stopPage;
    private boolean versionPage;
    private boolean pathPage;
    private int updateFile;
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
            if (stopPage)
            {
                stopPage = false;
            }

            if (versionPage)
            {
                version[updateFile] = text;
                versionPage = false;
            }

            if (pathPage)
            {
                files[updateFile] = baseUrl + text;
                pathPage = false;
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
                String popisVersion = Utils.getFileVersion(1);

                if (!version[0].equals(modelsVersion) || !version[1].equals(popisVersion))
                {
                    errorMessage = Utils.replaceDollarOne(WordTable.lookupWord((short) 403), 1, "");
                }
                else
                {
                    files[0] = null;
                    files[1] = null;

                    version[0] = null;
                    version[1] = null;
                }

                if (errorMessage.length() == 0)
                {
                    errorMessage = WordTable.lookupWord((short) 402) + " " + "2.9.06";
                }
                else
                {
                    // status text naming the files that will be updated
                    String template = WordTable.lookupWord((short) 403);
                    String items = "";

                    if (version[0] != null)
                    {
                        items += WordTable.lookupWord((short) 406);
                    }

                    if (version[1] != null && version[0] != null)
                    {
                        items += " " + WordTable.lookupWord((short) 408) + " " + WordTable.lookupWord((short) 407);
                    }

                    if (version[1] != null && version[0] == null)
                    {
                        items += WordTable.lookupWord((short) 407);
                    }

                    errorMessage = Utils.replaceDollarOne(template, 1, items);
                }

                AppState.setArgs(version);
                downloader = new FileDownloader(names, files);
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
                if (attrs.get("name").equals(names[0]))
                {
                    updateFile = 0;
                }

                if (attrs.get("name").equals(names[1]))
                {
                    updateFile = 1;
                }

                stopPage = true;
            }

            if ("version".equals(tag))
            {
                versionPage = true;
            }

            if ("url".equals(tag))
            {
                pathPage = true;
            }
        }
    }

    /**
     * This method is blocking and network based
     */
    public final void fetch()
    {
        try
        {
            connection = (HttpConnection) Connector.open("http://www.camfeed.example/updates/updates.xml");
            connection.setRequestMethod(HttpConnection.GET);

            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK)
            {
                throw new IOException("Error response code: " + responseCode);
            }

            inputStream = ((InputConnection) connection).openInputStream();
            reader = new InputStreamReader(inputStream);
            parser = new XmlReader(this);
            parser.parse(reader);
        }
        catch (Exception e)
        {
            errorMessage = WordTable.lookupWord((short) 401);
            cancel();
        }
    }

    public final void cancel()
    {
        aborted = true;
        if (parser != null)
        {
            parser.stop();
        }

        closeConnections();
        manager.onTaskFinished(this);
    }
}
