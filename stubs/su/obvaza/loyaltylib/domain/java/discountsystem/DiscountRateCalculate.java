// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate: calculated by a Python formula; the type says what the result is (sum, percent, index, price).
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountRateCalculate extends DiscountRate<String> {

	private static final long serialVersionUID = 1L;

	public DiscountRateCalculate() {
	}

	public DiscountRateCalculate(String formula, String discountRateType) {
		super(formula, discountRateType);
	}

	public String getDiscountRateTypeName() {
		String type = getDiscountRateType();
		if ("sum".equals(type)) {
			return "сумма";
		} else if ("percent".equals(type)) {
			return "процент";
		} else if ("index".equals(type)) {
			return "индекс";
		} else if ("price".equals(type)) {
			return "цена";
		}
		return type;
	}

	@Override
	public String getName() {
		return "Расчетная";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + " (" + getDiscountRateTypeName() + "): " + getDiscountValue();
	}
}
