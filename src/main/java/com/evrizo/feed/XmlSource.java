/*
 * Opens an XML list as an InputStream, plus a reader over it, and chooses the source from the
 * resource path. A path containing "models" gets type 1 and one containing "pubcams" gets type 2;
 * these go through openStream, and any other path is read as a class resource. openStream can read
 * the cameras list from a file under a folder taken from SetupStore. On each failure it falls back
 * to the class resource of the same path.
 */
package com.evrizo.feed;

import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class XmlSource
{
    private InputStreamReader reader;
    private static FileConnection fileConnection;
    private String resourcePath;
    // 1 = models list, 2 = public cameras list
    private int fileType;
    private InputStream stream;
    private static String FILE_PREFIX;
    
    public XmlSource(final String resourcePath) {
        this.resourcePath = "";
        this.fileType = 0;
        this.resourcePath = resourcePath;
        try {
            // The fileType == 0 checks let the first match win, so a path containing both words
            // gets type 1.
            if (this.resourcePath.indexOf("models") != -1 && this.fileType == 0) {
                this.fileType = 1;
            }
            if (this.resourcePath.indexOf("pubcams") != -1 && this.fileType == 0) {
                this.fileType = 2;
            }
            this.stream = null;
            if (this.fileType == 1 || this.fileType == 2) {
                this.stream = this.openStream(this.fileType);
            }
            else {
                this.stream = this.getClass().getResourceAsStream(this.resourcePath);
            }
            this.reader = new InputStreamReader(this.stream);
        }
        catch (Exception ex) {
            try {
                this.stream = this.getClass().getResourceAsStream(this.resourcePath);
                this.reader = new InputStreamReader(this.stream);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    /**
     * Forces type 2 and opens only the class resource; no reader is created, so getReader returns
     * null for objects made this way.
     */
    public XmlSource(final String resourcePath, final int n) {
        this.resourcePath = "";
        this.fileType = 0;
        this.fileType = 2;
        this.resourcePath = resourcePath;
        this.stream = this.getClass().getResourceAsStream(this.resourcePath);
    }
    
    // The public cameras list is read from the configured folder unless setting 15 is 1
    private InputStream openStream(final int type) {
        final String fileName = (type == 2) ? "pubcams.xml" : "models.xml";
        try {
            if (SetupStore.getInt((short)15) != 1 && type == 2) {
                // Setting 14 is joined to the file name with no separator added, so it must carry
                // its own trailing slash for the name to land inside that folder.
                final String url = new StringBuffer().append(XmlSource.FILE_PREFIX).append(SetupStore.get((short)14)).append(fileName).toString();
                final FileConnection connection = (FileConnection)Connector.open(url, Connector.READ);
                final InputStream in = connection.openInputStream();
                connection.close();
                return in;
            }
            return this.getClass().getResourceAsStream(this.resourcePath);
        }
        catch (Exception ex) {
            Utils.logMessage("Exception in XML lib");
            return this.getClass().getResourceAsStream(this.resourcePath);
        }
    }
    
    /**
     * The body is empty, so calls to it have no effect.
     */
    public static void touch() {
    }
    
    public final InputStreamReader getReader() {
        return this.reader;
    }
    
    public final InputStream getStream() {
        return this.stream;
    }
    
    static {
        XmlSource.fileConnection = null;
        XmlSource.FILE_PREFIX = "file://localhost/";
    }
}
