/*
 * Keeps a position index inside a count size that grows by one when an extendable advance wraps.
 * claim succeeds only at the middle position, tick returns true on every other call, and the allow
 * checks always return true.
 */
package pattern;

/**
 * 循环计数器
 *
 */
class RepeatCounter implements RepeatRule {
	/**
	 * 标识当前所属的结构。
	 */
	protected int index;

	/**
	 * 内部记录。
	 */
	protected int ticks;

	/**
	 * 重复周期，表示隔几个重复一次。
	 */
	protected int period;

	/**
	 * 嵌套结构层数。
	 */
	protected int size;

	/**
	 * 为 true 时 claim 总是返回 false。
	 */
	private boolean enabled;

	/**
	 * 构造函数。
	 */
	RepeatCounter(final int size) {
		super();

		this.index = 0;
		this.ticks = 0;
		this.period = 2;
		this.enabled = false;
		this.size=size;
	}

	/**
	 * 计算 size 的中间位置 index。
	 *
	 * @return index
	 */
	private int computeMiddle() {
		// Odd size gives ceil(size/2), so 5 gives 3; even size gives size/2 + 1, so 4 gives 3 and
		// 0 gives 1.
		double x = 0;

		if (size % 2 == 1) {
			x = Math.ceil(size / 2.f);
		} else {
			int xo = size / 2;
			float xn = (xo + xo + 1) / 2.f;
			x = Math.ceil(xn);
		}

		return (int) x;
	}

	@Override
	public boolean advance(final boolean extendable) {
		// Example: size 2 with index 1 moves to index 2 and returns false; the next call finds
		// index % 2 == 0, grows size to 3, resets index to 1 and returns true.
		if (extendable) {
			if (size == 0) {
				size += 1;
				index = 1;

				return true;
			} else if (index % size == 0) {
				size += 1;
				index = 1;

				return true;
			} else {
				index += 1;

				return false;
			}
		} else {
			if (size == 0) {

			} else if (index % size == 0) {

			} else {
				index += 1;
			}

			return false;
		}
	}

	@Override
	public boolean allowIndex(final int index) {
		return true;
	}

	@Override
	public boolean claim(final int m, final boolean strict) {
		if (enabled) {
			return false;
		}

		// 尚未开始时，仅在 strict 下扩展一层并从中间位置开始。
		if (index == 0) {
			// From size 0 this grows to 1 and sets index to 1.
			if (strict) {
				size += 1;

				index = computeMiddle();

				return true;
			} else {
				return false;
			}
		}

		// 只有位于中间位置时才允许。
		if (index == computeMiddle()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean allowStart(int m) {
		return true;
	}

	@Override
	public boolean allowEnd(int n) {
		return true;
	}

	@Override
	public void rewind() {
		// size 为 0 时不做取模。
		if (size != 0 && (size - index % size < 2 || index % size == 0)) {
			// Example: size 5 with index 4 or 5 moves index to 3.
			index = size - 2;
		}
	}

	@Override
	public boolean tick() {
		// With period 2 the results run true, false, true, and so on, starting from the first
		// call.
		boolean torf = ticks % period == 0;

		ticks += 1;

		return torf;
	}

	@Override
	public boolean allowGap(int n) {
		return true;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

}
