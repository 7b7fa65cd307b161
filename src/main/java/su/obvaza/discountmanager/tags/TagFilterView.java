/*
 * View that shows shop tag groups and tags as a checkbox tree and uses the checked tags to filter
 * the discount tree of the active system view. createPartControl builds the tree and installs a
 * DiscountTreeTagFilter on that viewer. On each check change it passes the checked labels to the
 * filter and refreshes the viewer. Because the viewer is looked up through ViewHolder each time,
 * setFocus adds the filter again if the current viewer lacks it.
 */
package su.obvaza.discountmanager.tags;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.TagContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;

public class TagFilterView extends ViewPart {
	private final static Logger log = LoggerFactory
			.getLogger(TagFilterView.class);
	public static final String ID = "su.obvaza.discountmanager.views.tagfilter";
	private DiscountTreeTagFilter filter;

	@Override
	public void createPartControl(Composite parent) {
		final CheckboxTreeViewer tagsTreeViewer = new CheckboxTreeViewer(parent, SWT.BORDER);
		tagsTreeViewer.setContentProvider(new TagContentProvider(false, false));
		tagsTreeViewer.setLabelProvider(new ViewTagLabelProvider());
		tagsTreeViewer.setInput(new ArrayList<ShopLabel>());
		filter = new DiscountTreeTagFilter();
		CustomSystemTreeViewer discountTreeViewer = getSystemViewer();
		discountTreeViewer.addFilter(filter);
		tagsTreeViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checking or unchecking a node applies to its whole subtree. Unchecking a single
				// tag also unchecks its group node.
				if (event.getChecked()) {
					tagsTreeViewer.setSubtreeChecked(event.getElement(), true);
				} else {
					tagsTreeViewer
							.setSubtreeChecked(event.getElement(), false);
					if (event.getElement() instanceof ShopLabel)
						tagsTreeViewer
								.setChecked(
										((ShopLabel) event.getElement())
												.getShopGroupLabel(), false);
				}
				// Only ShopLabel entries go to the filter. Checked group nodes are skipped, since
				// their tags were checked along with them.
				List<ShopLabel> tags = new ArrayList<ShopLabel>();
				for (Object obj : tagsTreeViewer.getCheckedElements())
					if (obj instanceof ShopLabel)
						tags.add((ShopLabel) obj);
				filter.setSelected(tags);
				CustomSystemTreeViewer discountTreeViewer = getSystemViewer();
				// Expanded nodes are saved before the refresh and restored after it, so that
				// filtering does not collapse the discount tree.
				Object[] expandElements = discountTreeViewer
						.getExpandedElements();
				discountTreeViewer.refresh();
				discountTreeViewer.setExpandedElements(expandElements);
			}
		});
		
		Tree tagsTree = tagsTreeViewer.getTree();
		tagsTree.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true, 1, 1));
	}

	/**
	 * Casts the active system view's selection provider, so that provider must be a
	 * CustomSystemTreeViewer.
	 */
	protected CustomSystemTreeViewer getSystemViewer() {
		CustomSystemTreeViewer discountTreeViewer = (CustomSystemTreeViewer) ViewHolder.INSTANCE
				.getActiveSystemViewPart().getSite().getSelectionProvider();
		return discountTreeViewer;
	}

	@Override
	public void setFocus() {
		log.debug("set focus active view={}", ViewHolder.INSTANCE
				.getActiveSystemViewPart());
		CustomSystemTreeViewer discountTreeViewer = getSystemViewer();
		if (!ArrayUtils.contains(discountTreeViewer.getFilters(), filter))
			discountTreeViewer.addFilter(filter);
	}

}
