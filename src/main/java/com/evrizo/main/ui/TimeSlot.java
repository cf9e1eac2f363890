package com.evrizo.main.ui;

public final class TimeSlot {
	/** Start minute of this time slot. */
	int start;

	/** End minute of this time slot. */
	int end;

	/** Length of this time slot in minutes. */
	int length;

	/** Parent TimeWheel (ie. this slot's hour). */
    private TimeWheel owner;
    
    /**
     * Creates a new instance of TimeSlot
     */
    public TimeSlot (int start, int end, TimeWheel wheel) {
        this.start = start;
        this.end = end;
        owner = wheel;
        // length is zero when start equals end. buildBars counts such a slot as one minute.
        length = end - start;
    }
    
    
    /**
     * Gets the key attribute of the TimeSlot object
     *
     * @return   The key value
     */
    public final String getKey () {
        // The key is the parent's string, the two-digit hour, and the two-digit start minute.
        // Example: hour "7" and start 5 end the key with "0705". The hour has to parse as an
        // integer.
        return (owner.getParent()).toString() + ((Integer.parseInt(owner.getHour()) < 10) ? ("0" + owner.getHour()) : owner.getHour()) + ((start < 10) ? ("0" + start) : ("" + start));
    }
}
