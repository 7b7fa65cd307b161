/*
 * Feeds a lazy tree viewer with assets and their transaction statuses, answering the viewer's
 * per-index callbacks. Nothing is loaded until setLoadData() has been called; before that every
 * callback returns at once and the tree stays empty. Top-level assets come from AccountingDAO for
 * the input's string form and are cached in list until the input changes or the provider is
 * disposed. They are shown newest first. An asset's children are its transaction statuses, which
 * have no children.
 */
package su.obvaza.discountmanager.providers.accounting;

import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.comparators.ReverseComparator;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.accounting.domain.Asset;
import su.obvaza.accounting.domain.AssetTransactionStatus;
import su.obvaza.accounting.rpc.logic.LocationNotFound;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;

public class AccountingContentProvider implements ILazyTreeContentProvider {

	private static final Logger log = LoggerFactory.getLogger(AccountingContentProvider.class);

	private List<Asset> list = Collections.emptyList();
	private TreeViewer viewer;
	private boolean loadData = false;

	public AccountingContentProvider(TreeViewer viewer) {
		this.viewer = viewer;
	}

	public void dispose() {
		list = Collections.emptyList();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		list = Collections.emptyList();
	}

	private List<?> readList(Object inputElement) {
		if (!loadData)
			return Collections.emptyList();

		try {
			// Queries only while the cache is empty, so an empty result is fetched again on the
			// next call.
			if (list.isEmpty()) {
				list = Activator.getDefault().getBeanByClass(AccountingDAO.class).getAssets(inputElement.toString());
			}
		} catch (LocationNotFound e) {
			log.error(e.getMessage(), e);
		}

		if (list == null) {
			list = Collections.emptyList();
		}

		final BeanComparator dateComparator = new BeanComparator("date");
		// Sorts by the bean property date, then reverses the order, so a later date comes before
		// an earlier one. This runs on every call and sorts the cached list in place.
		Collections.sort(list, new ReverseComparator(dateComparator));

		return list;
	}

	public Object getParent(Object element) {
		return null;
	}

	public void updateElement(Object parent, int index) {
		if (!loadData)
			return;
		Object element;
		if (parent instanceof Asset) {
			element = ((Asset) parent).getTransactionStatuses().get(index);
		} else {
			element = readList(parent).get(index);
		}
		// After the element is placed, its child count is refreshed so the viewer knows whether
		// the node can be expanded; -1 is passed as the current count.
		viewer.replace(parent, index, element);
		updateChildCount(element, -1);
	}

	public void updateChildCount(Object element, int currentChildCount) {
		if (!loadData)
			return;
		int length = 0;
		if (element instanceof Asset) {
			final List<AssetTransactionStatus> transactionStatuses = ((Asset) element).getTransactionStatuses();
			length = transactionStatuses == null ? 0 : transactionStatuses.size();
		} else if (element instanceof AssetTransactionStatus) {
			length = 0;
		} else {
			length = readList(element).size();
		}
		viewer.setChildCount(element, length);
	}

	public void setLoadData() {
		loadData = true;
	}
}
