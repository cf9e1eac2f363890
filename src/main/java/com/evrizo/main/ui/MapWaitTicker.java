package com.evrizo.main.ui;

import com.evrizo.util.Utils;

public final class MapWaitTicker implements Runnable
{
    private final MapScreen map;
    private String[] frameNames;
    private int index;
    private Thread thread;
    boolean stopped;

    public MapWaitTicker(MapScreen map)
    {
        this.map = map;
        frameNames = new String[]{"please_wait_1", "please_wait_2", "please_wait_3", "please_wait_4", "please_wait_5", "please_wait_6", "please_wait_7"};
        index = 0;
        thread = new Thread(this);
        thread.start();
    }

    public final void run()
    {
        while (!stopped)
        {
            map.waitImage = Utils.getThemeImage(frameNames[index]);
            index++;
            if (index >= frameNames.length)
            {
                index = 0;
            }
            map.refreshMapImage();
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
