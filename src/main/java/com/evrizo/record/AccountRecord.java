/*
 * Address-book record of type D: serialize puts D before the shared field encoding, and describe
 * shows field 2 with field 0 in parentheses, e.g. "Home (x)", or field 0 alone when field 2 is
 * empty.
 */
package com.evrizo.record;

import com.evrizo.main.engine.AppState;

public final class AccountRecord extends AddressRecord
{

    public AccountRecord()
    {
        super('D');
    }

    public AccountRecord( int recordNumber )
    {
        super( recordNumber );
    }

    public final String describe(boolean flag )
    {
        if(getField((byte)2).length() == 0)
            return new StringBuffer().append("").append(getField((byte)0)).toString();
        else
            return new StringBuffer().append(getField((byte)2)).append(" (").append(getField((byte)0)).append(")").toString();
    }

    public final void save()
    {
        String s = serialize();
        // Hands over the new text together with the text last stored, which is null for a record
        // built by the no-argument constructor.
        AppState.getAddressBook().replace(s, stored);
        stored = s;
    }

    public final String serialize()
    {
        return new StringBuffer().append("D").append(super.serialize()).toString();
    }

    public AccountRecord( String text )
    {
        super( text );
    }
}
