/*
 * Supplies a table viewer with the cards of one client. The cards are read once in the constructor
 * from the refreshed client, inside a session, and kept in a map from card to a pending
 * DirectoryAction name. getElements shows every card not marked REMOVE, and callers change entries
 * through the live map from getMap. The sort settings are only stored, and changing the property
 * resets the viewer input.
 */
package su.obvaza.discountmanager.providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

import ru.selnedor.cashadmin.dao.SessionManager;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.utils.RefreshUtil;

import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.provider.IOrderedContentProvider;

public class CardOfClientContentProvider implements IStructuredContentProvider,
		IOrderedContentProvider {
	
	// pending directory action of each card
	private Map<Card, String> map = new HashMap<Card, String>();
	private boolean ascending = true;
	private String sortBy;
	
	private final TableViewer tableViewer;

	public CardOfClientContentProvider(Client model, TableViewer tab) {
	
		
		tableViewer = tab;
		this.sortBy = "name";
		
		// The Client session stays open until after the loop, so the card collection is read while
		// it is open. The session is opened and closed even when the id is null.
		SessionManager.openSession(Client.class);
		if(model.getIdClient() != null) {
		
			// Cards come from the client returned by RefreshUtil.refresh, not from the passed
			// model.
			Client client = (Client) RefreshUtil.refresh(model);
		
			for(Card card : client.getCards()) {
			
				// Each card starts as NONE, so it is shown until a caller marks it REMOVE.
				map.put(card, DirectoryAction.NONE.toString());
			}
		}
		SessionManager.closeSession(Client.class);
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * The input element is ignored and the map keys come back in HashMap order. For example, with
	 * {A: NONE, B: REMOVE} only A is returned.
	 */
	public Object[] getElements(Object inputElement) {
		List<Card> collection = new ArrayList<Card>();
			
		Set<Card> key = map.keySet();
		
		// cards marked for removal are not shown
		for(Card r : key) {
			if(!map.get(r).equals(DirectoryAction.REMOVE.toString()))
				collection.add(r);
		}
		
		return collection.toArray();
	}

	public String getSortProperty() {
		return sortBy;
	}

	/**
	 * Changing the sort key resets the viewer input to null, which makes the viewer refresh;
	 * setAscending does not.
	 */
	public void setSortProperty(String sortby) {
		this.sortBy = sortby;
		tableViewer.setInput(null);
	}

	public boolean isAscending() {
		
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
		
	}

	public Map<Card, String> getMap() {
		
		return map;
	}
}
