package com.evrizo.camerapreview;

import com.evrizo.feed.VectorSorter;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.connection.ConnectionOpener;
import com.evrizo.util.Utils;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class PreviewEngine implements Runnable {
    private String contentTypeHeader = "content-type";
    Thread worker;
    private VideoEntry[] cameras;
    private volatile VideoEntry[] activeCameras;
    private volatile boolean stopping = false;
    private HttpConnection connection;
    private InputStream stream;
    private byte[] buffer;
    private volatile int cameraIndex;

    public PreviewEngine() {
        this.cameraIndex = 0;
        this.cameras = com.evrizo.main.engine.AppState.getCameras();
        com.evrizo.main.engine.AppState.setPreviewEngine(this);
    }

    public final void setCameras(Vector cameraList) {
        this.stopping = false;
        this.cameraIndex = 0;
        VectorSorter.sortByThumbnail(cameraList, 0, cameraList.size() - 1, true);
        this.activeCameras = new VideoEntry[cameraList.size()];
        cameraList.copyInto(this.activeCameras);

        try {
            if (this.worker == null) {
                this.worker = new Thread(this);
                this.worker.start();
            }
        } catch (Exception e) {
            com.evrizo.util.Utils.logMessage("set cameras Exception" + e);
        }

    }

    public final void run() {
        try {
            com.evrizo.util.Utils.logMessage("Ehs_Cam_Preview_Engine  Start");

            while (!this.stopping) {
                try {
                    // Locate the current camera in the full list and move on to the next one without a thumbnail
                    int position = 0;

                    int slot;
                    while (true) {
                        if (position >= this.cameras.length) {
                            slot = 0;
                            break;
                        }

                        if (this.activeCameras[this.cameraIndex].equals(this.cameras[position])) {
                            int current = this.cameraIndex;
                            int next = 0;

                            while (true) {
                                if (next >= this.activeCameras.length) {
                                    next = current + 1;
                                    if (next >= this.activeCameras.length) {
                                        next = 0;
                                    }
                                    break;
                                }

                                if (this.activeCameras[next].getThumbnail() == null && next >= current) {
                                    break;
                                }

                                ++next;
                            }

                            this.cameraIndex = next;
                            slot = position;
                            break;
                        }

                        ++position;
                    }

                    if (this.connection != null) {
                        this.connection.close();
                    }

                    VideoEntry camera = this.cameras[slot];
                    String cameraId = camera.getUrl();
                    cameraId = com.evrizo.util.Utils.replaceAll(cameraId, "http://", "");
                    cameraId = com.evrizo.util.Utils.replaceAll(cameraId, "/", "_");
                    cameraId = com.evrizo.util.Utils.replaceAll(cameraId, ":", "_");
                    cameraId = com.evrizo.util.Utils.replaceAll(cameraId, "?", "_");
                    cameraId = com.evrizo.util.Utils.replaceAll(cameraId, "&", "_");

                    this.connection = (HttpConnection) ConnectionOpener.openWithTimeout("http://camera-previews.example/getpreview?cam=" + cameraId + "&w=" + com.evrizo.util.Utils.getThemeImage("tv").getWidth() + "&h=" + com.evrizo.util.Utils.getThemeImage("tv").getHeight(), -1, 20000);

                    if (this.connection != null) {
                        int responseCode = this.connection.getResponseCode();
                        com.evrizo.util.Utils.logMessage("Status " + responseCode);
                        switch (responseCode) {
                            case HttpConnection.HTTP_OK:
                                String contentType = this.connection.getHeaderField(this.contentTypeHeader);
                                if (contentType != null && contentType.equals("image/jpeg")) {
                                    this.stream = this.connection.openInputStream();

                                    int length;
                                    if ((length = (int) this.connection.getLength()) > 0) {
                                        this.buffer = new byte[length];
                                    } else {
                                        this.buffer = new byte[100000];
                                    }

                                    int expected = length == -1 ? 30000 : length;
                                    int read = 0;
                                    int offset = 0;

                                    while (!this.stopping && offset != expected && read != -1) {
                                        int chunk = expected - offset;
                                        if (chunk > 1024) {
                                            chunk = 1024;
                                        }

                                        read = this.stream.read(this.buffer, offset, chunk);
                                        if (read > 0) {
                                            offset += read;
                                        }
                                    }
                                    this.stream.close();

                                    if (!this.stopping) {
                                        Image image = Image.createImage(this.buffer, 0, this.buffer.length);
                                        com.evrizo.main.engine.AppState.setCameraImage(slot, image);
                                        this.cameras[slot].setThumbnail(image);
                                        DisplayController.updateView(2, null);
                                    }
                                }
                                break;
                            case HttpConnection.HTTP_ACCEPTED:
                                this.cameras[slot].incrementNotReadyCount();
                                if (!this.stopping && this.cameras[slot].getNotReadyCount() == 8) {
                                    com.evrizo.main.engine.AppState.setCameraImage(slot,
                                                                                    Utils.getThemeImage("no_signal"));
                                    this.cameras[slot].setThumbnail(Utils.getThemeImage("no_signal"));
                                    DisplayController.updateView(2, null);
                                }
                                break;
                            case HttpConnection.HTTP_UNAUTHORIZED:
                                this.closeConnection();
                                break;
                            case HttpConnection.HTTP_NOT_FOUND:
                                if (!this.stopping) {
                                    com.evrizo.main.engine.AppState.setCameraImage(slot,
                                                                                    Utils.getThemeImage("no_signal"));
                                    this.cameras[slot].setThumbnail(Utils.getThemeImage("no_signal"));
                                    DisplayController.updateView(2, null);
                                }
                                break;
                            default:
                                this.closeConnection();
                        }
                    }
                } catch (Exception e) {
                    // a new worker takes over after the restart's pause
                    this.scheduleRestart();
                    return;
                }

                this.pauseIfAllLoaded();
            }

            // stopped: the next setCameras starts a new worker
            this.worker = null;
            com.evrizo.util.Utils.logMessage("Ehs_Cam_Preview_Engine  Image Obtained");
        } catch (InterruptedException e) {
            this.scheduleRestart();
        }
    }

    private void scheduleRestart() {
        (new RestartThread(this)).start();
    }

    private void pauseIfAllLoaded() throws InterruptedException {
        boolean allLoaded = true;
        for (int index = 0; index < this.activeCameras.length; ++index) {
            if (this.activeCameras[index].getThumbnail() == null) {
                allLoaded = false;
                break;
            }
        }

        if (allLoaded && this.worker != null) {
            Thread.sleep(1000L);
        }

    }

    public final void closeConnection() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception e) {
        }

        this.connection = null;
    }

    public final void stop() {
        this.stopping = true;
        (new ConnectionCloser(this)).start();
    }
}
