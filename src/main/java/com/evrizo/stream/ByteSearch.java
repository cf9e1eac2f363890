package com.evrizo.stream;

/**
 * Contains hi level methods to search into byte arrays
 */
public final class ByteSearch {		
	/**
	* Returns the index within this byte-array of the first occurrence of the
	* specified target byte array in the specified range. The method returns -1 if the
	* target is not found.
	* @param source the byte array to be tested
	* @param target the sequence of bytes for which to search
	* @param fromIndex the required starting position for the search
	* @param count the number of bytes to search
	* @return the index of the first occurence of the target in the source
	*/
	public static int indexOf(byte[] source, byte[] target, int fromIndex, int count) {
		// Check for valid arguments.
		if (target == null || source == null || fromIndex < 0 || count < 1) {
			return -1;
		}
		
		// Quick check for impossible result.
		if (target.length > source.length) {
			return -1;
		}
		
		// Return -1 if we don't have enough room for the target
		// in the specified range.
		if (fromIndex + count > source.length) {
			return -1;
		}
		if (fromIndex + target.length > fromIndex + count) {
			return -1;
		}
		
		// Conduct search.
		final int maxSourceIndex = fromIndex + count - target.length;
		for (int sourceIndex = fromIndex, targetIndex = 0; 
		sourceIndex <= maxSourceIndex + targetIndex; ++sourceIndex) {
			if (source[sourceIndex] != target[targetIndex]) {
				// Go on from the byte after the start of the partial match
				sourceIndex -= targetIndex;
				targetIndex = 0;
			} else {
				if (targetIndex == target.length - 1) {
					return sourceIndex - target.length + 1;
				}
				++targetIndex;
			}
		}
		return -1;
	}
	
	}
