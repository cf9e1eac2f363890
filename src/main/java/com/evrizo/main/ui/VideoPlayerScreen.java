/*
 * Runs video playback on top of PlayerScreen and its player. Keys and taps on the on-screen
 * buttons become integer commands in dispatchCommand. These step frames, change speed, pause,
 * resume, stop or navigate away, and talk to the server through the gateway session.
 * layoutControls rebuilds the button row whenever playback switches between paused and playing, so
 * the middle button always shows the action a tap will take. paint draws the current frame or a
 * wait animation, then, with the overlay on, a progress bar, segment marks, the slider, buttons on
 * touch screens, the state icon and the timestamp.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.locale.WordTable;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.SegmentTable;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.presets.PresetLarge;
import com.evrizo.presets.PresetTen;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VideoPlayerScreen extends PlayerScreen
{
    private Vector controls;
    /**
     * Seek amount for keys 1 and 3: 15 normally, 30 after quick repeats.
     */
    private int zoomStep;
    /**
     * Millisecond time of the previous key, used to detect repeats within 600 ms.
     */
    private long timeOfLastPress;

    public VideoPlayerScreen(BoardView screen)
    {
        super(screen);
        zoomStep = 15;
        // Appends eight localized labels to the inherited items list.
        items.addElement(WordTable.lookupWord((short) 325));
        items.addElement(WordTable.lookupWord((short) 326));
        items.addElement(WordTable.lookupWord((short) 327));
        items.addElement(WordTable.lookupWord((short) 328));
        items.addElement(WordTable.lookupWord((short) 329));
        items.addElement(WordTable.lookupWord((short) 330));
        items.addElement(WordTable.lookupWord((short) 334));
        items.addElement(WordTable.lookupWord((short) 335));
    }

    public final void layoutControls(boolean paused)
    {
        // Icons are 30 pixels, or 40 on screens wider than 250.
        int iconSize = 30;
        if (AppState.getScreenWidth() > 250)
        {
            iconSize = 40;
        }

        // Each call builds a fresh list, so selection held by the old buttons is dropped.
        controls = new Vector();
        // Buttons left to right with their commands: video list 140, back 500, stop 502, play or
        // pause 513, forward 501. Each takes its focused image first and the off image second.
        controls.addElement(new ImageButton(Utils.getThemeImageScaled("videolist", iconSize, iconSize), Utils.getThemeImageScaled("videolist_off", iconSize, iconSize), (short)140));
        controls.addElement(new ImageButton(Utils.getThemeImageScaled("back", iconSize, iconSize), Utils.getThemeImageScaled("back_off", iconSize, iconSize), (short)500));
        controls.addElement(new ImageButton(Utils.getThemeImageScaled("stop", iconSize, iconSize), Utils.getThemeImageScaled("stop_off", iconSize, iconSize), (short)502));
        // When paused the middle button shows play, otherwise pause; both send 513, which
        // dispatchCommand treats as a toggle.
        if (paused)
        {
            controls.addElement(new ImageButton(Utils.getThemeImageScaled("play", iconSize, iconSize), Utils.getThemeImageScaled("play_off", iconSize, iconSize), (short)513));
        }
        else
        {
            controls.addElement(new ImageButton(Utils.getThemeImageScaled("pause", iconSize, iconSize), Utils.getThemeImageScaled("pause_off", iconSize, iconSize), (short)513));
        }
        controls.addElement(new ImageButton(Utils.getThemeImageScaled("forward", iconSize, iconSize), Utils.getThemeImageScaled("forward_off", iconSize, iconSize), (short)501));

        // Centres the row using the first button's width for all five: 30-pixel buttons on a
        // 240-pixel screen give (240 - 150) / 2 = 45.
        int controlsX = (AppState.getScreenWidth() - ((ImageButton) controls.firstElement()).getWidth() * controls.size()) / 2;
        int i = 0;

        Enumeration controlsElements = controls.elements();

        while (controlsElements.hasMoreElements())
        {
            ImageButton button = ((ImageButton) controlsElements.nextElement());
            // Steps by the scaled stop icon's width, placing the buttons side by side at 45, 75,
            // 105, 135 and 165 in the example above.
            button.setX(controlsX + i * Utils.getThemeImageScaled("stop", iconSize, iconSize).getWidth());
            button.setY(player.getControlsBottom());
            i++;
        }
    }

    /**
     * Builds a text command by type and sends it through the gateway session when one exists. Type
     * 3 carries the view mode; 4 sends four zeros, then view width, height and speed; 5 the seek
     * frame; 6 a fixed buffering and sound setup. Types 5 and 2 use a true send flag and the rest
     * false; an empty message is never sent. synchronized stops concurrent callers from
     * interleaving.
     */
    public final synchronized void sendMessage(int messageType, String targetId)
    {
        String msg = "";
        if (messageType == 3)
        {
            msg = "X " + player.getViewMode();
        }
        if (messageType == 4)
        {
            msg = "V " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(0) + " " + Utils.intToString(player.getViewWidth()) + " " + Utils.intToString(player.getViewHeight()) + " " + player.getSpeed();
        }
        if (messageType == 5)
        {
            msg = "V " + player.getSeekFrame();
        }
        if (messageType == 6)
        {
            String codec = "amr";

            // playSound is 1 when the player reports sound on, else 0; codec, buffer mode, error
            // detection and buffer size are fixed.
            msg = "C bufferMode=" + 1 + ";playSound=" + (player.isSoundOn() ? "1" : "0") + ";soundCodec=" + codec + ";errorDetect=" + 1 + ";networkBufferSize=" + 128000;
        }

        if (AppState.getGatewaySession() != null && msg.length() > 0 && messageType != 5 && messageType != 2)
        {
            AppState.getGatewaySession().send(msg, false, null);
        }

        if (AppState.getGatewaySession() != null && msg.length() > 0 && (messageType == 5 || messageType == 2))
        {
            AppState.getGatewaySession().send(msg, true, null);
        }
    }

    public final void paint(Graphics g, int screenX, int screenY)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        try
        {
            // With a frame present the wait animation is stopped and the frame is drawn from the
            // player's scroll offsets, clamped to its view size, at the board offset.
            if (frameImage != null)
            {
                stopWaitTicker();
                g.drawRegion(
                        frameImage,
                        player.getScrollX(),
                        player.getScrollY(),
                        player.clampToViewWidth(frameImage.getWidth()),
                        player.clampToViewHeight(frameImage.getHeight()),
                        0,
                        BoardView.getOffsetX(),
                        BoardView.getOffsetY(),
                        Graphics.TOP | Graphics.LEFT);

                // The selection is painted over the frame only while panning is allowed.
                if (player.isPanAllowed())
                {
                    player.paintSelection(g);
                }
            }
            else
            {
                if (placeholderImage != null)
                {
                    // No frame yet: the current wait frame is centred in the area above the bottom
                    // line.
                    g.drawRegion(
                            placeholderImage,
                            0,
                            0,
                            placeholderImage.getWidth(),
                            placeholderImage.getHeight(),
                            0,
                            (AppState.getScreenWidth() - placeholderImage.getWidth()) / 2,
                            (AppState.getScreenHeight() - AppState.getLineHeight()) / 2 - placeholderImage.getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                }

                // The label offset is half the wait frame's height, or 0 before the first frame
                // loads.
                DisplayController.drawCenteredLabel(g, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight(), 0, placeholderImage != null ? placeholderImage.getHeight() / 2 : 0);

            }

            try
            {
                if (isOverlayVisible())
                {
                    SegmentTable segments = player.getSegments();
                    int playbackPosPixels = player.indicatorX;
                    int loadedPixels = player.playedX;
                    int controlsMid = player.getControlsMid();
                    int screenWidth = AppState.getScreenWidth();
                    // Slider width in pixels.
                    int sliderSize = 4;

                    Image.createImage(100, 35);

                    // draw playback information
                    g.setColor(0xFFFFFF);
                    // The track is a 15-pixel white bar across the full width at controlsMid.
                    if(AppState.isTouchScreen()){
                        g.fillRect(0, controlsMid, screenWidth, 15);
                    }else {
                        g.fillRect(0, controlsMid, screenWidth, 15);
                    }
                    // The green part runs from the left edge to the player's playedX.
                    g.setColor(0x00ff00);
                    if(AppState.isTouchScreen()){
                        g.fillRect(0, controlsMid, loadedPixels, 15);
                    }else {
                        g.fillRect(0, controlsMid, loadedPixels, 15);
                    }

                    // Integer pixels per unit of total segment length: a 240-pixel screen over a
                    // total of 100 gives 2, leaving 40 pixels over.
                    int imagesPerInterval = screenWidth / segments.getTotalLength();
                    int accumulatedProgress = 0;

                    // Marks each segment in a 5-pixel strip inside the bar's lower edge: state 1
                    // in blue, state 2 in red. Any other state keeps the colour set last.
                    for (int k = 0; k < segments.getCount(); k++)
                    {
                        int state = segments.getState(k);

                        int len = segments.getEnd(k) - segments.getStart(k);

                        if (state == 1)
                        {
                            g.setColor(0x0000ff);
                        }
                        if (state == 2)
                        {
                            g.setColor(0xff0000);
                        }

                        // This segment's right end, from its length times the pixel rate.
                        int segmentEnd = accumulatedProgress + len * imagesPerInterval;

                        // the last segment reaches the right edge
                        if (k == segments.getCount() - 1 && segmentEnd < screenWidth)
                        {
                            segmentEnd = screenWidth;
                        }

                        if(AppState.isTouchScreen()){
                            g.fillRect(accumulatedProgress, controlsMid + 10, segmentEnd, 5);
                        }else {
                            g.fillRect(accumulatedProgress, controlsMid + 10, segmentEnd, 5);
                        }

                        // Start of the next segment.
                        accumulatedProgress += imagesPerInterval * len;

                    }
                    g.setColor(0xFFFFFF);
                    // Keeps the 4-pixel slider on screen: on a 240-pixel screen any position past
                    // 236 is drawn at 236.
                    if (playbackPosPixels > screenWidth - sliderSize)
                    {
                        playbackPosPixels = screenWidth - sliderSize;
                    }
                    if(AppState.isTouchScreen()){
                        g.fillRect(playbackPosPixels, controlsMid - 1, sliderSize, 16);
                    }else {
                        g.fillRect(playbackPosPixels, controlsMid - 1, sliderSize, 16);
                    }

                    try
                    {
                        // Buttons are drawn only on touch screens. The empty catch lets the rest
                        // of the overlay draw when controls has not been built yet.
                        if(AppState.isTouchScreen()){
                            Enumeration controlsElements = controls.elements();
                            while (controlsElements.hasMoreElements())
                            {
                                ((ImageButton) controlsElements.nextElement()).paint(g, 0, 0);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }

                    // Playback state icon in the top-left corner.
                    Image stateIcon = player.getStateIcon();
                    g.drawImage(stateIcon, 5, 5, Graphics.TOP | Graphics.LEFT);
                    int bottom = frameImage != null ? frameImage.getHeight() : 0;

                    bottom = AppState.getScreenHeight() - AppState.getLineHeight();
                    // Timestamp drawn at the controls top across the screen width.
                    DisplayController.drawNumber(g, player.getTimestamp().format(), player.getControlsTop(), AppState.getScreenWidth());
                }
                longPress = DisplayController.getCanvas().isMenuShown();


                // Open menus are painted last so they cover the overlay.
                if (firstMenuOpen && firstMenu != null)
                {
                    firstMenu.paint(g, firstMenu.getX(), firstMenu.getY());
                }

                if (secondMenuOpen && secondMenu != null)
                {
                    secondMenu.paint(g, secondMenu.getX(), secondMenu.getY());
                }

            }
            catch (Exception e)
            {}

        }
        catch (Exception e)
        {
            // Any drawing error leaves a plain black area.
            g.setColor(0x000000);
            g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight() - AppState.getLineHeight());
        }
    }

    /**
     * A key within 600 ms of the previous one doubles the seek step once. Presses at 0, 400 and
     * 800 ms seek by 15, 30 and 30; a press 700 ms after that drops back to 15.
     */
    public final void onKey(int keyCode)
    {
        long now = System.currentTimeMillis();
        if (timeOfLastPress + 600 > now)
        {
            if (zoomStep < 30)
            {
                zoomStep *= 2;
            }
        }
        else
        {
            zoomStep = 15;
        }

        timeOfLastPress = now;

        // Keys 1 and 3 seek by the step, 2 toggles play and pause, 4 and 6 go back and forward, 5
        // sets speed 2, 7 and 9 pass to the board view and run the gateway session, and 8 does
        // nothing.
        switch (keyCode)
        {
            case 1:
                player.seekBack(zoomStep);
                break;

            case 2:
                dispatchCommand(513);
                break;

            case 3:
                player.seekForward(zoomStep);
                break;

            case 4:
                dispatchCommand(500);
                break;

            case 5:
                dispatchCommand(504);
                break;

            case 6:
                dispatchCommand(501);
                break;

            case 7:
                AppState.getBoardView().handleDpad();
                AppState.getGatewaySession().execute();
                break;

            case 8:
                break;

            case 9:
                AppState.getBoardView().handleDpad();
                AppState.getGatewaySession().execute();
                break;
        }
    }

    /**
     * Runs the action for a button or key command; unlisted commands do nothing.
     */
    private void dispatchCommand(int command)
    {
        if (command == 500)
        {
            // Paused, back steps one frame. Playing, the speed moves one notch toward reverse: 4
            // becomes 2, 1 or 2 becomes -2, and -16 becomes -64. Speeds -64 and any unlisted speed
            // stay as they are.
            if (!AppState.getGatewaySession().getPolicy().isPlaying())
            {
                player.stepBack();
            }
            else
            {
                int zoomDirection = player.getSpeed();
                switch (zoomDirection)
                {
                    case -16:
                        zoomDirection = -64;
                        break;
                    case -4:
                        zoomDirection = -16;
                        break;
                    case -2:
                        zoomDirection = -4;
                        break;
                    case 1:
                        zoomDirection = -2;
                        break;
                    case 2:
                        zoomDirection = -2;
                        break;
                    case 4:
                        zoomDirection = 2;
                        break;
                    case 16:
                        zoomDirection = 4;
                        break;
                    case 64:
                        zoomDirection = 16;
                        break;
                }
                player.applySpeed(zoomDirection);
            }
        }
        // Toggle. Pausing shows the play button and a state icon and sends PresetLarge. Resuming
        // shows the pause button, sends PresetTen, reapplies the current speed and sends a type 4
        // message with view size and speed.
        if (command == 513)
        {
            if (AppState.getGatewaySession().getPolicy().isPlaying())
            {
                layoutControls(true);
                player.setStateIcon(Utils.getImage(3));
                AppState.getGatewaySession().send(new PresetLarge());
            }
            else
            {
                layoutControls(false);
                AppState.getGatewaySession().send(new PresetTen());
                player.applySpeed(player.getSpeed());
                sendMessage(4, "");
            }
        }
        // Stop rewinds the seek frame to 0, sends it as a type 5 message, then shows the paused
        // state as pausing does.
        if (command == 502)
        {
            player.setSeekFrame(0);

            sendMessage(5, "");
            player.setStateIcon(Utils.getImage(3));
            AppState.getGatewaySession().send(new PresetLarge());
            layoutControls(true);
        }
        // Sets a fixed speed of 2.
        if (command == 504)
        {
            player.applySpeed(2);
        }
        if (command == 501)
        {
            // Mirrors back. Paused steps one frame forward; playing moves one notch toward faster
            // forward: -2 becomes 2, 1 or 2 becomes 4, and 16 becomes 64. Speed 64 stays at 64.
            if (!AppState.getGatewaySession().getPolicy().isPlaying())
            {
                player.stepForward();
            }
            else
            {
                int zoomDirection = player.getSpeed();
                switch (zoomDirection)
                {
                    case -64:
                        zoomDirection = -16;
                        break;
                    case -16:
                        zoomDirection = -4;
                        break;
                    case -4:
                        zoomDirection = -2;
                        break;
                    case -2:
                        zoomDirection = +2;
                        break;
                    case 1:
                        zoomDirection = +4;
                        break;
                    case 2:
                        zoomDirection = +4;
                        break;
                    case 4:
                        zoomDirection = +16;
                        break;
                    case 16:
                        zoomDirection = +64;
                        break;
                    case 64:
                        zoomDirection = +64;
                        break;
                }

                player.applySpeed(zoomDirection);
            }
        }
        // Navigates away through the screen flow.
        if (command == 140)
        {
            AppState.getScreenFlow().navigate((byte)111);
        }
    }

    /**
     * Marks every button under the point as selected so it paints focused; if none is hit, the
     * press goes to PlayerScreen.
     */
    public final void pointerPressed(int x, int y)
    {
        boolean notHandled = true;

        if (controls != null)
        {
            Enumeration controlsElements = controls.elements();
            while (controlsElements.hasMoreElements())
            {
                ImageButton button = ((ImageButton) controlsElements.nextElement());
                if (button.containsStrictly(x, y))
                {
                    button.setSelected(true);
                    notHandled = false;
                }
            }
        }

        if (notHandled)
        {
            super.pointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y)
    {
        boolean notHandled = true;
        // Unless the first menu is open, a release between 5 above and 20 below controlsMid, both
        // ends excluded, seeks to the tapped x.
        if (!firstMenuOpen)
        {
            if (y > player.getControlsMid() - 5 && y < player.getControlsMid() + 20)
            {
                player.seekTo(x);
                notHandled = false;
            }

            if (controls != null)
            {
                Enumeration controlsElements = controls.elements();
                while (controlsElements.hasMoreElements())
                {
                    ImageButton button = ((ImageButton) controlsElements.nextElement());
                    // Every button is deselected on release, and those under the point also fire
                    // their command.
                    button.setSelected(false);
                    if (button.containsStrictly(x, y))
                    {
                        dispatchCommand(button.command);
                        notHandled = false;
                    }
                }
            }
        }

        // Anything not claimed by the seek band or a button passes to PlayerScreen.
        if (notHandled)
        {
            super.pointerReleased(x, y);
        }
    }
}
