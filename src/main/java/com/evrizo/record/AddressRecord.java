package com.evrizo.record;

import com.evrizo.main.engine.AppState;

import java.util.Hashtable;

public abstract class AddressRecord
{
    private Hashtable values;
    protected String stored;

    public AddressRecord(int i)
    {
        this(((String) AppState.getDataStore().getValues().elementAt(i)));
    }

    public final void setField(byte i, String s)
    {
        values.put(Integer.toString(i), s);
    }

    public AddressRecord(char c)
    {
        this(new StringBuffer().append("").append(c).toString());
        stored = null;
    }

    public void save()
    {
        String s = serialize();
        AppState.getDataStore().replace(s, stored);
        stored = s;
    }

    public String serialize()
    {
        String s = "";
        for (int i = 0; i < 10; i++)
            if (values.containsKey(Integer.toString(i)))
            {
                String s1 = (String)values.get(Integer.toString(i));
                s = new StringBuffer().append(s).append(i).append(" ").append(Integer.toString(s1.length())).append(" ").append(s1).toString();
            }

        return s;
    }

    public final String getField(byte fieldId)
    {
        if(values.containsKey(Integer.toString(fieldId)))
            return (String)values.get(Integer.toString(fieldId));
        else
            return "";
    }

    // Parses entries of the form "<key> <length> <value>" starting after the first character
    public AddressRecord(String s)
    {
        if(s == null)
        {
            return;
        } else
        {
            stored = s;
            values = new Hashtable();
            int i = 1;
            int pos;
            do
            {
                if((pos = s.indexOf(" ", i)) == -1)
                    continue;
                String key = s.substring(i, pos);
                i = pos + 1;
                if((pos = s.indexOf(" ", i)) != -1)
                {
                    int length = Integer.parseInt(s.substring(i, pos));
                    int start = pos + 1;
                    values.put(key, s.substring(start, start + length));
                    i = start + length;
                }
            } while(pos != -1);
            return;
        }
    }
}
