// Stand-in for the maker's library su.obvaza.discountmanagercore (accounting model): the form of a bonus accrual, write-off or cancel: amount (hundredths), reason and optional group restriction.
package su.obvaza.discountmanagercore.model.accounting;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.Date;

public class Accounting {

	private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private BigDecimal amount;

	private String reason;

	private boolean restriction;

	private String groupId;

	private Date beginDate;

	private Date endDate;

	private Integer weight;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		BigDecimal old = this.amount;
		this.amount = amount;
		changeSupport.firePropertyChange("amount", old, amount);
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		String old = this.reason;
		this.reason = reason;
		changeSupport.firePropertyChange("reason", old, reason);
	}

	public boolean isRestriction() {
		return restriction;
	}

	public void setRestriction(boolean restriction) {
		boolean old = this.restriction;
		this.restriction = restriction;
		changeSupport.firePropertyChange("restriction", old, restriction);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		String old = this.groupId;
		this.groupId = groupId;
		changeSupport.firePropertyChange("groupId", old, groupId);
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		Date old = this.beginDate;
		this.beginDate = beginDate;
		changeSupport.firePropertyChange("beginDate", old, beginDate);
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		Date old = this.endDate;
		this.endDate = endDate;
		changeSupport.firePropertyChange("endDate", old, endDate);
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		Integer old = this.weight;
		this.weight = weight;
		changeSupport.firePropertyChange("weight", old, weight);
	}
}
