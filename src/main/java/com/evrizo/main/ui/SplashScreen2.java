package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.ui.graphics.ScreenManager;
import com.evrizo.util.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen2 extends BaseComponent implements NavigationListener, Layoutable, KeyHandler
{
    private Image splashImage            = null;
    /* string to display */
    private static String displayString;
    
    /* coordinates of splash image */
    private int xSpl;
    private int ySpl;
    
    /* coordinates of version name to write */
    private int x1;
    private int y1;
    
    /* coordinates of display string (waiting string) */
    private int xSt;
    private int ySt;
    
    private static boolean hasUpdate = false;
    private static  boolean trialExpired = false;
    private static boolean connectionFailed = false;
    
    public SplashScreen2(byte regime)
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
            if (com.evrizo.main.screen.ScreenManager.getLastType() == -1)
            {
                displayString = "Initializing, please wait...";
            }
            else
            {
                displayString = WordTable.lookupWord((short) 192);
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
    
    public SplashScreen2()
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
            if (com.evrizo.main.screen.ScreenManager.getLastType() == -1)
            {
                displayString = "Initializing, please wait...";
            }
            else
            {
                displayString = WordTable.lookupWord((short) 192);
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
    
    private Font versionFont = null;
    private Font copyrightFont = null;
    private Font statusFont = null;
    
    
    private void recountDrawParameters(Graphics g)
    {
    	if ((AppState.getScreenHeight() - splashImage.getHeight()) / 2 >
    		cancelMiddleImage.getHeight() + versionFont.getHeight() + copyrightFont.getHeight())
    	{
    		x1 = 5;
    		y1 = 5;
    		xSt = (AppState.getScreenWidth() - statusFont.stringWidth(displayString)) / 2;
    		
    		siteX = (AppState.getScreenWidth() - copyrightFont.stringWidth(siteUrl)) / 2;
    		copyrightX = (AppState.getScreenWidth() - copyrightFont.stringWidth(copyrightText)) / 2;
    		
            
    		if (cancelShown && !connectionFailed && (SplashScreen2.hasUpdate || SplashScreen2.trialExpired))
            {
    			ySt = AppState.getScreenHeight() - cancelMiddleImage.getHeight() - statusFont.getHeight();
            }
    		else 
            {
    			ySt = AppState.getScreenHeight() - statusFont.getHeight();            	
            }
    		
    		
    		int beginSplashBlockY = ySt - splashImage.getHeight() - copyrightFont.getHeight() * 2 - 10;
    		ySpl = beginSplashBlockY / 2;
    		
    		copyrightY = ySpl + splashImage.getHeight();
    		siteY = copyrightY + copyrightFont.getHeight(); 

    		xSpl = (AppState.getScreenWidth() - splashImage.getWidth()) / 2;
    	}
    	else 
    	{
    		x1 = 5;
    		y1 = 5;
    		xSt = (AppState.getScreenWidth() - statusFont.stringWidth(displayString)) / 2;
    		
    		siteX = (AppState.getScreenWidth() - copyrightFont.stringWidth(siteUrl)) / 2;
    		copyrightX = (AppState.getScreenWidth() - copyrightFont.stringWidth(copyrightText)) / 2;
    		
    		if (cancelShown && !connectionFailed && (SplashScreen2.hasUpdate || SplashScreen2.trialExpired))
            {
    			ySt = AppState.getScreenHeight() - cancelMiddleImage.getHeight() - statusFont.getHeight();
            }
    		else 
            {
    			ySt = AppState.getScreenHeight() - statusFont.getHeight();            	
            }
    		
    		
    		int beginSplashBlockY = ySt - splashImage.getHeight() - copyrightFont.getHeight() * 2 - 10;
    		ySpl = beginSplashBlockY / 2;
    		
    		copyrightY = ySpl + splashImage.getHeight();
    		siteY = copyrightY + copyrightFont.getHeight(); 

    		xSpl = (AppState.getScreenWidth() - splashImage.getWidth()) / 2;
    	}
    	
    	if (ySpl < 0) ySpl = 0;
    }

    public final void paint(Graphics g, int x, int y)
    {
        try
        {
        	recountDrawParameters(g);
        	
        	g.setColor(0xfde51a);
        	g.fillRect(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight()); 

            g.setColor(0x0);
            if (splashImage != null)
            {
                g.drawImage(splashImage, xSpl, ySpl, 0);
                
                splashImage.getHeight();
            }
            
            g.setFont(versionFont);
            g.drawString("Ver. 2.9.06", x1, y1, 0);

            g.setFont(copyrightFont);
            g.drawString(copyrightText, copyrightX, copyrightY, 0);
            g.drawString(siteUrl, siteX, siteY, 0);
            
            g.setFont(statusFont);
            g.drawString(displayString, xSt, ySt, 0);
            
            if (cancelShown && !connectionFailed && (SplashScreen2.hasUpdate || SplashScreen2.trialExpired))
            {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, AppState.isTouchScreen() ? Font.SIZE_LARGE : Font.SIZE_MEDIUM));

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
	    		
	    		for (int i = 0; i < cancelButtonWidth; i++)
		    		g.drawImage(cancelMiddleImage,
		    					cancelButtonX + i,
		    				    AppState.getScreenHeight() - cancelMiddleImage.getHeight(),
		    				    0);

				g.setColor(0x0);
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
    
    private static Image cancelRightImage = Utils.getThemeImage("cancel_03");
    private static Image cancelLeftImage  =  Utils.getThemeImage("cancel_01"); 
    private static Image cancelMiddleImage  =  Utils.getThemeImage("cancel_02");
    
    private int cancelButtonX;
    private int cancelButtonY;
    private int cancelButtonWidth;
    
    private static boolean cancelShown = false;
    public static void enableCancel()
    {
    	cancelShown = true;
    	
    	if (!connectionFailed && !hasUpdate && !trialExpired)
        {
            ScreenManager.updateView(2, null);
            com.evrizo.main.screen.ScreenManager.fireSimpleEvent(AppState.getSplashScreen());
            displayString = WordTable.lookupWord((short) 192);
        }
    	else 
        {
    		if (connectionFailed)
            {
                displayString = WordTable.lookupWord((short) 232) + "..";
                ScreenManager.updateView(2, null);
                com.evrizo.main.screen.ScreenManager.fireSimpleEvent(AppState.getSplashScreen());
            }

    		if (!connectionFailed && hasUpdate)
            {
                displayString = WordTable.lookupWord((short) 405);
                ScreenManager.updateView(2, null);
                com.evrizo.main.screen.ScreenManager.fireSimpleEvent(AppState.getSplashScreen());
            }

    		if (!connectionFailed && trialExpired && !hasUpdate)
            {
                displayString = WordTable.lookupWord((short) 404);
                ScreenManager.updateView(2, null);
                com.evrizo.main.screen.ScreenManager.fireSimpleEvent(AppState.getSplashScreen());
            }
        }
        
        // let the screen manager know about the change
        ScreenManager.updateView(2, null);
    };
    
    public final void scrollLeft()
    {
    }
    
    public final void scrollDown()
    {
    }
    
    public final void pointerPressed(int x, int y)
    {
    	if (cancelShown && !connectionFailed)
        {
            ScreenManager.updateView(2, null);
            com.evrizo.main.screen.ScreenManager.fireEvent(AppState.getSplashScreen(), "cancel", "");
        }
    }
    
    public final void scrollUp()
    {
    }
    
    public final void scrollBy(int width, int height, int offsetX, int offsetY)
    {
    }
    
    public final void stopScrolling()
    {
    	if (cancelShown && !connectionFailed)
        {
            ScreenManager.updateView(2, null);
            com.evrizo.main.screen.ScreenManager.fireEvent(AppState.getSplashScreen(), "cancel", "");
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
    	if (cancelShown && !connectionFailed)
        {
            ScreenManager.updateView(2, null);
            com.evrizo.main.screen.ScreenManager.fireEvent(AppState.getSplashScreen(), "cancel", "");
        }
    }
}
