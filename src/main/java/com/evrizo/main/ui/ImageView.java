/*
 * Shows a thumbnail-sized image for a VideoEntry camera, drawing a frame plus a default image,
 * placeholder and loading text until a rendered image arrives. When SystemEngine is stopped, the
 * constructor starts a new stream: it picks and scales a default image, marks the engine running,
 * registers the camera in DisplayState and AppState, and creates a PhotoView and ImageStreamThread
 * from a header table. Otherwise it reattaches to the existing PhotoView. reloadImage pulls the
 * latest screen image from the PhotoView and asks DisplayController to redraw; paint then shows
 * that image and stops the loading ticker.
 */
package com.evrizo.main.ui;

import com.evrizo.locale.WordTable;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.screen.DisplayState;
import com.evrizo.main.screen.ScreenManager;
import com.evrizo.main.ui.graphics.ImageTools;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.util.Utils;
import com.evrizo.main.ui.graphics.DisplayController;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the image of a VideoEntry, with a default image and a
 * loading text until the renderer delivers one.
 */
public final class ImageView extends BaseComponent implements NavigationListener, Layoutable {
    
    // latest image delivered by the renderer
    private Image loadedImage;
    
    // image displayed while this VideoEntry is loading
    protected Image placeholderImage;
    /**
     * Used only while no image has loaded: the entry's thumbnail, or the theme image "tv" when the
     * entry has none.
     */
    private Image defaultImage;
    
    private VideoEntry camera;
    private int normalColor = 0xFFFFFF;
    private int focusColor  = 0xFFF380;
    
    /**
     * Starts unfocused; setSelected switches it between the two colors above.
     */
    private int borderColor = normalColor;
    
    /**
     * Its stopped flag is set once an image is drawn, on a tap, or when attaching to a stream that
     * is already running.
     */
    private LoadingTicker loadingTicker;
    
    public ImageView(VideoEntry entry){
        
        setWidth(AppState.getThumbnailWidth());
        setHeight(AppState.getThumbnailHeight());
        
        camera = entry;
        loadingTicker = new LoadingTicker(this);
        
        if(SystemEngine.isStopped()){
            
            defaultImage = entry.thumbnail;
            if(defaultImage == null)
                defaultImage = Utils.getThemeImage("tv");
            
            // Only a width mismatch triggers scaling, and the image is scaled to both thumbnail
            // dimensions.
            if (defaultImage != null && defaultImage.getWidth() != AppState.getThumbnailWidth())
                defaultImage = ImageTools.scaleRowwise(defaultImage,AppState.getThumbnailWidth(),AppState.getThumbnailHeight());
            
            // Marks the engine as running, so a later ImageView reattaches instead of starting a
            // second stream.
            SystemEngine.setStopped(false);
            SystemEngine.setPublicCamera(true);
            
            DisplayState.setCamera(camera);
            AppState.setSelectedCamera(camera);
            AppState.countSelectedCameraView();
            
            // The camera URL and its refresh interval in milliseconds go into the headers handed
            // both to AppState and to the stream thread.
            Hashtable headers = new Hashtable();
            headers.put("URLS",camera.url);
            headers.put("refip", String.valueOf(camera.getRefreshMillis()));
            
            AppState.setCameraParams(headers);
            AppState.setPhotoView(new PhotoView());
            AppState.setImageStream(new ImageStreamThread(headers, AppState.getPhotoView()));
            AppState.getPhotoView().attachHost(this);
        } else {
            stopLoadingTicker();
            AppState.getPhotoView().reattachHost(this);
        }
    }
    
    /**
     * Width and height also write the shared thumbnail size in AppState, which paint uses for the
     * frame, so resizing one view changes the frame size read by every user of that value.
     */
    public final void setWidth(int w){
        AppState.setThumbnailWidth(w);
        super.setWidth(w);
    }
    
    public final void setHeight(int h){
        AppState.setThumbnailHeight(h);
        super.setHeight(h);
    }
    
