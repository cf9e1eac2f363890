/*
 * Text entry field for a phone keypad using multi-tap: repeated presses of one digit key cycle
 * through that key's letters and then its digit, and the current choice is held as a pending
 * character drawn after the committed text. Each onKey call restarts a two-second Timer whose
 * CommitTimerTask runs on the timer thread. It appends the pending character through the static
 * helpers appendText and setPendingChar, and resets pressCount so a later press of the same key
 * starts over. Pressing a different key commits the pending character at once. stopScrolling flips
 * a flag that is passed to the container's setForwarding.
 */
package com.evrizo.main.ui;

import com.evrizo.main.engine.AppState;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MultiTapField extends BaseComponent implements NavigationListener, Layoutable, KeyHandler {
	/**
	 * Надпись над полем ввода.
	 */
	private String label;
	/**
	 * Зафиксированный набранный текст.
	 */
	private String committedText;
	/**
	 * То, что печатается в данный момент и еще никак не закреплено.
	 */
	private String pendingChar;

	/**
	 * Счетчик нажатий текущей клавиши. Например, буква c вводится тремя
	 * нажатиями клавиши 2. После таймаута pendingChar присоединяется к
	 * committedText.
	 */
	private int pressCount;

	/**
	 * Таймер фиксации набираемого символа.
	 */
	private Timer timer;

	/**
	 * Шрифт с которомы идет надпись label и шрифт с которым будет идти
	 * введеный текст.
	 */
	private Font font;

	/**
	 * Последняя нажатая клавиша.
	 */
	private int lastKey;

	/**
	 * Переключатель, передаваемый в listener.setForwarding().
	 */
	private boolean toggled;

	/**
	 * Контейнер, которому сообщается состояние переключателя.
	 */
	private ChildContainer listener;


	/**
	 * The listener argument must be a ChildContainer, since the cast throws ClassCastException
	 * otherwise. The height of three small-font lines gives one line to the label and two to the
	 * input box.
	 */
	public MultiTapField(String label, String committedText, Object listener) {
		this.label = label;
		this.committedText = committedText;
		this.pendingChar = "";
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// A Timer must exist before the first onKey, because onKey cancels the current timer
		// before creating a new one.
		this.timer = new Timer();
		this.listener = (ChildContainer) listener;
		// lastKey starts at 0, so the first press of keys 1 to 9 takes the different-key branch in
		// onKey and sets pressCount to 1.
		this.pressCount = 0;
		setWidth(AppState.getScreenWidth());
		setHeight(this.font.getHeight() * 3);
	}

	public final Layoutable asComponent() {
		return this;
	}

	/**
	 * Отрисовка надписи, рамки поля и набранного текста.
	 */
	public final void paint(Graphics g, int x, int y) {
		// The whole area is cleared first. The label goes in the top third and the input box fills
		// the lower two thirds.
		g.setColor(0xffffff);
		g.fillRect(x, y, getWidth(), getHeight());
		g.setColor(0x000000);
		g.setFont(this.font);
		g.drawString(this.label, x, y, 0);
		// The box frame uses the highlight colour only while selected; otherwise it keeps the
		// black set for the label.
		if (this.isSelected())
			g.setColor(0xfff380);
		g.drawRect(x, y + getHeight() / 3, getWidth(), (getHeight() << 1) / 3);
		g.setColor(0x000000);
		g.drawString(this.committedText, x, y + getHeight() / 3, 0);
		g.setColor(0xfff380);

		// The pending character is placed right after the committed text, offset by that text's
		// pixel width in the same font, and is drawn in the highlight colour.
		g.drawString(this.pendingChar, x + this.font.stringWidth(this.committedText), y + getHeight()
				/ 3, 0);
	}

	public final void scrollLeft() {
	}

	public final void scrollDown() {
	}

	public final void pointerPressed(int clickX, int clickY) {

	}

	public final void scrollUp() {
	}

	public final void setSelected(boolean selected) {
		// Deselection clears toggled locally without calling setForwarding, so the container keeps
		// the forwarding state it was last given.
		if (!selected)
			this.toggled = false;
		super.setSelected(selected);
	}

	/**
	 * Переключает режим и сообщает его listener.
	 */
	public final void stopScrolling() {
		// Each call flips toggled and reports the new value, so two calls in a row return the
		// container to its earlier forwarding state.
		if (this.toggled) {
			this.toggled = false;
			this.listener.setForwarding(false);
		} else {
			this.toggled = true;
			this.listener.setForwarding(true);
		}
	}

	public final void pointerReleased(int clickX, int clickY) {
	}

	public final void scrollRight() {
	}

	/**
	 * Две функции:
	 * 1. Подсчет нажатий для каждой клавиши.
	 * 2. Выбор набираемого символа по клавише и числу нажатий.
	 */
	public final void onKey(int key) {
		// Example: pressing 2 three times gives pressCount 1, 2, 3 and a pending "a", then "b",
		// then "c". Pressing 3 next first commits "c" into committedText and then starts at "d".
		if (key == this.lastKey)
			this.pressCount += 1;
		else {
			this.committedText = new StringBuffer().append(this.committedText).append(this.pendingChar).toString();
			this.pendingChar = "";
			this.pressCount = 1;
		}
		// A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created for every
		// press. Cancelling the old one drops its pending commit.
		this.timer.cancel();
		this.timer = new Timer();
		this.timer.schedule(new CommitTimerTask(this), 2000L);
		int numClicks = this.pressCount;

		// Keys with no case here, and counts with no case, leave the pending string empty. Key 1
		// only ever yields "".
		String pending = "";
		switch (key) {
			case 1:
				switch (numClicks) {
					case 1:
						pending = "";
						break;
					// On the fifth press of keys 1 to 6 and 8, the count wraps to 1 and the first
					// character is shown again. Keys 7 and 9 have four letters, so they wrap on
					// the sixth press.
					case 5:
						this.pressCount = 1;
						pending = "";
						break;
				}
				break;
			case 2:
				switch (numClicks) {
					case 1:
						pending = "a";
						break;
					case 2:
						pending = "b";
						break;
					case 3:
						pending = "c";
						break;
					case 4:
						pending = "2";
						break;
					case 5:
						this.pressCount = 1;
						pending = "a";
						break;
				}
				break;
			case 3:
				switch (numClicks) {
					case 1:
						pending = "d";
						break;
					case 2:
						pending = "e";
						break;

					case 3:
						pending = "f";
						break;
					case 4:
						pending = "3";
						break;
					case 5:
						this.pressCount = 1;
						pending = "d";
						break;
				}
				break;
			case 4:
				switch (numClicks) {
					case 1:
						pending = "g";
						break;
					case 2:
						pending = "h";
						break;
					case 3:
						pending = "i";
						break;
					case 4:
						pending = "4";
						break;

					case 5:
						this.pressCount = 1;
						pending = "g";
						break;
				}
				break;
			case 5:
				switch (numClicks) {
					case 1:
						pending = "j";
						break;
					case 2:
						pending = "k";
						break;
					case 3:
						pending = "l";
						break;
					case 4:
						pending = "5";
						break;
					case 5:
						this.pressCount = 1;
						pending = "j";
						break;
				}
				break;
			case 6:
				switch (numClicks) {
					case 1:
						pending = "m";
						break;
					case 2:
						pending = "n";
						break;
					case 3:
						pending = "o";
						break;
					case 4:
						pending = "6";
						break;
					case 5:
						this.pressCount = 1;
						pending = "m";
						break;
				}
				break;
			case 7:
				switch (numClicks) {
					case 1:
						pending = "p";
						break;
					case 2:
						pending = "q";
						break;
					case 3:
						pending = "r";
						break;
					case 4:
						pending = "s";
						break;
					case 5:
						pending = "7";
						break;
					case 6:
						this.pressCount = 1;
						pending = "p";
						break;
				}
				break;
			case 8:
				switch (numClicks) {
					case 1:
						pending = "t";
						break;
					case 2:
						pending = "u";
						break;
					case 3:
						pending = "v";
						break;
					case 4:
						pending = "8";
						break;
					case 5:
						this.pressCount = 1;
						pending = "t";
						break;
				}
				break;
			case 9:
				switch (numClicks) {
					case 1:
						pending = "w";
						break;
					case 2:
						pending = "x";
						break;
					case 3:
						pending = "y";
						break;
					case 4:
						pending = "z";
						break;
					case 5:
						pending = "9";
						break;

					case 6:
						this.pressCount = 1;
						pending = "w";
						break;
				}
				break;
		}
		// The new choice replaces the previous pending character rather than adding to it.
		this.pendingChar = pending;
		this.lastKey = key;
	}

	public final void scrollBy(int xDelta, int yDelta, int x, int y) {
	}

	/**
	 * Called by CommitTimerTask on the timer thread. It returns the new committed text.
	 */
	static String appendText(MultiTapField field, Object text) {
		String committed = field.committedText;
		committed = new StringBuffer().append(committed).append(text).toString();
		field.committedText = committed;
		// the next press of the same key starts at its first character again
		field.pressCount = 0;
		return committed;
	}

	static String getPendingChar(MultiTapField field) {
		return field.pendingChar;
	}

	static String setPendingChar(MultiTapField field, String pendingChar) {
		field.pendingChar = pendingChar;
		return pendingChar;
	}
}
