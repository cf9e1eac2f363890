/*
 * Cuts JPEG frames out of a multipart MJPEG stream, using the buffer, boundary and stream
 * inherited from FrameReaderBase and its own count of buffered bytes. Each getFrame call reads
 * 2048-byte chunks until it has seen the boundary twice, finds the JPEG start and end markers
 * between them, decodes that span, and shifts the remaining bytes to the front for the next call.
 * setBoundary must be called first, and any failure closes the stream, so later calls fail at
 * once.
 */
package com.evrizo.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

final public class MjpegFrameReader extends FrameReaderBase implements FrameSource {
    private int bytesBuffered = 0;
    
    MjpegFrameReader(InputStream mjpegSource) {
        stream = mjpegSource;
    }
    
    public final Image getFrame() {
        try {
            if (stream == null) {
                throw new Exception("No input stream");
            }
            
            if (boundary == null) {
                throw new Exception("No boundary");
            }
            
            Image result = null;
            InputStream imageStream = null;
            
            try {
                int imageStart = 0;
                int imageFinish = 0;
                int boundaryIndex = 0;
                boolean firstBoundaryMatch = true;
                int bytesRead = 0;
                
                try {
                    while (true) {
                        // A read that would pass the end of the 262144-byte buffer throws
                        // IndexOutOfBoundsException, so once more than 260096 bytes are held
                        // without a complete frame the call fails.
                        bytesRead = stream.read(buffer, bytesBuffered, 2048);
                        
                        if (bytesRead == -1) {
                            // End of the stream reached
                            throw new IOException("End of stream reached");
                        }
                        
                        bytesBuffered += bytesRead;
                        
                        // Reads shorter than the boundary are only buffered
                        if (bytesRead < boundary.length) {
                            continue;
                        }
                        
                        imageFinish = ByteSearch.indexOf(buffer, boundary, boundaryIndex, bytesBuffered - boundaryIndex);
                        
                        if (imageFinish == -1) {
                            // Not found
                            boundaryIndex += bytesRead - boundary.length;
                            continue;
                        }

                        if (firstBoundaryMatch) {
                            // Still looking for the first image beginning
                            imageStart = imageFinish + boundary.length;
                            boundaryIndex = imageStart;
                            firstBoundaryMatch = false;
                        } else {
                            // Found image boundary, quit the loop
                            break;
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    throw new IOException("End of buffer reached");
                }
                
                // If we got here, imageStart points to the first
                // byte of image's actual data,
                // imageFinish points to the boundary after the end
                // of the image
                
                int jpegStart = -1;
                
                for (int i = imageStart; i < imageFinish; ++i) {
                    // The forward scan finds the first FF D8 start marker; reading i + 1 stays
                    // inside the buffer because the boundary follows.
                    if ((buffer[i]) == (byte) 0xFF && (buffer[i + 1]) == (byte) 0xD8) {
                        jpegStart = i;
                        break;
                    }
                }
                
                int jpegFinish = -1;
                
                // The backward scan from the boundary finds the last FF D9 end marker; i - 1 stays
                // at least 1 because imageStart lies past a whole boundary.
                for (int i = imageFinish; i >= imageStart; --i) {
                    if ((buffer[i - 1]) == (byte) 0xFF && (buffer[i]) == (byte) 0xD9) {
                        jpegFinish = i - 1;
                        break;
                    }
                }
                
                if ((jpegStart == -1 || jpegFinish == -1) || !(jpegStart < jpegFinish)) {
                    // JPEG is invalid
                    throw new Exception("Invalid image");
                }
                
                // jpegFinish points at the FF byte, so + 2 takes both end-marker bytes: a start of
                // 100 and FF at 5100 give 5002 bytes.
                imageStream = new ByteArrayInputStream(buffer, jpegStart, jpegFinish - jpegStart + 2);
                
                // Decode before the buffer is reused below
                result = Image.createImage(imageStream);
                
                // Copy contents from imageFinish to the end of
                // buffer to the beginning of buffer and set
                // bytesBuffered properly.
                System.arraycopy(buffer, imageFinish, buffer, 0, bytesBuffered - imageFinish);
                // The kept bytes begin with the boundary, so the next call, searching from 0,
                // takes it as its first match; with 9000 bytes buffered and imageFinish 6000, 3000
                // remain.
                bytesBuffered -= imageFinish;
                
            } catch (Exception exception) {
                closeStream();
                throw new Exception("Unknown MJPEG source exception" + exception);
            }
            
            return result;
            
        } catch (Throwable thrown) {
            // Checked exceptions leave getFrame undeclared, so callers such as MjpegPoller must
            // catch Exception.
            throw rethrow(thrown);
        }
    }
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
};
