// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a campaign: period, days, interaction and priority, bonus lifetime and shop tags, holding its discounts.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.Child;

/**
 * The setters of what the Gantt chart draws (name, begin and end date, interaction) fire REFRESH,
 * on which the tree redraws the chart; the edit dialogs call them again after an edit for that.
 * The other setters fire SAVE.
 */
public class DiscountCampaign extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String discountInteraction;
	private Integer priority;
	private Set<String> labels = new LinkedHashSet<>();
	private Set<String> qualifiers = new LinkedHashSet<>();
	private Date beginDate;
	private Date endDate;
	private Date beginTimeAsDate;
	private Date endTimeAsDate;
	private boolean active = true;
	private boolean manualActivate;
	private List<Integer> daysOfWeek = new ArrayList<>();
	private Integer weight;
	private boolean weightNotSet;
	private Date beginRangeDate;
	private Date endRangeDate;
	private Integer beginBonusesIntervalValue;
	private Integer endBonusesIntervalValue;
	private String beginBonusesIntervalMetric;
	private String endBonusesIntervalMetric;
	private String beginDateWithBeginNextMetric;
	private String beginDateWithBeginCurrentMetric;
	private String beginBonusesDateCalculate;
	private String endBonusesDateCalculate;
	private String beginBonusesIntervalCondition = "not_set";
	private String endBonusesIntervalCondition = "not_set";
	private List<List<String>> checkedTags = new ArrayList<>();
	private boolean tagsIsAllowed = true;
	@Child
	private List<Discount> discounts = new ArrayList<>();

	public DiscountCampaign() {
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
		refresh();
	}

	public String getDiscountInteraction() {
		return discountInteraction;
	}

	public void setDiscountInteraction(String discountInteraction) {
		this.discountInteraction = discountInteraction;
		refresh();
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
		fireSave();
	}

	public Set<String> getLabels() {
		return labels;
	}

	public void setLabels(Set<String> labels) {
		this.labels = labels;
		fireSave();
	}

	public Set<String> getQualifiers() {
		return qualifiers;
	}

	public void setQualifiers(Set<String> qualifiers) {
		this.qualifiers = qualifiers;
		fireSave();
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
		refresh();
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		refresh();
	}

	public Date getBeginTimeAsDate() {
		return beginTimeAsDate;
	}

	public void setBeginTimeAsDate(Date beginTimeAsDate) {
		this.beginTimeAsDate = beginTimeAsDate;
		fireSave();
	}

	public Date getEndTimeAsDate() {
		return endTimeAsDate;
	}

	public void setEndTimeAsDate(Date endTimeAsDate) {
		this.endTimeAsDate = endTimeAsDate;
		fireSave();
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		fireSave();
	}

	public boolean getManualActivate() {
		return manualActivate;
	}

	public void setManualActivate(boolean manualActivate) {
		this.manualActivate = manualActivate;
		fireSave();
	}

	public List<Integer> getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(List<Integer> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
		fireSave();
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
		fireSave();
	}

	public boolean isWeightNotSet() {
		return weightNotSet;
	}

	public void setWeightNotSet(boolean weightNotSet) {
		this.weightNotSet = weightNotSet;
		fireSave();
	}

	public Date getBeginRangeDate() {
		return beginRangeDate;
	}

	public void setBeginRangeDate(Date beginRangeDate) {
		this.beginRangeDate = beginRangeDate;
		fireSave();
	}

	public Date getEndRangeDate() {
		return endRangeDate;
	}

	public void setEndRangeDate(Date endRangeDate) {
		this.endRangeDate = endRangeDate;
		fireSave();
	}

	public Integer getBeginBonusesIntervalValue() {
		return beginBonusesIntervalValue;
	}

	public void setBeginBonusesIntervalValue(Integer beginBonusesIntervalValue) {
		this.beginBonusesIntervalValue = beginBonusesIntervalValue;
		fireSave();
	}

	public Integer getEndBonusesIntervalValue() {
		return endBonusesIntervalValue;
	}

	public void setEndBonusesIntervalValue(Integer endBonusesIntervalValue) {
		this.endBonusesIntervalValue = endBonusesIntervalValue;
		fireSave();
	}

	public String getBeginBonusesIntervalMetric() {
		return beginBonusesIntervalMetric;
	}

	public void setBeginBonusesIntervalMetric(String beginBonusesIntervalMetric) {
		this.beginBonusesIntervalMetric = beginBonusesIntervalMetric;
		fireSave();
	}

	public String getEndBonusesIntervalMetric() {
		return endBonusesIntervalMetric;
	}

	public void setEndBonusesIntervalMetric(String endBonusesIntervalMetric) {
		this.endBonusesIntervalMetric = endBonusesIntervalMetric;
		fireSave();
	}

	public String getBeginDateWithBeginNextMetric() {
		return beginDateWithBeginNextMetric;
	}

	public void setBeginDateWithBeginNextMetric(String beginDateWithBeginNextMetric) {
		this.beginDateWithBeginNextMetric = beginDateWithBeginNextMetric;
		fireSave();
	}

	public String getBeginDateWithBeginCurrentMetric() {
		return beginDateWithBeginCurrentMetric;
	}

	public void setBeginDateWithBeginCurrentMetric(String beginDateWithBeginCurrentMetric) {
		this.beginDateWithBeginCurrentMetric = beginDateWithBeginCurrentMetric;
		fireSave();
	}

	public String getBeginBonusesDateCalculate() {
		return beginBonusesDateCalculate;
	}

	public void setBeginBonusesDateCalculate(String beginBonusesDateCalculate) {
		this.beginBonusesDateCalculate = beginBonusesDateCalculate;
		fireSave();
	}

	public String getEndBonusesDateCalculate() {
		return endBonusesDateCalculate;
	}

	public void setEndBonusesDateCalculate(String endBonusesDateCalculate) {
		this.endBonusesDateCalculate = endBonusesDateCalculate;
		fireSave();
	}

	public String getBeginBonusesIntervalCondition() {
		return beginBonusesIntervalCondition;
	}

	public void setBeginBonusesIntervalCondition(String beginBonusesIntervalCondition) {
		this.beginBonusesIntervalCondition = beginBonusesIntervalCondition;
		fireSave();
	}

	public String getEndBonusesIntervalCondition() {
		return endBonusesIntervalCondition;
	}

	public void setEndBonusesIntervalCondition(String endBonusesIntervalCondition) {
		this.endBonusesIntervalCondition = endBonusesIntervalCondition;
		fireSave();
	}

	public List<List<String>> getCheckedTags() {
		return checkedTags;
	}

	public void setCheckedTags(List<List<String>> checkedTags) {
		this.checkedTags = checkedTags;
		fireSave();
	}

	public boolean isTagsIsAllowed() {
		return tagsIsAllowed;
	}

	public void setTagsIsAllowed(boolean tagsIsAllowed) {
		this.tagsIsAllowed = tagsIsAllowed;
		fireSave();
	}

	public List<Discount> getDiscounts() {
		return discounts;
	}

	@Override
	public DiscountCampaignGroup getParent() {
		return (DiscountCampaignGroup) parent;
	}

	public void setParent(DiscountCampaignGroup parent) {
		setParentModel(parent);
	}

	public void addDiscount(Discount discount) {
		addChild(discounts, discount);
	}

	public void delete(Discount discount) {
		removeChild(discounts, discount);
	}

	public String getBeginDateString() {
		return dateString(beginDate, beginTimeAsDate, "...");
	}

	public String getEndDateString() {
		return dateString(endDate, endTimeAsDate, "...");
	}

	private static String dateString(Date date, Date time, String empty) {
		if (date == null) {
			return empty;
		}
		String text = new SimpleDateFormat("dd.MM.yyyy").format(date);
		if (time != null) {
			text += " " + new SimpleDateFormat("HH:mm").format(time);
		}
		return text;
	}

	/** Start of the campaign (date plus the begin time of day), or null when open. */
	private Calendar begin() {
		return combine(beginDate, beginTimeAsDate, false);
	}

	/** End of the campaign (date plus the end time of day, else the whole day), or null when open. */
	private Calendar end() {
		return combine(endDate, endTimeAsDate, true);
	}

	private static Calendar combine(Date date, Date time, boolean endOfDay) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (time != null) {
			Calendar t = Calendar.getInstance();
			t.setTime(time);
			c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, t.get(Calendar.SECOND));
			c.set(Calendar.MILLISECOND, 0);
		} else if (endOfDay && c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0) {
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
		}
		return c;
	}

	/**
	 * Whether the campaign works now: it is enabled, now lies in its period and today is one of its days of week
	 * (1 = Monday ... 7 = Sunday; an empty list means every day).
	 */
	public boolean isActiveNow() {
		if (!active) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		if (isActiveBetween(now, now) != 0) {
			return false;
		}
		if (daysOfWeek != null && !daysOfWeek.isEmpty()) {
			int day = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
			return daysOfWeek.contains(day);
		}
		return true;
	}

	/**
	 * Compares the campaign period with [from, to] (either may be null = open): 0 when they overlap, -1 when the
	 * campaign ends before from, 1 when it begins after to.
	 */
	public int isActiveBetween(Calendar from, Calendar to) {
		Calendar begin = begin();
		Calendar end = end();
		if (end != null && from != null && end.before(from)) {
			return -1;
		}
		if (begin != null && to != null && begin.after(to)) {
			return 1;
		}
		return 0;
	}

	@Override
	public String getNameTreeNode() {
		return " [" + name + "]";
	}

	@Override
	public String toString() {
		return "DiscountCampaign[" + id + ", " + name + "]";
	}
}
