package com.evrizo.main.ui;

import java.util.Vector;

/**
 * Camera model from models.xml: manufacturer, model name, priority and its image paths.
 */
public final class SortedEntry {
	private String name;
	private String label;
	private int priority;
	private Vector children = new Vector();

	/**
	 * @param name manufacturer name, as read from the name attribute
	 */
	public SortedEntry(Object name, int priority) {
		this.name = (String) name;
		this.priority = priority;
		this.label = "";
	}

	/**
	 * Manufacturer name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Model name.
	 */
	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Adds an image path of this model.
	 */
	public final void addChild(String path) {
		children.addElement(path);
	}

	public final Vector getChildren() {
		return children;
	}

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
