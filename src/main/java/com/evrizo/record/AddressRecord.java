/*
 * Base of the address-book records, holding text fields keyed by numeric id and converting them to
 * and from one string. The string is a type character followed by entries "<id> <length> <value>"
 * with no separator between entries, so values may contain spaces. The parsing constructor reads
 * that form, and serialize writes the entries back in id order without the type character. Records
 * are loaded by index from the address book's value vector and written back through save, which
 * replaces the string they were last stored as.
 */
package com.evrizo.record;

import com.evrizo.main.engine.AppState;

import java.util.Hashtable;

public abstract class AddressRecord
{
    /**
     * Keys are the decimal strings of field ids, so setField((byte)3, ...) and a parsed key "3"
     * address the same entry.
     */
    private Hashtable values;
    /**
     * Text this record was last loaded from or saved as; save hands it to the address book as the
     * entry to replace.
     */
    protected String stored;

    public AddressRecord(int index)
    {
        // The element at index must be a String in the address book's value vector, or the cast
        // fails.
        this((String) AppState.getAddressBook().getValues().elementAt(index));
    }

    public final void setField(byte fieldId, String value)
    {
        values.put(Integer.toString(fieldId), value);
    }

    public AddressRecord(char type)
    {
        this(new StringBuffer().append("").append(type).toString());
        // Reset after parsing so a new record has no previous entry; the one-character text itself
        // parses to no fields.
        stored = null;
    }

    public void save()
    {
        String s = serialize();
        AppState.getAddressBook().replace(s, stored);
        stored = s;
    }

    public String serialize()
    {
        String text = "";
        // Only ids 0 to 9 are written, so a field stored under any other id is dropped on save.
        for (int i = 0; i < 10; i++)
            if (values.containsKey(Integer.toString(i)))
            {
                String value = (String)values.get(Integer.toString(i));
                // Each entry is id, space, value length, space, value, e.g. id 0 with "Bob"
                // becomes "0 3 Bob".
                text = new StringBuffer().append(text).append(i).append(" ").append(Integer.toString(value.length())).append(" ").append(value).toString();
            }

        return text;
    }

    public final String getField(byte fieldId)
    {
        // A field that was never set reads as the empty string.
        if(values.containsKey(Integer.toString(fieldId)))
            return (String)values.get(Integer.toString(fieldId));
        else
            return "";
    }

    // Parses entries of the form "<key> <length> <value>" starting after the first character
    public AddressRecord(String text)
    {
        if(text == null)
        {
            return;
        } else
        {
            stored = text;
            values = new Hashtable();
            int i = 1;
            int pos;
            do
            {
                // With no space left, the continue jumps to the loop test where pos is -1, so
                // parsing ends.
                if((pos = text.indexOf(" ", i)) == -1)
                    continue;
                String key = text.substring(i, pos);
                i = pos + 1;
                if((pos = text.indexOf(" ", i)) != -1)
                {
                    int length = Integer.parseInt(text.substring(i, pos));
                    int start = pos + 1;
                    // The length read before the value decides where it ends; tracing "D0 3 Bob2 4
                    // Work", key "0" takes "Bob", the index moves to 8, key "2" takes "Work", and
                    // the next search finds no space.
                    values.put(key, text.substring(start, start + length));
                    i = start + length;
                }
            } while(pos != -1);
            return;
        }
    }
}
