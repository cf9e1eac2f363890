package com.evrizo.main.ui;

import java.util.Vector;

/**
 * Camera model from models.xml: manufacturer, model name, priority and its image paths.
 */
public final class SortedEntry {
	private String manufacturer;
	private String modelName;
	private int priority;
	private Vector imagePaths = new Vector();

	/**
	 * @param manufacturer manufacturer name, as read from the name attribute
	 */
	public SortedEntry(Object manufacturer, int priority) {
		// The name must be a String; any other object throws ClassCastException here.
		this.manufacturer = (String) manufacturer;
		this.priority = priority;
		// The model name starts empty rather than null until setModelName is called.
		this.modelName = "";
	}

	/**
	 * Manufacturer name.
	 */
	public final String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Model name.
	 */
	public final String getModelName() {
		return modelName;
	}

	public final void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Adds an image path of this model.
	 */
	public final void addImagePath(String path) {
		imagePaths.addElement(path);
	}

	/**
	 * This is the entry's own vector, so a caller's changes show up in the entry.
	 */
	public final Vector getImagePaths() {
		return imagePaths;
	}

	/**
	 * Orders by ascending priority; equal priorities give 0.
	 */
	public final int compareByPriority(SortedEntry other) {
		if (priority < other.priority) {
			return -1;
		}
		if (priority > other.priority) {
			return 1;
		}
		return 0;
	}
}
