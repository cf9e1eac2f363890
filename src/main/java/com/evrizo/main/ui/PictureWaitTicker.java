/*
 * Animates the wait indicator of a PictureScreen on a thread the constructor starts. Every 200 ms
 * it puts the next of seven theme frames into the screen's waitImage and calls refreshPicture,
 * which also tries again to load the picture. It runs until stopWaitAnimation sets stopped.
 */
package com.evrizo.main.ui;

import com.evrizo.util.Utils;

public final class PictureWaitTicker implements Runnable
{
    private final PictureScreen screen;
    private String[] frameNames;
    private int index;
    private Thread thread;
    boolean stopped;

    public PictureWaitTicker(PictureScreen screen)
    {
        this.screen = screen;
        frameNames = new String[]{"please_wait_1", "please_wait_2", "please_wait_3", "please_wait_4", "please_wait_5", "please_wait_6", "please_wait_7"};
        index = 0;
        thread = new Thread(this);
        thread.start();
    }

    public final void run()
    {
        while (!stopped)
        {
            screen.waitImage = Utils.getThemeImage(frameNames[index]);
            index++;
            if (index >= frameNames.length)
            {
                // After the seventh frame the index returns to 0.
                index = 0;
            }
            screen.refreshPicture();
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