    public final void paint(Graphics g, int x, int y) {
        final int oldColor = g.getColor();
        
        g.setColor(0xFFFFFF);
        // The white backing is 2 pixels larger on each side than the thumbnail; with view width
        // 100 and thumbnail width 96 it starts at x and spans 100 pixels.
        g.fillRoundRect(x+ (getWidth() - AppState.getThumbnailWidth()) / 2 - 2, y + (getHeight() - AppState.getThumbnailHeight()) / 2 - 2,AppState.getThumbnailWidth() + 4,AppState.getThumbnailHeight() + 4, 8,8);
        
        if(loadedImage != null){
            stopLoadingTicker();
            
            g.setColor(borderColor);
            g.drawRoundRect(x+(getWidth() - AppState.getThumbnailWidth())/2 -2, y+(getHeight() - AppState.getThumbnailHeight())/2 -2,AppState.getThumbnailWidth() + 4,AppState.getThumbnailHeight() + 4, 8,8);
            g.setColor(oldColor);
            
            int offsetX = (getWidth()  - loadedImage.getWidth())  / 2;
            int offsetY = (getHeight() - loadedImage.getHeight()) / 2;
            // An image larger than the view is drawn from the top-left edge instead of being
            // centered off-screen.
            if (offsetX < 0) offsetX = 0;
            if (offsetY < 0) offsetY = 0;
            
            g.drawImage(loadedImage,x+offsetX,y+offsetY,0);
        }
        else {
            
            g.setColor(borderColor);
            
            if(defaultImage != null)
                g.drawImage(defaultImage, x + (getWidth() - defaultImage.getWidth())/2,
                            y + (getHeight() - defaultImage.getHeight())/2, 0);
            
            // Any exception while drawing the placeholder is swallowed, so painting still reaches
            // the text and frame below.
            try{
                if(placeholderImage != null)
                    g.drawRegion(
                            placeholderImage, 0, 0,
                            placeholderImage.getWidth(),
                            placeholderImage.getHeight(),
                            0,
                            (getWidth() - placeholderImage.getWidth())/2,
                            getHeight()/2 - placeholderImage.getHeight()/2,
                            0);
            } catch(Exception e){};
            
            // The text is centered horizontally and placed two font heights below the vertical
            // center.
            g.drawString(WordTable.lookupWord((short)16),
                    x + (getWidth() - g.getFont().stringWidth(WordTable.lookupWord((short)16)))/2,
                    y + getHeight()/2 + (g.getFont().getHeight() << 1), 0);
            
            // Without a loaded image, a black frame of the exact thumbnail size is drawn over the
            // backing.
            g.setColor(0);
            g.drawRoundRect(x+(getWidth() - AppState.getThumbnailWidth())/2, y+(getHeight() - AppState.getThumbnailHeight())/2,AppState.getThumbnailWidth(),AppState.getThumbnailHeight(), 8,8);
        }
        
        g.setColor(oldColor);
    }
    
    /**
     * Stops the loading ticker, if there is one.
     */
    public final void stopLoadingTicker(){
        if(loadingTicker != null){
            loadingTicker.stopped = true;
        }
        
    }
    
    
    public final void scrollLeft(){ 
    }
    
    public final void scrollRight(){ 
    }
    
    public final void scrollDown(){ 
    }
    
    public final void scrollUp(){ 
    }
    
    public final void pointerPressed(int x, int y){ 
    }
    
    /**
     * Only the release acts: it stops the ticker and posts this view as the event.
     */
    public final void pointerReleased(int x, int y){ 
        
        // forward a tap event on release
        stopLoadingTicker();
        
        ScreenManager.postEvent(this);
    }
    
    public final void scrollBy(int x, int y, int scrollFactor, int duration){ 
    }
    
    //Override
    public final void setSelected(boolean selected){
        if(selected)
            borderColor = focusColor;
        else
            borderColor = normalColor;
        
        super.setSelected(selected);
    }
    
    public final void reloadImage(){
        
        // keep the previous image until the renderer has a new one
        
        try{
            // A null image leaves the previous one in place; any exception is logged and the
            // redraw still happens.
            Image imageToSet = AppState.getPhotoView().getScreenImage();
            if(imageToSet != null)
                loadedImage = imageToSet;
        } catch(Exception e){
            Utils.logMessage("Exception invalidate");
        }
        
        DisplayController.updateView(2, null);
    }
    
    //Override
    public final void stopScrolling(){ // Do nothing
        
    }
}
