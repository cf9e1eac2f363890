/*
 * Wraps one string and returns it unchanged from toString.
 */
package com.evrizo.main.ui;

public final class TextHolder
{
    private String text;

    public TextHolder(String text)
    {
        this.text = text;
    }

    public final String toString()
    {
        return text;
    }
}
