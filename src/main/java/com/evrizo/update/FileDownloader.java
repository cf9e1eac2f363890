/*
 * Fetches each non-null URL in turn over HTTP and streams its body into the file name at the same
 * index through FileStore. The two arrays are parallel and read by index, and a null URL skips
 * that slot. After a file is written and closed, its version from AppState is saved into
 * SetupStore for slots 0 and 1. Any failure deletes the file FileStore opened last, and the loop
 * moves on to the next slot.
 */
package com.evrizo.update;

import com.evrizo.connection.ConnectionOpener;
import com.evrizo.main.engine.AppState;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Downloads the listed files into the file store
 */
public final class FileDownloader
{
    /**
     * A single 1 KB buffer, reused for every read and every file.
     */
    private byte[] buf;
    private String[] urls;
    private String[] filenames;

    public FileDownloader(String[] filenames, String[] urls)
    {
        buf = new byte[1024];
        this.filenames = filenames;
        this.urls = urls;
    }

    public final void downloadAll()
    {
        for (int k = 0; k < urls.length; k++)
        {
            if (urls[k] != null)
            {
                try
                {
                    int received = 0;
                    int length = 0;
                    int read = 0;

                    HttpConnection conn = (HttpConnection) ConnectionOpener.openWithTimeout(urls[k], -1, 15000);
                    conn.setRequestMethod(HttpConnection.GET);

                    int responseCode = conn.getResponseCode();
                    if (responseCode != HttpConnection.HTTP_OK)
                    {
                        throw new IOException("Error response code: " + responseCode);
                    }

                    InputStream in = conn.openInputStream();

                    // getLength returns -1 when the server sends no length; the loop then reads
                    // until end of stream.
                    length = (int) conn.getLength();
                    OutputStream out = FileStore.openOutput(filenames[k]);

                    while ((received != length) && (read != -1))
                    {
                        // Each read asks for the remaining bytes, capped at the buffer size. For a
                        // length of 2500 the reads request 1024, 1024 and 452, and the loop stops
                        // when received reaches 2500.
                        int partLen = length - received;

                        // With an unknown length the remaining count has no meaning, so every read
                        // asks for a full buffer.
                        if (partLen > buf.length || length < 0)
                        {
                            partLen = buf.length;
                        }

                        read = in.read(buf, 0, partLen);

                        if (read > 0)
                        {
                            Utils.logMessage("Read-" + read);
                            received = received + read;
                            out.write(buf, 0, read);
                        }
                    }

                    out.flush();
                    conn.close();
                    FileStore.closeFile();
                    // Only slots 0 and 1 record a version; other slots are written without one.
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
                    // Also reached when openOutput returned null, because the write then throws.
                    // The partial or empty file is removed.
                    FileStore.deleteFile();
                }
            }
        }
    }
}
