package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;
import com.evrizo.locale.LocaleTable;
import com.evrizo.locale.WordTable;
import com.evrizo.util.Utils;
import com.evrizo.feed.CameraCacheFile;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VideoEntry extends BaseComponent implements Layoutable {
	Image thumbnail;
	String title, url;
	int filledStars;
	private String name, owner, ownerGroup, category, videoUrl, imageUrl;
	private int rank, sortKey, viewCount, durationSec;

	public VideoEntry(Image image, String name, String url, String title, String duration, String owner, String ownerGroup, String category, String imageUrl, String videoUrl) {
		thumbnail = null;
		this.name = Utils.removeCharsSafe(name, " ");
		this.url = Utils.removeCharsSafe(url, " ");
		this.title = Utils.replaceAll(title, "  ", "");
		try{
			this.durationSec = Integer.parseInt(duration + "");
		} catch (Exception e) {
			this.durationSec = 3;
		}
		this.ownerGroup = Utils.replaceAll(ownerGroup, "  ", "");
		this.owner = Utils.replaceAll(owner, "  ", "");
		this.category = Utils.removeCharsSafe(category, " ");
		this.filledStars = 0;
		this.sortKey = 10000;
		this.viewCount = 0;
		this.videoUrl = Utils.removeCharsSafe(videoUrl, " ");
		this.imageUrl = Utils.removeCharsSafe(imageUrl, " ");
		setWidth(AppState.getScreenWidth());
		this.titleFont = Font.getFont(0, 1, 8);
		this.textFont = Font.getFont(0, 0, 8);
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		if (this.textFont.getHeight() > thumbSectionHeight)
			this.textFont = Font.getFont(0, 0, 8);
		this.thumbX = 0;
		this.textX = 5;
		this.thumbnailY = this.textFont.getHeight();
		this.titleBaseline = (this.thumbnailY + (thumbSectionHeight - this.titleFont.getHeight()) / 2);
		this.statsX = (this.titleX = Utils.getThemeImage("tv").getWidth() + 5);
		this.starsX = (Utils.getThemeImage("tv").getWidth() + 5);
		this.ratingY = (this.thumbnailY + thumbSectionHeight);
		this.statsBaseline = (this.ratingY + thumbSectionHeight);
		this.starSize = this.titleFont.getHeight();
		if (5 * this.starSize > Utils.getThemeImage("tv").getWidth())
			this.starSize = Utils.getThemeImage("tv").getWidth() / 5;
		setHeight(Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2);

		CameraCacheFile.write(toString());
	}


	private Font titleFont, textFont;
	private int titleBaseline, statsBaseline, titleX, statsX, starsX, ratingY, thumbnailY;

	private int thumbX, starSize, textX;

	public VideoEntry() {
		this.sortKey = 10000;
		setWidth(AppState.getScreenWidth());
		this.titleFont = Font.getFont(0, 1, 8);
		this.textFont = Font.getFont(0, 0, 8);
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		int height = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
		if (this.titleFont.getHeight() > thumbSectionHeight) {
			this.textFont = Font.getFont(0, 0, 8);
			thumbSectionHeight = this.titleFont.getHeight();
			height = this.titleFont.getHeight() * 3 + this.titleFont.getHeight() + 2;
		}
		this.thumbX = 0;
		this.textX = 5;
		this.thumbnailY = (this.textFont.getHeight() + (height - this.textFont.getHeight() - Utils.getThemeImage("tv").getHeight()) / 2);
		this.titleBaseline = (this.textFont.getHeight() + (thumbSectionHeight - this.titleFont.getHeight()) / 2);
		this.titleX = (this.statsX = Utils.getThemeImage("tv").getWidth() + 5);
		this.starsX = (Utils.getThemeImage("tv").getWidth() + 5);
		this.ratingY = (thumbSectionHeight + this.textFont.getHeight());

		this.statsBaseline = (this.ratingY + thumbSectionHeight);
		this.starSize = this.titleFont.getHeight();
		if (5 * this.starSize > Utils.getThemeImage("tv").getWidth())
			this.starSize = Utils.getThemeImage("tv").getWidth() / 5;
		setHeight(height);
	}

	public final String getCategory() {
		return this.category;
	}


	public final Image getThumbnail() {
		return this.thumbnail;
	}

	public final void setThumbnail(Image thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getUrl() {
		return this.url;
	}

	private String getUrlSuffix() {
		try {
			return this.url.substring(7, this.url.length());
		} catch (Exception e) {
		}
		return "";
	}


	public final void setUrl(String url) {
		if (url.indexOf("http://") == -1)
			this.url = "http://".concat(url);
		else
			this.url = url;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getDurationMillis() {
		return this.durationSec * 1000;
	}


	public final String getName() {
		return this.name;
	}

	public final void setOwner(String owner) {
		this.owner = owner;
	}

	public final void setOwnerGroup(String ownerGroup) {
		this.ownerGroup = ownerGroup;
	}

	public final String getOwner() {
		return this.owner;
	}

	public final String getOwnerGroup() {
		return this.ownerGroup;
	}

	public final int getRank() {
		return this.rank;
	}

	public final int getFilledStars() {
		return this.filledStars;
	}

	public final void setFilledStars(int filledStars) {
		this.filledStars = filledStars;
	}

	public final void incrementViews() {
		this.viewCount += 1;
	}


	public final int getViews() {
		return this.viewCount;
	}

	public final void paint(Graphics g, int x, int y) {
		try {
			if (isSelected()) {
				g.setColor(0xfff380);
				g.fillRect(x, y, getWidth(), getHeight());
			}

			g.setColor(0x000000);
			g.setFont(textFont);
			g.drawString(LocaleTable.translate(this.owner) + ", " + this.ownerGroup, x + this.textX, y, 0);

			g.drawImage((this.thumbnail == null ? Utils.getThemeImage("tv")
					: this.thumbnail), x + 2, y + this.thumbnailY, 0);
			g.setFont(this.titleFont);
			g.drawString(this.title, x + this.titleX, y + this.titleBaseline, 0);

			drawStars(g, this.filledStars, x, y);

			g.drawString(WordTable.lookupWord((short) 71) + " " + this.getDurationText() + " sec.",
					x + this.statsX, y + this.statsBaseline, 0);
			g.setColor(0xc9c299);
			g.drawLine(x, y + this.getHeight() - 1, x + this.getWidth(), y + this.getHeight() - 1);

		}
		catch (Exception ex) {
			Utils.logMessage("Ehs_Public_Camera  ex=" + ex);
		}
	}

	private void drawStars(Graphics g, int numStars, int x, int y) {
		int filledXOffset = this.starsX;

		for (int i = 0; i < numStars; i++) {
			g.drawImage(Utils.getThemeImageScaled("star_full", this.starSize, this.starSize), x + filledXOffset,
					y + ratingY + (this.statsBaseline - ratingY - this.starSize) / 2, 0);
			filledXOffset += Utils.getThemeImageScaled("star_full", this.starSize, this.starSize).getWidth();
		}

		for (int i = numStars; i < 5; i++) {
			g.drawImage(Utils.getThemeImageScaled("star_empty", this.starSize, this.starSize), x + filledXOffset,
					y + ratingY + (this.statsBaseline - ratingY - this.starSize) / 2, 0);
			filledXOffset += Utils.getThemeImageScaled("star_empty", this.starSize, this.starSize).getWidth();
		}
		g.setFont(this.textFont);
	}

	public final void setHeight(int height) {
		if (height > getHeight()) {
			super.setHeight(height);
			int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
			int calcHeight = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
			if (this.textFont.getHeight() > thumbSectionHeight) {
				this.textFont = Font.getFont(0, 0, 8);
				thumbSectionHeight = this.textFont.getHeight();
				calcHeight = this.textFont.getHeight() * 3 + this.textFont.getHeight() + 2;
			}
			if (calcHeight < height) {
				this.thumbX = 0;
				this.textX = 5;
				this.thumbnailY = (this.textFont.getHeight() + (height - this.textFont.getHeight() - Utils.getThemeImage("tv")
						.getHeight()) / 2);
				this.thumbX = 0;
				this.titleBaseline = (this.textFont.getHeight() + (height - this.textFont.getHeight() - thumbSectionHeight
						* 3) / 2 + (thumbSectionHeight - this.titleFont.getHeight()) / 2);
				this.titleX = (this.statsX = Utils.getThemeImage("tv").getWidth() + 5);
				this.starsX = (Utils.getThemeImage("tv").getWidth() + 5);
				this.ratingY = (this.textFont.getHeight() + (height - this.textFont.getHeight() - thumbSectionHeight * 3) / 2
						+ thumbSectionHeight);
				this.statsBaseline = (this.ratingY + thumbSectionHeight);
				this.starSize = this.titleFont.getHeight();
				if (5 * this.starSize > Utils.getThemeImage("tv").getWidth())
					this.starSize = Utils.getThemeImage("tv").getWidth() / 5;
			}
		} else
			super.setHeight(height);
	}

	public final boolean equals(Object other) {
		return ((other instanceof VideoEntry))
				&& (((VideoEntry) other).title.equals(this.title))
				&& (((VideoEntry) other).owner.equals(this.owner))
				&& (((VideoEntry) other).ownerGroup.equals(this.ownerGroup));
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int compareBySortKey(VideoEntry other) {
		return ((this.sortKey >= other.sortKey) ? -1 : 1);
	}

	public final int compareByRank(VideoEntry other) {
		return ((this.rank <= other.rank) ? -1 : 1);
	}

	public final int compareByThumbnail(VideoEntry other) {
		return ((this.thumbnail == null) || (other.thumbnail != null) ? -1 : 1);
	}

	public final void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}


	public final void reset() {
		int k = AppState.getScreenWidth();
		setWidth(k / 1);
		this.titleFont = Font.getFont(0, 1, 8);
		this.textFont = Font.getFont(0, 0, 8);
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		int height = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
		if (this.titleFont.getHeight() > thumbSectionHeight) {
			this.textFont = Font.getFont(0, 0, 8);
			thumbSectionHeight = this.titleFont.getHeight();
			height = this.titleFont.getHeight() * 3 + this.titleFont.getHeight() + 2;
		}
		this.thumbX = 0;
		this.textX = 5;
		this.thumbnailY = (this.textFont.getHeight() + (height - this.textFont.getHeight() - Utils.getThemeImage("tv").getHeight()) / 2);
		this.titleBaseline = (this.textFont.getHeight() + (thumbSectionHeight - this.titleFont.getHeight()) / 2);
		this.titleX = (this.statsX = Utils.getThemeImage("tv").getWidth() + 5);
		this.starsX = (Utils.getThemeImage("tv").getWidth() + 5);
		this.ratingY = (thumbSectionHeight + this.textFont.getHeight());

		this.statsBaseline = (this.ratingY + thumbSectionHeight);
		this.starSize = this.titleFont.getHeight();
		if (5 * this.starSize > Utils.getThemeImage("tv").getWidth())
			this.starSize = Utils.getThemeImage("tv").getWidth() / 5;
		setHeight(height);
	}


	public final String getDurationText() {
		return "" + this.durationSec;
	}

	public final String getVideoUrl() {
		return this.videoUrl;
	}

	private String getVideoUrlPath() {
		try {
			if ((this.videoUrl == null) || (this.videoUrl.equals("")))
				return "";
			return this.videoUrl.substring(7, this.videoUrl.length());
		} catch (Exception e) {
		}
		return "";
	}


	public final String getImageUrl() {
		return this.imageUrl;
	}

	private String getImageUrlPath() {
		try {
			if ((this.imageUrl.equals(null)) || (this.imageUrl.equals("")))
				return "";
			return this.imageUrl.substring(7, this.imageUrl.length());
		} catch (Exception e) {
		}
		return "";
	}


	public final void setVideoUrl(String videoUrl) {
		if (videoUrl.indexOf("http://") == -1)
			this.videoUrl = "http://".concat(videoUrl);
		else
			this.videoUrl = videoUrl;
	}


	public final void setImageUrl(String imageUrl) {
		if (imageUrl.indexOf("http://") == -1)
			this.imageUrl = "http://".concat(imageUrl);
		else
			this.imageUrl = imageUrl;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDurationSeconds(String durationSeconds) {
		this.durationSec = Integer.parseInt(durationSeconds);
	}


	public final String toString() {
		return "<c n=\"" + this.name + "\" r=\"" + getDurationText() + "\" k=\""
				+ this.category + "\">" + "<l y=\"" + this.owner + "\" i=\""
				+ this.ownerGroup + "\">" + "<t>" + this.title + "</t>" + "<i>"
				+ getUrlSuffix() + "</i>" + "<s>" + getImageUrlPath() + "</s>" + "<w>"
				+ getVideoUrlPath() + "</w>" + "</c>";
	}
}
