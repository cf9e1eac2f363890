package com.evrizo.record;

import com.evrizo.main.engine.AppState;

public final class CameraRecord extends AddressRecord
{

    public CameraRecord()
    {
        super('I');
    }

    public CameraRecord( int recordNumber )
    {
        super( recordNumber );
    }

    public final String describe(boolean flag )
    {
        // Without a name it gives the address with its port, as "garden.example:8080", or the
        // address alone; with a name, "Office (webcam.example)".
        if(getField((byte)4).length() == 0)
        return new StringBuffer().append("").append(getField((byte)0)).append(getField((byte)1).equals("") ? "" : new StringBuffer().append(":").append(getField((byte)1)).toString()).toString();
        else
            return new StringBuffer().append(getField((byte)4)).append(" (").append(getField((byte)0)).append(")").toString();
    }

    public final void save()
    {
        // serialize leaves out the type, so the 'I' is added here for the parser to skip.
        String s = new StringBuffer().append("I").append(serialize()).toString();
        AppState.getAddressBook().replace(s, stored);
        stored = s;
    }

    public CameraRecord( String text )
    {
        super( text );
    }
}
