package com.renrirex.vrbox.view;

/**
 * An enumeration for the directions which can be set.
 */
public enum SwipyRefreshLayoutDirection {
	/**
	 * Only pull from top will be available
	 */
	TOP(0),
	/**
	 * Only pull from bottom will be available
	 */
	BOTTOM(1),
	/**
	 * Both direction will be available
	 */
	BOTH(2);
	
	// The internal integer representation of the direction
	private int mValue;
	
	/**
	 * default Constructor.
	 * 
	 * @param value the internal integer value
	 */
	private SwipyRefreshLayoutDirection(int value) {
		// getFromInt matches on this value, so the values 0, 1 and 2 must stay unique.
		mValue = value;
	}
	
	/**
	 * Convert a integer to the corresponding direction.
	 * 
	 * @param value
	 * 			the value to convert
	 * @return the corresponding direction if the input value was a valid representation.
	 * 		   Otherwise BOTH will be returned
	 */
	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		SwipyRefreshLayoutDirection[] directions = values();
		for(SwipyRefreshLayoutDirection direction : directions){
			if (direction.mValue == value) 
				return direction;
		}
		// Any unmatched value, such as 5 or -1, enables pulling from both directions.
		return BOTH;
	}
}
