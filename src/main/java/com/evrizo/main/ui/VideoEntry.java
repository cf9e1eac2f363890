/*
 * List row for one camera feed, holding its id, URLs, title, location, category, refresh period,
 * view count, sort key and star rating. paint draws the location line, the thumbnail or the "tv"
 * theme image, the title, five stars and a refresh line. Layout offsets are derived from the "tv"
 * image split into thirds and the small fonts; the constructors, reset and the setHeight override
 * each compute them. The full constructor passes the XML-like string from toString to
 * CameraCacheFile.write. The compare methods return only -1 or 1, never 0.
 */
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
	private String id, country, city, category, wikiUrl, siteUrl;
	private int views, sortKey, notReadyCount, refreshSeconds;

	/**
	 * thumbnail starts null, and paint then falls back to the "tv" theme image.
	 */
	public VideoEntry(Image image, String id, String url, String title, String refresh, String country, String city, String category, String siteUrl, String wikiUrl) {
		thumbnail = null;
		this.id = Utils.removeCharsSafe(id, " ");
		this.url = Utils.removeCharsSafe(url, " ");
		this.title = Utils.replaceAll(title, "  ", "");
		try{
			// refresh + "" turns null into "null", so a missing or non-numeric refresh value falls
			// into the catch and the default of 3 seconds applies.
			this.refreshSeconds = Integer.parseInt(refresh + "");
		} catch (Exception e) {
			this.refreshSeconds = 3;
		}
		this.city = Utils.replaceAll(city, "  ", "");
		this.country = Utils.replaceAll(country, "  ", "");
		this.category = Utils.removeCharsSafe(category, " ");
		this.filledStars = 0;
		this.sortKey = 10000;
		this.notReadyCount = 0;
		this.wikiUrl = Utils.removeCharsSafe(wikiUrl, " ");
		this.siteUrl = Utils.removeCharsSafe(siteUrl, " ");
		setWidth(AppState.getScreenWidth());
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Example: with a "tv" image 60 high (thirds of 20) and a text font 12 high, thumbnailY is
		// 12, ratingY is 32 and statsBaseline is 52. titleBaseline is 12 + (20 - titleFontHeight)
		// / 2.
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		if (this.textFont.getHeight() > thumbSectionHeight)
			this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.thumbX = 0;
		this.textX = 5;
		this.thumbnailY = this.textFont.getHeight();
		this.titleBaseline = (this.thumbnailY + (thumbSectionHeight - this.titleFont.getHeight()) / 2);
		this.statsX = (this.titleX = Utils.getThemeImage("tv").getWidth() + 5);
		this.starsX = (Utils.getThemeImage("tv").getWidth() + 5);
		this.ratingY = (this.thumbnailY + thumbSectionHeight);
		this.statsBaseline = (this.ratingY + thumbSectionHeight);
		this.starSize = this.titleFont.getHeight();
		// The star size is capped so five stars fit within the image width. For example, an image
		// 50 wide with a 14-pixel font gives 70 > 50, so starSize becomes 10.
		if (5 * this.starSize > Utils.getThemeImage("tv").getWidth())
			this.starSize = Utils.getThemeImage("tv").getWidth() / 5;
		// When the text font fits in a third, this value equals the calcHeight of the setHeight
		// override, so the override's relayout branch is skipped and the offsets above are kept.
		setHeight(Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2);

		// The call comes last so that toString sees every field already set.
		CameraCacheFile.write(toString());
	}


	private Font titleFont, textFont;
	private int titleBaseline, statsBaseline, titleX, statsX, starsX, ratingY, thumbnailY;

	private int thumbX, starSize, textX;

	/**
	 * Only the layout, the width and a sort key of 10000 are set; the text fields stay null and
	 * refreshSeconds stays 0.
	 */
	public VideoEntry() {
		this.sortKey = 10000;
		setWidth(AppState.getScreenWidth());
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		int height = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
		// If the title font is taller than a third of the image, each section takes the title-font
		// height and the row becomes four title-font heights plus 2.
		if (this.titleFont.getHeight() > thumbSectionHeight) {
			this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			thumbSectionHeight = this.titleFont.getHeight();
			height = this.titleFont.getHeight() * 3 + this.titleFont.getHeight() + 2;
		}
		this.thumbX = 0;
		this.textX = 5;
		// The image is centred in the space below the location line. For example, height 74, text
		// font 12 and image 60 give 12 + (74 - 12 - 60) / 2 = 13.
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

	public final int getRefreshMillis() {
		// For example, the default of 3 seconds gives 3000 ms.
		return this.refreshSeconds * 1000;
	}


	public final String getId() {
		return this.id;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getCountry() {
		return this.country;
	}

	public final String getCity() {
		return this.city;
	}

	public final int getViews() {
		return this.views;
	}

	public final int getFilledStars() {
		return this.filledStars;
	}

	public final void setFilledStars(int filledStars) {
		this.filledStars = filledStars;
	}

	public final void incrementNotReadyCount() {
		this.notReadyCount += 1;
	}


	public final int getNotReadyCount() {
		return this.notReadyCount;
	}

	public final void paint(Graphics g, int x, int y) {
		// Any exception is logged and the rest of the row is skipped for this frame.
		try {
			if (isSelected()) {
				g.setColor(0xfff380);
				g.fillRect(x, y, getWidth(), getHeight());
			}

			g.setColor(0x000000);
			g.setFont(textFont);
			g.drawString(LocaleTable.translate(this.country) + ", " + this.city, x + this.textX, y, 0);

			g.drawImage((this.thumbnail == null ? Utils.getThemeImage("tv")
					: this.thumbnail), x + 2, y + this.thumbnailY, 0);
			g.setFont(this.titleFont);
			g.drawString(this.title, x + this.titleX, y + this.titleBaseline, 0);

			drawStars(g, this.filledStars, x, y);

			// The refresh line is a looked-up word followed by the refresh seconds and " sec.".
			g.drawString(WordTable.lookupWord((short) 71) + " " + this.getRefreshText() + " sec.",
					x + this.statsX, y + this.statsBaseline, 0);
			g.setColor(0xc9c299);
			g.drawLine(x, y + this.getHeight() - 1, x + this.getWidth(), y + this.getHeight() - 1);

		}
		catch (Exception ex) {
			Utils.logMessage("Ehs_Public_Camera  ex=" + ex);
		}
	}

	/**
	 * Full stars are drawn first, then empty ones up to five in all, and each advances x by the
	 * width of its scaled image. A count above 5 draws that many full stars and no empty ones.
	 */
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

	/**
	 * Both fonts must be set before this is called, since the method reads them. A shrinking or
	 * equal height is only stored. A larger height re-centres the three-third block below the
	 * location line, but only when it exceeds calcHeight.
	 */
	public final void setHeight(int height) {
		if (height > getHeight()) {
			super.setHeight(height);
			int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
			int calcHeight = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
			if (this.textFont.getHeight() > thumbSectionHeight) {
				this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
				// Example: with image 60 (thirds of 20), text font 12 and new height 100, the
				// block offset is (100 - 12 - 60) / 2 = 14. This gives ratingY = 12 + 14 + 20 = 46
				// and statsBaseline = 66.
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

	/**
	 * Only title, country and city are compared; the id, URLs and rating are ignored.
	 */
	public final boolean equals(Object other) {
		return ((other instanceof VideoEntry))
				&& (((VideoEntry) other).title.equals(this.title))
				&& (((VideoEntry) other).country.equals(this.country))
				&& (((VideoEntry) other).city.equals(this.city));
	}

	public final void setViews(int views) {
		this.views = views;
	}

	public final int compareBySortKey(VideoEntry other) {
		// Ties return -1 as well, so the higher or equal sort key comes out as the smaller result.
		return ((this.sortKey >= other.sortKey) ? -1 : 1);
	}

	public final int compareByViews(VideoEntry other) {
		return ((this.views <= other.views) ? -1 : 1);
	}

	public final int compareByThumbnail(VideoEntry other) {
		// The result is 1 only when this entry has a thumbnail and the other has none.
		return ((this.thumbnail == null) || (other.thumbnail != null) ? -1 : 1);
	}

	public final void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}


	/**
	 * Recomputes the layout as the no-argument constructor does. The final setHeight relays out
	 * only if the new height is larger than the current one.
	 */
	public final void reset() {
		setWidth(AppState.getScreenWidth());
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int thumbSectionHeight = Utils.getThemeImage("tv").getHeight() / 3;
		int height = Utils.getThemeImage("tv").getHeight() + this.titleFont.getHeight() + 2;
		if (this.titleFont.getHeight() > thumbSectionHeight) {
			this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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


	public final String getRefreshText() {
		return "" + this.refreshSeconds;
	}

	public final String getWikiUrl() {
		return this.wikiUrl;
	}

	private String getWikiUrlPath() {
		try {
			if ((this.wikiUrl == null) || (this.wikiUrl.equals("")))
				return "";
			return this.wikiUrl.substring(7, this.wikiUrl.length());
		} catch (Exception e) {
		}
		return "";
	}


	public final String getSiteUrl() {
		return this.siteUrl;
	}

	/**
	 * A null siteUrl throws on equals and ends in the catch, which returns "".
	 */
	private String getSiteUrlPath() {
		try {
			if ((this.siteUrl.equals(null)) || (this.siteUrl.equals("")))
				return "";
			return this.siteUrl.substring(7, this.siteUrl.length());
		} catch (Exception e) {
		}
		return "";
	}


	public final void setWikiUrl(String wikiUrl) {
		if (wikiUrl.indexOf("http://") == -1)
			this.wikiUrl = "http://".concat(wikiUrl);
		else
			this.wikiUrl = wikiUrl;
	}


	public final void setSiteUrl(String siteUrl) {
		if (siteUrl.indexOf("http://") == -1)
			this.siteUrl = "http://".concat(siteUrl);
		else
			this.siteUrl = siteUrl;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Unlike the constructor, there is no fallback here: non-numeric input throws
	 * NumberFormatException and leaves the old value in place.
	 */
	public final void setRefreshSeconds(String refreshSeconds) {
		this.refreshSeconds = Integer.parseInt(refreshSeconds);
	}


	public final String toString() {
		// The three URLs are written without their first seven characters, and field values are
		// inserted as they are.
		return "<c n=\"" + this.id + "\" r=\"" + getRefreshText() + "\" k=\""
				+ this.category + "\">" + "<l y=\"" + this.country + "\" i=\""
				+ this.city + "\">" + "<t>" + this.title + "</t>" + "<i>"
				+ getUrlSuffix() + "</i>" + "<s>" + getSiteUrlPath() + "</s>" + "<w>"
				+ getWikiUrlPath() + "</w>" + "</c>";
	}
}
