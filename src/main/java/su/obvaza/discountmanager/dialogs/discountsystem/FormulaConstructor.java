/*
 * Keeps a formula as two parallel lists, a technical part and a readable description per position,
 * and joins them into strings. add, set and remove always touch both lists at the same index, so
 * they stay aligned only if they start with equal sizes. update copies the technical string into
 * the bound text field, and clear empties both lists and the field.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Text;

public class FormulaConstructor {

	private List<String> techFormula;

	private List<String> descFormula;

	private Text txt;


	public FormulaConstructor() {
		this(new LinkedList<String>(), new LinkedList<String>());
	}

	public FormulaConstructor(Text txt){
		this();

		this.txt = txt;
	}

	/**
	 * Stores the given lists themselves, not copies, so edits here show in the caller's lists;
	 * they must be the same length for indexes to match.
	 */
	public FormulaConstructor(List<String> techFormula,
			List<String> descFormula) {
		this.techFormula = techFormula;
		this.descFormula = descFormula;
	}

	public void add(String tech, String desc) {
		this.techFormula.add(tech);
		this.descFormula.add(desc);
	}

	public void add(String techAndDesc) {
		add(techAndDesc, techAndDesc);
	}

	/**
	 * An empty entry holds a position in both lists but is skipped when the strings are joined.
	 */
	public void addDummy() {
		add("");
	}

	public void set(int index, String tech, String desc) {
		this.techFormula.set(index, tech);
		this.descFormula.set(index, desc);
	}

	public void set(int index, String techAndDesc) {
		set(index, techAndDesc, techAndDesc);
	}

	public void setTxt(Text txt) {
		this.txt = txt;
	}

	/**
	 * Returns the live list, so changes made through it do not reach the description list.
	 */
	public List<String> getTechFormula() {
		return this.techFormula;
	}

	public void remove(int index) {
		this.techFormula.remove(index);
		this.descFormula.remove(index);
	}

	public int getSize() {
		return this.techFormula.size();
	}

	/**
	 * Joins non-empty parts with no separator: after add("a"), addDummy(), add("b", "B") this
	 * gives "ab".
	 */
	public String getTechString() {
		StringBuilder formula = new StringBuilder();

		for (int i = 0; i < this.techFormula.size(); i++) {
			if ((this.techFormula.get(i) != null)
					&& !this.techFormula.get(i).isEmpty()) {
				formula.append(this.techFormula.get(i));
			}
		}

		return formula.toString();
	}

	/**
	 * Joins non-empty parts, each followed by a space: the same entries give "a B " with a
	 * trailing space.
	 */
	public String getDescString() {
		StringBuilder formula = new StringBuilder();

		for (int i = 0; i < this.descFormula.size(); i++) {
			if ((this.descFormula.get(i) != null)
					&& !this.descFormula.get(i).isEmpty()) {

				formula.append(this.descFormula.get(i));
				formula.append(" ");
			}
		}

		return formula.toString();
	}

	public void update() {
		if (txt != null) {
			this.txt.setText(getTechString());
		}
	}

	public void clear() {
		this.techFormula.clear();
		this.descFormula.clear();

		// A disposed text field is left untouched, while the lists are still cleared.
		if ((txt != null) && !txt.isDisposed()) {
			this.txt.setText("");
		}
	}
}
