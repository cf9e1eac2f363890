package com.evrizo.main.ui;

public final class TextHolder
{
    private String s;

    public TextHolder(String s)
    {
        this.s = s;
    }

    public final String toString()
    {
        return s;
    }
}
