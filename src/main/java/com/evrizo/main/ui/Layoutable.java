package com.evrizo.main.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The contract for components that a container lays out. It covers pixel position and size,
 * painting at a given origin, selection state, and hit testing of a point.
 */
public interface Layoutable {
	/**
	* Ширина объекта.
	*/
	public abstract int getWidth();

	/**
	* Устанавливаем ширину объекта.
	*/
	public abstract void setWidth(int width);

	/**
	* Высота объекта.
	*/
	public abstract int getHeight();

	/**
	* Устанавливаем высоту объекта.
	*/
	public abstract void setHeight(int height);

	/**
	* Координата Х.
	*/
	public abstract int getX();

	/**
	* Сеттер. Устанавливаем Х.
	*/
	public abstract void setX(int x);

	/**
	* Координата Y.
	*/
	public abstract int getY();

	/**
	* Устанавливаем Y.
	*/
	public abstract void setY(int y);
	
	/**
	* Отрисовка объекта в точке x, y.
	*/
	public abstract void paint(Graphics g, int x, int y);

	/**
	* Устанавливаем выделение объекта.
	*/
	public abstract void setSelected(boolean selected);

	/**
	* true, если объект выделен.
	*/
	public abstract boolean isSelected();

	/**
	* true, если точка попадает в объект.
	*/
	public abstract boolean contains(int x, int y);
}
