// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a range of card numbers for mass creation: prefix, running number of a fixed digit count, suffix.
package ru.selnedor.cashadmin.domain;

import java.util.concurrent.ThreadLocalRandom;

public class CardRange extends AbstractEntity {

	private String prefix;

	private String suffix;

	private int begin;

	private int end;

	private int step = 1;

	private int countOfNumber = 4;

	/**
	 * The card number of the running number: prefix, the number zero-padded to countOfNumber
	 * digits, suffix. E.g. prefix "A", 7, 4 digits, suffix "Z" gives "A0007Z".
	 */
	public String getGeneratedNumber(int number) {
		StringBuilder digits = new StringBuilder(Integer.toString(number));
		while (digits.length() < countOfNumber) {
			digits.insert(0, '0');
		}
		return (prefix == null ? "" : prefix) + digits + (suffix == null ? "" : suffix);
	}

	/** An example number: a random running number of the range (on the step grid). */
	public String getRandomNumber() {
		int low = Math.min(begin, end);
		int high = Math.max(begin, end);
		int stride = step > 0 ? step : 1;
		int steps = (high - low) / stride;
		return getGeneratedNumber(low + stride * ThreadLocalRandom.current().nextInt(steps + 1));
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		String old = this.prefix;
		this.prefix = prefix;
		firePropertyChange("prefix", old, prefix);
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		String old = this.suffix;
		this.suffix = suffix;
		firePropertyChange("suffix", old, suffix);
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		int old = this.begin;
		this.begin = begin;
		firePropertyChange("begin", old, begin);
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		int old = this.end;
		this.end = end;
		firePropertyChange("end", old, end);
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		int old = this.step;
		this.step = step;
		firePropertyChange("step", old, step);
	}

	public int getCountOfNumber() {
		return countOfNumber;
	}

	public void setCountOfNumber(int countOfNumber) {
		int old = this.countOfNumber;
		this.countOfNumber = countOfNumber;
		firePropertyChange("countOfNumber", old, countOfNumber);
	}
}
