package com.evrizo.main.ui;

public final class TimeSlot {
	/** Start minute of this time slot. */
	int label;

	/** End minute of this time slot. */
	int end;

	/** Length of this time slot in minutes. */
	int length;

	/** Parent TimeWheel (ie. this slot's hour). */
    private TimeWheel owner;
    
    /**
     * Creates a new instance of TimeSlot
     */
    public TimeSlot (int label, int end, TimeWheel phour) {
        this.label = label;
        this.end = end;
        owner = phour;
        length = end - label;
    }
    
    
    /**
     * Gets the key attribute of the TimeSlot object
     *
     * @return   The key value
     */
    public final String getKey () {
        return (owner.getParent()).toString() + ((Integer.parseInt(owner.getHour()) < 10) ? ("0" + owner.getHour()) : owner.getHour()) + ((label < 10) ? ("0" + label) : ("" + label));
    }
}
