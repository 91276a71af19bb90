package com.fenvaro.lib.cameracompat.preferences;

/**
 * A dynamically sized list of integers.
 * <p/>
 * Does not check inserts for duplicates.
 *
 */
public class IntList {
	private int[] data = new int[8];
	private int size = 0;

	/**
	 * Adds an integer to the list. Does not check for duplicates.
	 * 
	 * @param i The integer inserted.
	 */
	public void add(int i) {
		// grow list if we need to
		final int length = data.length;
		// Capacity doubles when full, e.g. 8 to 16 to 32; the initial capacity of 8 keeps the
		// doubled size above zero.
		if (length == size) {
			final int more = size
					+ size;

			int[] newData = new int[more];
			System.arraycopy(data, 0, newData, 0, size);
			data = newData;
		}
		data[size++] = i;
	}

	/**
	 * Gets the integers stored as an array, reusing the provided array if it
	 * is long enough. If an array is created, its size is this{@link #size()}.
	 * 
	 * @param array A pre-existing array.
	 * @return An array containing the integers.
	 */
	public int[] toArray(int[] array) {
		// Only the first size slots of a reused, longer array are overwritten; the rest keep their
		// old values.
		if (array == null || array.length < size) {
			array = new int[size];
		}

		System.arraycopy(data, 0, array, 0, size);

		return array;
	}

	/**
	 * Gets the number of integers in this list.
	 * 
	 * @return The number of integers in this list.
	 */
	public int size() {
		return size;
	}
}
