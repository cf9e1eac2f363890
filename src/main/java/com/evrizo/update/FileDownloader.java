package com.evrizo.update;

import com.evrizo.connection.ConnectionOpener;
import com.evrizo.main.engine.AppState;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * Downloads the listed files into the file store
 */
public final class FileDownloader
{
    private byte[] buf;
    private String[] files;
    private String[] filenames;

    public FileDownloader(String[] filenames, String[] files)
    {
        buf = new byte[1024];
        this.filenames = filenames;
        this.files = files;
    }

    public final void downloadAll()
    {
        for (int k = 0; k < files.length; k++)
        {
            if (files[k] != null)
            {
                try
                {
                    int amount = 0;
                    int length = 0;
                    int total = 0;

                    HttpConnection conn = (HttpConnection) ConnectionOpener.openWithTimeout(files[k], -1, 15000);
                    conn.setRequestMethod(HttpConnection.GET);

                    int responseCode = conn.getResponseCode();
                    if (responseCode != HttpConnection.HTTP_OK)
                    {
                        throw new IOException("Error response code: " + responseCode);
                    }

                    InputStream in = ((InputConnection) conn).openInputStream();

                    length = (int) ((ContentConnection) conn).getLength();
                    OutputStream out = FileStore.openOutput(filenames[k]);

                    while ((amount != length) && (total != -1))
                    {
                        int partLen = length - amount;

                        if (partLen > buf.length || length < 0)
                        {
                            partLen = buf.length;
                        }

                        total = in.read(buf, 0, partLen);

                        if (total > 0)
                        {
                            Utils.logMessage("Read-" + total);
                            amount = amount + total;
                            out.write(buf, 0, total);
                        }
                    }

                    out.flush();
                    conn.close();
                    FileStore.closeFile();
                    switch (k)
                    {
                        case 0:
                            SetupStore.save((short) 998, AppState.getFileVersion(k));
                            break;
                        case 1:
                            SetupStore.save((short) 999, AppState.getFileVersion(k));
                            break;
                        default:
                            break;
                    }
                    System.gc();
                }
                catch (Exception e)
                {
                    FileStore.deleteFile();
                }
            }
        }
    }
}
