package com.evrizo.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * FrameReaderBase
 * The class defines base functionalities for reading
 * video frames
 * The MjpegFrameReader extends the functionalities
 */

public class FrameReaderBase implements FrameSource {
	protected InputStream stream;
	
	protected byte[] boundary;

	protected byte[] buffer = new byte[262144];
	private int bytesBuffered = 0;
	
	// Its length is the space kept free at the start of the buffer
	// for the "MIME-Version: 1.0" line
	private byte[] header = "MIME-Version: 1.0".getBytes();
	
	protected FrameReaderBase() {
		
	}
	
	public Image getFrame() {
		try {
			if (stream == null) {
				throw new Exception("No input stream");
			}

			try {
				int imageStart = 0;
				int imageFinish = 0;
				int boundaryIndex = header.length;
				boolean firstBoundaryMatch = true;
				int bytesRead = 0;
				try {
					while (true) {
						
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
				
				// Move the image data right behind the space kept for the header
				System.arraycopy(buffer, imageStart, buffer, header.length, imageFinish - imageStart);
				
				new ByteArrayInputStream(buffer, 0, imageFinish - imageStart + header.length);
				
				// Copy contents from imageFinish to the end of
				// buffer behind the header space and set
				// bytesBuffered properly.
				System.arraycopy(buffer, imageFinish, buffer, header.length, bytesBuffered - imageFinish);
				bytesBuffered = header.length + bytesBuffered - imageFinish;
				
			} catch (Exception ex) {
				closeStream();
				throw new Exception("Unknown MJPEG source exception" + ex);
			}
			
			return null;
			
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public final void setBoundary(byte[] boundary) {
		// Expand boundary with two leading '-' characters
		this.boundary = new byte[2 + boundary.length];
		this.boundary[0] = (byte)'-';
		this.boundary[1] = (byte)'-';
		System.arraycopy(boundary, 0, this.boundary, 2, boundary.length);
	}
	
	public final void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignore) {
			}
		}
		
		stream = null;
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
};
