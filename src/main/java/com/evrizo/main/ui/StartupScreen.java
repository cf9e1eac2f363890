package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.graphics.DisplayController;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartupScreen extends BaseComponent implements NavigationListener, Layoutable, KeyHandler
{
    private Image splashImage            = null;
    /* string to display */
    private static String statusText;
    
    /* coordinates of splash image */
    private int splashX;
    private int splashY;
    
    /* coordinates of version name to write */
    private int versionX;
    private int versionY;
    
    /* coordinates of display string (waiting string) */
    private int statusX;
    private int statusY;
    
    /**
     * Static flags read by paint, enableCancel and the input handlers; one constructor takes them
     * from AppState and the other clears them.
     */
    private static boolean hasUpdate = false;
    private static  boolean trialExpired = false;
    private static boolean connectionFailed = false;
    
    /**
     * Takes the three flags from AppState, then picks the status text and loads the fonts and
     * splash image in the same way as the no-argument constructor.
     */
    public StartupScreen(byte regime)
    {

        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight());
        setX(0);
        setY(0);
    	
    	hasUpdate = AppState.isSessionFresh();
        trialExpired = AppState.hasTimeLeft(); 
        connectionFailed = AppState.checkConnection();
        
        try
        {
            // A last screen type of -1 gets a fixed English start-up message; any other value gets
            // a localized string from the word table.
            if (ScreenManager.getLastType() == -1)
            {
                statusText = "Initializing, please wait...";
            }
            else
            {
                statusText = WordTable.lookupWord((short) 192);
            }
            // If a font or the image fails to load, the exception is swallowed and the field stays
            // null, and paint's own catch then ends drawing early.
            try
            {
                versionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                copyrightFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                statusFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                splashImage = Utils.getThemeImage("splash");
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Builds the screen with all three flags cleared, so no Cancel button is drawn and
     * enableCancel takes its default path.
     */
    public StartupScreen()
    {

        setWidth(AppState.getScreenWidth());
        setHeight(AppState.getScreenHeight());
        setX(0);
        setY(0);
    	
    	hasUpdate = false;
        trialExpired = false; 
        connectionFailed = false;
        
        try
        {
            if (ScreenManager.getLastType() == -1)
            {
                statusText = "Initializing, please wait...";
            }
            else
            {
                statusText = WordTable.lookupWord((short) 192);
            }
            try
            {
                versionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                copyrightFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                statusFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                splashImage = Utils.getThemeImage("splash");
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Field initializers run before either constructor body, so these nulls never overwrite the
     * fonts loaded there.
     */
    private Font versionFont = null;
    private Font copyrightFont = null;
    private Font statusFont = null;
    
    
    private void recountDrawParameters(Graphics g)
    {
    	// Either branch of this test gives the same positions.
    	if ((AppState.getScreenHeight() - splashImage.getHeight()) / 2 >
    		cancelMiddleImage.getHeight() + versionFont.getHeight() + copyrightFont.getHeight())
    	{
    		versionX = 5;
    		versionY = 5;
    		statusX = (AppState.getScreenWidth() - statusFont.stringWidth(statusText)) / 2;
    		
    		siteX = (AppState.getScreenWidth() - copyrightFont.stringWidth(siteUrl)) / 2;
    		copyrightX = (AppState.getScreenWidth() - copyrightFont.stringWidth(copyrightText)) / 2;
    		
            
    		// When the Cancel button will be drawn, the status line moves up by the button's
    		// height so it sits just above it.
    		if (cancelShown && !connectionFailed && (StartupScreen.hasUpdate || StartupScreen.trialExpired))
            {
    			statusY = AppState.getScreenHeight() - cancelMiddleImage.getHeight() - statusFont.getHeight();
            }
    		else 
            {
    			statusY = AppState.getScreenHeight() - statusFont.getHeight();            	
            }
    		
    		
    		// The block of image, two text lines and a 10-pixel gap is centred in the space above
    		// the status line, e.g. status at 300, image 200 high and 12-pixel text give (300 -
    		// 200 - 24 - 10) / 2 = 33.
    		int beginSplashBlockY = statusY - splashImage.getHeight() - copyrightFont.getHeight() * 2 - 10;
    		splashY = beginSplashBlockY / 2;
    		
    		copyrightY = splashY + splashImage.getHeight();
    		siteY = copyrightY + copyrightFont.getHeight(); 

    		splashX = (AppState.getScreenWidth() - splashImage.getWidth()) / 2;
    	}
    	else 
    	{
    		versionX = 5;
    		versionY = 5;
    		statusX = (AppState.getScreenWidth() - statusFont.stringWidth(statusText)) / 2;
    		
    		siteX = (AppState.getScreenWidth() - copyrightFont.stringWidth(siteUrl)) / 2;
    		copyrightX = (AppState.getScreenWidth() - copyrightFont.stringWidth(copyrightText)) / 2;
    		
    		if (cancelShown && !connectionFailed && (StartupScreen.hasUpdate || StartupScreen.trialExpired))
            {
    			statusY = AppState.getScreenHeight() - cancelMiddleImage.getHeight() - statusFont.getHeight();
            }
    		else 
            {
    			statusY = AppState.getScreenHeight() - statusFont.getHeight();            	
            }
    		
    		
    		int beginSplashBlockY = statusY - splashImage.getHeight() - copyrightFont.getHeight() * 2 - 10;
    		splashY = beginSplashBlockY / 2;
    		
    		copyrightY = splashY + splashImage.getHeight();
    		siteY = copyrightY + copyrightFont.getHeight(); 

    		splashX = (AppState.getScreenWidth() - splashImage.getWidth()) / 2;
    	}
    	
    	// A screen too short for the block would give a negative top, so the image is held at 0.
    	if (splashY < 0) splashY = 0;
    }

    public final void paint(Graphics g, int x, int y)
    {
        try
        {
        	// Positions depend on the current status text and flags, so they are recomputed on
        	// every paint.
        	recountDrawParameters(g);
        	
        	g.setColor(0xfde51a);
        	g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight()); 

            g.setColor(0x0);
            if (splashImage != null)
            {
                g.drawImage(splashImage, splashX, splashY, 0);
                
                splashImage.getHeight();
            }
            
            g.setFont(versionFont);
            g.drawString("Ver. 2.9.06", versionX, versionY, 0);

            g.setFont(copyrightFont);
            g.drawString(copyrightText, copyrightX, copyrightY, 0);
            g.drawString(siteUrl, siteX, siteY, 0);
            
            g.setFont(statusFont);
            g.drawString(statusText, statusX, statusY, 0);
            
            // Same condition as the status line offset, so the button and the raised status line
            // appear together.
            if (cancelShown && !connectionFailed && (StartupScreen.hasUpdate || StartupScreen.trialExpired))
            {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, AppState.isTouchScreen() ? Font.SIZE_LARGE : Font.SIZE_MEDIUM));

	            // The button is the word's width plus 10 pixels, centred on the screen, with the
	            // left and right cap images drawn outside that width.
	            cancelButtonWidth = g.getFont().stringWidth("Cancel") + 10;
	            cancelButtonX = (AppState.getScreenWidth() - cancelButtonWidth) / 2; 
	    		cancelButtonY = AppState.getScreenHeight() - cancelLeftImage.getHeight();
	    		
	    		g.drawImage(cancelLeftImage,
	    				    cancelButtonX - cancelLeftImage.getWidth(),
	    				    cancelButtonY,
	    				    0);

	    		g.drawImage(cancelRightImage,
	    				    cancelButtonX + cancelButtonWidth,
	    				    AppState.getScreenHeight() - cancelRightImage.getHeight(),
	    				    0);
	    		
	    		// Draws the middle image once per pixel of width to stretch it across the button.
	    		for (int i = 0; i < cancelButtonWidth; i++)
		    		g.drawImage(cancelMiddleImage,
		    					cancelButtonX + i,
		    				    AppState.getScreenHeight() - cancelMiddleImage.getHeight(),
		    				    0);

				g.setColor(0x0);
	    		// The text starts 5 pixels in and is centred vertically on the middle image.
	    		g.drawString("Cancel",
	    					 cancelButtonX + 5,
	    					 AppState.getScreenHeight() - cancelMiddleImage.getHeight() + (cancelMiddleImage.getHeight() - g.getFont().getHeight()) / 2,
	    					 0);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Static images loaded when the class is initialized and shared by all instances;
     * recountDrawParameters reads the middle image's height even when no button is shown.
     */
    private static Image cancelRightImage = Utils.getThemeImage("cancel_03");
    private static Image cancelLeftImage  =  Utils.getThemeImage("cancel_01"); 
    private static Image cancelMiddleImage  =  Utils.getThemeImage("cancel_02");
    
    private int cancelButtonX;
    private int cancelButtonY;
    private int cancelButtonWidth;
    
    /**
     * Set by enableCancel and cleared nowhere in this class; together with the connection flag it
     * decides whether input fires a cancel event.
     */
    private static boolean cancelShown = false;
    /**
     * With no flag set, the screen is refreshed and fired as a simple event before the status text
     * changes; otherwise each matching case sets its own message and fires. A connection failure
     * takes priority, since the update and trial messages apply only when it is false, and an
     * update wins over the trial case. A final redraw request follows in every case.
     */
    public static void enableCancel()
    {
    	cancelShown = true;
    	
    	if (!connectionFailed && !hasUpdate && !trialExpired)
        {
            DisplayController.updateView(2, null);
            ScreenManager.fireSimpleEvent(AppState.getStartupScreen());
            statusText = WordTable.lookupWord((short) 192);
        }
    	else 
        {
    		if (connectionFailed)
            {
                statusText = WordTable.lookupWord((short) 232) + "..";
                DisplayController.updateView(2, null);
                ScreenManager.fireSimpleEvent(AppState.getStartupScreen());
            }

    		if (!connectionFailed && hasUpdate)
            {
                statusText = WordTable.lookupWord((short) 405);
                DisplayController.updateView(2, null);
                ScreenManager.fireSimpleEvent(AppState.getStartupScreen());
            }

    		if (!connectionFailed && trialExpired && !hasUpdate)
            {
                statusText = WordTable.lookupWord((short) 404);
                DisplayController.updateView(2, null);
                ScreenManager.fireSimpleEvent(AppState.getStartupScreen());
            }
        }
        
        // let the display controller know about the change
        DisplayController.updateView(2, null);
    };
    
    public final void scrollLeft()
    {
    }
    
    public final void scrollDown()
    {
    }
    
    public final void pointerPressed(int x, int y)
    {
    	// Once cancel is enabled, any tap fires a cancel event unless the connection flag is set;
    	// the tap position is not checked against the button.
    	if (cancelShown && !connectionFailed)
        {
            DisplayController.updateView(2, null);
            ScreenManager.fireEvent(AppState.getStartupScreen(), "cancel", "");
        }
    }
    
    public final void scrollUp()
    {
    }
    
    public final void scrollBy(int x, int y, int dx, int dy)
    {
    }
    
    public final void stopScrolling()
    {
    	// Same cancel rule as a tap.
    	if (cancelShown && !connectionFailed)
        {
            DisplayController.updateView(2, null);
            ScreenManager.fireEvent(AppState.getStartupScreen(), "cancel", "");
        }
    }
    
    public final void pointerReleased(int x, int y)
    {
    }
    
    public final void scrollRight()
    {
    }
    
    public final Layoutable asComponent()
    {
        return this;
    }

    private int siteX;
	private String siteUrl = "www.app.example";
	private int copyrightX;
	private String copyrightText = "© 2010 Example Corp";
	private int siteY;
	private int copyrightY;

    public final void onKey(int key)
    {
    	// Any key, whatever its code, triggers the same cancel.
    	if (cancelShown && !connectionFailed)
        {
            DisplayController.updateView(2, null);
            ScreenManager.fireEvent(AppState.getStartupScreen(), "cancel", "");
        }
    }
}
