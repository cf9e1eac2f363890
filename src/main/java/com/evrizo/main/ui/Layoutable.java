package com.evrizo.main.ui;

import javax.microedition.lcdui.Graphics;

public interface Layoutable {
	/**
	* Ширина объекта.
	*/
	public abstract int getWidth();

	/**
	* Устанавливаем ширину объекта.
	*/
	public abstract void setWidth(int param);

	/**
	* Высота объекта.
	*/
	public abstract int getHeight();

	/**
	* Устанавливаем высоту объекта.
	*/
	public abstract void setHeight(int param);

	/**
	* Координата Х.
	*/
	public abstract int getX();

	/**
	* Сеттер. Устанавливаем Х.
	*/
	public abstract void setX(int param);

	/**
	* Координата Y.
	*/
	public abstract int getY();

	/**
	* Устанавливаем Y.
	*/
	public abstract void setY(int param);
	
	/**
	* Отрисовка объекта в точке x, y.
	*/
	public abstract void paint(Graphics paramGraphics, int paramInt1, int paramInt2);

	/**
	* Устанавливаем выделение объекта.
	*/
	public abstract void setSelected(boolean paramBoolean);

	/**
	* true, если объект выделен.
	*/
	public abstract boolean isSelected();

	/**
	* true, если точка попадает в объект.
	*/
	public abstract boolean contains(int paramInt1, int paramInt2);
}
