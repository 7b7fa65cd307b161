// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): an asset (accrual) group: bonuses valid between begin and end, spent by weight (table asset_group).
package su.obvaza.accounting.domain;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "asset_group")
public class AssetGroup {

	@Id
	@Column(name = "group_id")
	private String groupId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "begin_date")
	private Date begin;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_date")
	private Date end;

	@Column(name = "weight")
	private Integer weight;

	public AssetGroup() {
	}

	public AssetGroup(String groupId, Date begin, Date end, Integer weight) {
		this.groupId = groupId;
		this.begin = begin;
		this.end = end;
		this.weight = weight;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	/** True when the group's bonuses are valid at the given time (open ends count as valid). */
	public boolean isActiveAt(Date time) {
		return (begin == null || !time.before(begin)) && (end == null || !time.after(end));
	}

	private static Long millis(Date date) {
		return date == null ? null : date.getTime();
	}

	/** Value equality on every field (dates by their millisecond value). */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AssetGroup)) {
			return false;
		}
		AssetGroup other = (AssetGroup) obj;
		return Objects.equals(groupId, other.groupId) && Objects.equals(millis(begin), millis(other.begin))
				&& Objects.equals(millis(end), millis(other.end)) && Objects.equals(weight, other.weight);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(groupId);
	}

	@Override
	public String toString() {
		return "AssetGroup[" + groupId + ", " + begin + " - " + end + ", weight " + weight + "]";
	}
}
