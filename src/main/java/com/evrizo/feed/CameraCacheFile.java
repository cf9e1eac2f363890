package com.evrizo.feed;

import com.evrizo.storage.SetupStore;
import com.evrizo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class CameraCacheFile {

    /**
     * Stays null until open succeeds, so a write before that fails inside its try and turns the
     * file off.
     */
    private static OutputStream outputStream;
    private static FileConnection connection = null;
    private static String baseUrl = "file://localhost/";

    public static void open() {
        if (SetupStore.getInt((short) 15) != 1) {
            String url = baseUrl + SetupStore.get((short) 14) + "binary" + ".txt";
            try {
                // READ_WRITE is needed because this connection both creates the file and opens its
                // output stream.
                connection = (FileConnection) Connector.open(url, Connector.READ_WRITE);
                if (!connection.exists()) {
                    // create needs the folder to exist, so a missing folder is made first.
                    FileConnection folder = (FileConnection) Connector.open(baseUrl + SetupStore.get((short) 14));
                    if (!folder.exists()) folder.mkdir();
                    connection.create();
                    connection.setWritable(true);
                    outputStream = connection.openOutputStream();
                } else {
                    connection.setWritable(true);
                    outputStream = connection.openOutputStream();
                }
            } catch (IOException exc) {
                Utils.logMessage("" + exc);
            } catch (SecurityException exc) {
                // Without file permission, 1 is stored in setup value 15 and later calls skip the
                // file.
                SetupStore.saveInt((short) 15, 1);
            }
        }
    }

    public static void write(String line) {
        if (SetupStore.getInt((short) 15) != 1) {
            try {
                // Each line ends in CRLF, and flushing after every line keeps the file current
                // without waiting for close.
                line = line + "\r\n";
                outputStream.write(line.getBytes());
                outputStream.flush();
            } catch (Exception exc) {
                // Any failure, including a null stream after a failed open, turns further file use
                // off through setup value 15.
                SetupStore.saveInt((short) 15, 1);
            }
        }
    }

    public static void close() {
        try {
            // Each is checked on its own, since open can set the connection and then fail before
            // the stream exists.
            if (outputStream != null) outputStream.close();
            if (connection != null) connection.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static InputStream openInputStream() throws IOException {
        try {
            if (connection != null) {
                return connection.openInputStream();
            } else {
                // Without a connection from open, exists or delete there is nothing to read from.
                throw new IOException();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    public static boolean exists() {
        if (SetupStore.getInt((short) 15) != 1) {
            String url = baseUrl + SetupStore.get((short) 14) + "binary" + ".txt";
            try {
                // Replaces the shared connection, so a following openInputStream reads through
                // this one.
                connection = (FileConnection) Connector.open(url);
                if (connection.exists()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception exc) {
            }
        }
        // Reached when setup value 15 holds 1 or opening the connection fails.
        return false;
    }

    public static void delete() {
        // Unlike the other methods this ignores setup value 15, and a missing file or any failure
        // is silently ignored.
        String url = baseUrl + SetupStore.get((short) 14) + "binary" + ".txt";
        try {
            connection = (FileConnection) Connector.open(url);
            if (connection.exists()) {
                connection.delete();
                connection.close();
            }
        } catch (Exception exc) {
        }
    }

}
