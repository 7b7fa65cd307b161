// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the mark of a position a discount applies to (text and colors #rrggbb).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class PositionMark implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String backgroundColor;
	private String textColor;

	public PositionMark() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	@Override
	public boolean equals(Object obj) {
		return ModelFields.valueEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return ModelFields.valueHash(this);
	}
}
