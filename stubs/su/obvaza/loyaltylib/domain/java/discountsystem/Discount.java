// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): one discount of a campaign: its object, conditions, rate, counters, coupons, gifts, reports and texts.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.Child;

public class Discount extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private transient String typeOfDiscount;
	private boolean active = true;
	private boolean minPriceIgnored;
	private String cashText;
	private String clientText;
	private String clientDisplayText;
	private boolean showCashTextToConsultant;
	private List<PositionMark> discountMarks = new ArrayList<>();
	@Child
	private DiscountObject discountObject;
	@Child
	private List<DiscountCondition> discountConditions = new ArrayList<>();
	@Child
	private DiscountRate discountRate;
	@Child
	private List<Counter> counters = new ArrayList<>();
	@Child
	private List<Coupon> coupons = new ArrayList<>();
	@Child
	private List<Gift> gifts = new ArrayList<>();
	@Child
	private List<Report> reports = new ArrayList<>();

	public Discount() {
	}

	public Discount(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
		fireSave();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fireSave();
	}

	public void setTypeOfDiscount(String typeOfDiscount) {
		this.typeOfDiscount = typeOfDiscount;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		fireSave();
	}

	public boolean getMinPriceIgnored() {
		return minPriceIgnored;
	}

	public void setMinPriceIgnored(boolean minPriceIgnored) {
		this.minPriceIgnored = minPriceIgnored;
		fireSave();
	}

	public String getCashText() {
		return cashText;
	}

	public void setCashText(String cashText) {
		this.cashText = cashText;
		fireSave();
	}

	public String getClientText() {
		return clientText;
	}

	public void setClientText(String clientText) {
		this.clientText = clientText;
		fireSave();
	}

	public String getClientDisplayText() {
		return clientDisplayText;
	}

	public void setClientDisplayText(String clientDisplayText) {
		this.clientDisplayText = clientDisplayText;
		fireSave();
	}

	public boolean getShowCashTextToConsultant() {
		return showCashTextToConsultant;
	}

	public void setShowCashTextToConsultant(boolean showCashTextToConsultant) {
		this.showCashTextToConsultant = showCashTextToConsultant;
		fireSave();
	}

	public List<PositionMark> getDiscountMarks() {
		return discountMarks;
	}

	public DiscountObject getDiscountObject() {
		return discountObject;
	}

	public List<DiscountCondition> getDiscountConditions() {
		return discountConditions;
	}

	public DiscountRate getDiscountRate() {
		return discountRate;
	}

	public List<Counter> getCounters() {
		return counters;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	public List<Report> getReports() {
		return reports;
	}

	/** The simple class name of the discount object (as set by the editor, else taken from the object). */
	public String getTypeOfDiscount() {
		if (typeOfDiscount == null && discountObject != null) {
			return discountObject.getClass().getSimpleName();
		}
		return typeOfDiscount;
	}

	@Override
	public DiscountCampaign getParent() {
		return (DiscountCampaign) parent;
	}

	public void setParent(DiscountCampaign parent) {
		setParentModel(parent);
	}

	/** Puts the object in place (replacing the old one) and fires ADD. */
	public void addDiscountObject(DiscountObject discountObject) {
		DiscountObject old = this.discountObject;
		this.discountObject = discountObject;
		fireReplaced(old, discountObject);
	}

	/**
	 * Takes the object away without an event: the callers put the next object in place at once
	 * (addDiscountObject fires then), and a discount without an object can't be shown in the tree.
	 */
	public void deleteDiscountObject() {
		this.discountObject = null;
	}

	/** Puts the rate in place (replacing the old one) and fires ADD. */
	@SuppressWarnings("rawtypes")
	public void setDiscountRate(DiscountRate discountRate) {
		DiscountRate old = this.discountRate;
		this.discountRate = discountRate;
		fireReplaced(old, discountRate);
	}

	@SuppressWarnings("rawtypes")
	/** Takes the rate away without an event, for the same reason: setDiscountRate follows and fires. */
	public void deleteDiscountRate() {
		this.discountRate = null;
	}

	public void addDiscountCondition(DiscountCondition condition) {
		addChild(discountConditions, condition);
	}

	public void deleteDiscountCondition(DiscountCondition condition) {
		removeChild(discountConditions, condition);
	}

	public void addDiscountMark(PositionMark mark) {
		discountMarks.add(mark);
		fireSave();
	}

	public void addCounter(Counter counter) {
		addChild(counters, counter);
	}

	public void deleteCounter(Counter counter) {
		removeChild(counters, counter);
	}

	public void addCoupon(Coupon coupon) {
		addChild(coupons, coupon);
	}

	public void deleteCoupon(Coupon coupon) {
		removeChild(coupons, coupon);
	}

	public void addGift(Gift gift) {
		addChild(gifts, gift);
	}

	public void deleteGift(Gift gift) {
		removeChild(gifts, gift);
	}

	public void addReport(Report report) {
		addChild(reports, report);
	}

	public void deleteReport(Report report) {
		removeChild(reports, report);
	}

	@Override
	public String getNameTreeNode() {
		return " [" + id + "] " + name;
	}

	@Override
	public String toString() {
		return "Discount[" + id + ", " + name + "]";
	}
}
