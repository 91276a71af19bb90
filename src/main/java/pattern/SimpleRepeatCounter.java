/*
 * Exposes RepeatCounter publicly with the same behaviour and starting size.
 */
package pattern;

/**
 * 简单（独立的）的循环计数器。
 *
 */
public class SimpleRepeatCounter extends RepeatCounter {

	public SimpleRepeatCounter(final int size) {
		super(size);
	}

}
