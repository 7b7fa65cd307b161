/*
 * Viewer filter that hides discount campaigns whose tags don't match the tags the user picked.
 * setSelected groups the picked labels by their shop group. select then requires a match in every
 * group. A campaign that lists forbidden tags is treated as carrying all cached tags except those.
 * Elements that are not campaigns, and every element when nothing is selected, pass.
 */
package su.obvaza.discountmanager.tags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.discountmanager.providers.discountsystem.CachedTags;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;

public class DiscountTreeTagFilter extends ViewerFilter {
	private final static Logger log = LoggerFactory.getLogger(DiscountTreeTagFilter.class);
	/**
	 * While this map is empty, select lets every element through.
	 */
	private Map<ShopGroupLabel, List<ShopLabel>> selected = Collections.emptyMap();

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean result = true;

		// a campaign is shown only if it matches at least one selected tag in every selected group
		if (element instanceof DiscountCampaign && !selected.isEmpty()) {
			for (ShopGroupLabel type : selected.keySet()) {
				List<String> selectedId = getSelectedId(selected.get(type));
				log.trace("selected={} element={}", selectedId, ((DiscountCampaign) element).getCheckedTags());
				List<String> discountCampaignTags = getSimleTagList(((DiscountCampaign) element).getCheckedTags());

				// When tags are not allowed, the campaign's list names excluded tags, so its
				// effective tags are all cached codes minus those. For example, cached A, B, C
				// with B checked gives A and C.
				if (!((DiscountCampaign) element).isTagsIsAllowed()) {
					List<String> allTags = getSelectedId(CachedTags.getAllTags());
					allTags.removeAll(discountCampaignTags);
					discountCampaignTags = allTags;
				}

				if (!CollectionUtils.containsAny(selectedId, discountCampaignTags)) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Flattens the campaign's nested tag groups into one list of codes, duplicates kept.
	 */
	private List<String> getSimleTagList(List<List<String>> checkedTags) {
		List<String> tags = new ArrayList<String>();
		for (List<String> group : checkedTags) 
				tags.addAll(group);
		return tags;
	}

	private List<String> getSelectedId(List<ShopLabel> selected) {
		List<String> result = new ArrayList<String>();
		for (ShopLabel tag : selected)
			result.add(tag.getCode());
		return result;
	}

	/**
	 * Rebuilds the grouping from scratch on each call. Labels whose group objects are equal end up
	 * in one list.
	 */
	public void setSelected(List<ShopLabel> list) {
		selected = new HashMap<ShopGroupLabel, List<ShopLabel>>();
		for (ShopLabel tag : list)
			if (selected.containsKey(tag.getShopGroupLabel()))
				selected.get(tag.getShopGroupLabel()).add(tag);
			else {
				List<ShopLabel> tags = new ArrayList<ShopLabel>();
				tags.add(tag);
				selected.put(tag.getShopGroupLabel(), tags);
			}
	}
}
