package com.evrizo.main.ui;

import com.evrizo.util.Utils;

public final class ScreenWaitTicker implements Runnable
{
    private final PlayerScreen screen;
    private String[] messages;
    private int index;
    private Thread thread;
    boolean stopped;

    public ScreenWaitTicker(PlayerScreen screen)
    {
        this.screen = screen;
        messages = new String[]{"please_wait_1", "please_wait_2", "please_wait_3", "please_wait_4", "please_wait_5", "please_wait_6", "please_wait_7"};
        index = 0;
        thread = new Thread(this);
        thread.start();
    }

    public final void run()
    {
        while (!stopped)
        {
            screen.placeholderImage = Utils.getThemeImage(messages[index]);
            index++;
            if (index >= messages.length)
            {
                index = 0;
            }
            screen.refreshFrame();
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
