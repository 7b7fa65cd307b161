/*
 * Defines the revision table's columns (revision id, timestamp shown as a date, user) and filters
 * rows by user. It also turns off the base panel's double-click editing, so the owning view's own
 * double-click handler is the one that acts.
 */
package su.obvaza.discountmanager.discountsystem.compare.view;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import ru.selnedor.cashadmin.domain.EnversRevEntity;

import su.obvaza.widgets.FilterElement;
import su.obvaza.widgets.SimpleFilterElement;
import su.obvaza.yuki.provider.TimestampToDateConverter;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

public class DiscountHistoryViewPanel extends DirectoryTableViewPanel<EnversRevEntity> {
	/**
	 * Holds the view part passed to setCurrentViewPart; AtomicReference makes the stored value
	 * visible across threads.
	 */
	private AtomicReference<ViewPart> viewReference = new AtomicReference<ViewPart>();

	public DiscountHistoryViewPanel(Composite parent, int style, boolean selectMode) {
		super(parent, style, EnversRevEntity.class, selectMode);

	}

	/**
	 * DiscountHistoryView uses this constructor with selectMode true and multiSelect false.
	 */
	public DiscountHistoryViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect) {
		super(parent, style, EnversRevEntity.class, selectMode, multiSelect, false);
	}

	@Override
	protected void createColumns(Composite parent, TableViewer viewer) {
		addColumn("Ревизия", "id", 80);
		// Timestamps go through TimestampToDateConverter before display.
		addColumn("Дата", "timestamp", 130, new TimestampToDateConverter());
		addColumn("Пользователь", "user", 100);
		super.createColumns(parent, viewer);
	}

	/**
	 * Left empty so the base panel installs no double-click edit; a double-click is handled by
	 * DiscountHistoryView, which opens the revision.
	 */
	@Override
	public void addEditByDoubleClick() {
	}

	@Override
	protected FilterElement getFilterElement() {
		// The simple filter matches on the user property only.
		return new SimpleFilterElement(new String[] { "user" });
	}

	public void setCurrentViewPart(ViewPart view) {
		viewReference.set(view);
	}

}
