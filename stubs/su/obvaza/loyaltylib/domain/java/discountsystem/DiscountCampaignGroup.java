// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a group of campaigns (and of sub-groups) of a system.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.Child;

public class DiscountCampaignGroup extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private String version;
	private String name;
	private String campaignInteraction;
	private Integer priority;
	@Child
	private List<DiscountCampaign> discountCampaigns = new ArrayList<>();
	@Child
	private List<DiscountCampaignGroup> subGroups = new ArrayList<>();

	public DiscountCampaignGroup() {
	}

	public DiscountCampaignGroup(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		fireSave();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fireSave();
	}

	public String getCampaignInteraction() {
		return campaignInteraction;
	}

	public void setCampaignInteraction(String campaignInteraction) {
		this.campaignInteraction = campaignInteraction;
		fireSave();
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
		fireSave();
	}

	public List<DiscountCampaign> getDiscountCampaigns() {
		return discountCampaigns;
	}

	public List<DiscountCampaignGroup> getSubGroups() {
		return subGroups;
	}

	/** The system (for the top group) or the enclosing group. */
	@Override
	public AbstractDiscountModel getParent() {
		return parent;
	}

	public void setParent(AbstractDiscountModel parent) {
		setParentModel(parent);
	}

	public void addSubGroup(DiscountCampaignGroup group) {
		addChild(subGroups, group);
	}

	public void deleteGroup(DiscountCampaignGroup group) {
		removeChild(subGroups, group);
	}

	public void addDiscountCampaign(DiscountCampaign campaign) {
		addChild(discountCampaigns, campaign);
	}

	public void deleteDiscountCampaign(DiscountCampaign campaign) {
		removeChild(discountCampaigns, campaign);
	}

	@Override
	public String getNameTreeNode() {
		return " [" + name + "]";
	}

	@Override
	public String toString() {
		return "DiscountCampaignGroup[" + name + "]";
	}
}
