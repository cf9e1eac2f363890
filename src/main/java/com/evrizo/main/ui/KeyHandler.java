/*
 * Declares the single callback through which a component receives a key code.
 */
package com.evrizo.main.ui;

public interface  KeyHandler
{
    public abstract void onKey(int key);
}
