/*
 * Carries one outgoing item, either bytes or an image; the stored type is fixed by the constructor
 * used, 4 for bytes and 5 for an image.
 */
package com.evrizo.messaging;

import javax.microedition.lcdui.Image;

public final class MessageItem {
	private int type;
	private Image image;
	private byte[] data;

	public final int getType() {
		return type;
	}

	public final byte[] getData() {
		return data;
	}

	public MessageItem(int type, byte[] data) {
		this.type = 4;
		this.data = data;
	}

	public MessageItem(int type, Image image) {
		this.type = 5;
		this.image = image;
	}

	public final Image getImage() {
		return image;
	}

	public final String toString() {
		return new StringBuffer().append("Send item type=").append(type)
				.append(" text=").append((String) null).toString();
	}
}
