package com.evrizo.main.ui;

/**
 * Menu entry: a text label with a rank that orders it in the popup menu.
 */
public final class TextItem extends TextLabel {
	private int rank;

	public TextItem(String text, int rank) {
		super(text);
		this.rank = rank;
	}

	public final String getText() {
		return text;
	}

	/** Entries are the same entry when their texts are. */
	public final boolean equals(Object other) {
		return other instanceof TextItem && ((TextItem) other).text.equals(text);
	}

	public final int hashCode() {
		return text.hashCode();
	}

	public final int getRank() {
		return rank;
	}

	/**
	 * Negative if this entry comes before the other one, positive if after.
	 */
	public final int compareByRank(TextItem other) {
		if (rank < other.rank) {
			return -1;
		}
		if (rank > other.rank) {
			return 1;
		}
		return 0;
	}
}
