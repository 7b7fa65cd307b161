/*
 * Supplies a table viewer with the additional cards of one client. The cards are loaded once in
 * the constructor and kept in a map from card to a pending DirectoryAction name. getElements reads
 * only that map and leaves out entries marked REMOVE, and callers change entries through getMap.
 * The sort property and direction are only stored here, and changing the property resets the
 * viewer's input.
 */
package su.obvaza.discountmanager.providers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.provider.IOrderedContentProvider;

public class AdditionalcardOfClientContentProvider implements IStructuredContentProvider,
		IOrderedContentProvider {
	
	// pending directory action of each additional card
	private Map<Additionalcard, String> map = new HashMap<Additionalcard, String>();
	private boolean ascending = true;
	private String sortBy;
	
	private final TableViewer tableViewer;

	public AdditionalcardOfClientContentProvider(Client model, TableViewer tab) {
	
		
		tableViewer = tab;
		this.sortBy = "name";
		
		// A client without an id gets no lookup, so the map starts empty and the table shows
		// nothing until a caller adds entries.
		if(model.getIdClient() != null) {
			
			
			// Gets a fresh Additionalcard from the class resolver to use as the getList template;
			// only its client id is set.
			Additionalcard template = (Additionalcard)LibActivator.getDefault().getActualClassResolver().getInstance(Additionalcard.class);
			
			template.setIdclient(model.getIdClient());
			
			Collection<Additionalcard> collection = ModelActivator.getDefault().getModelProvider().getDirectoryModel(Additionalcard.class).getList(template);
			
			for(Additionalcard additionalcard : collection) {
				
				// Every loaded card starts as NONE, so it is shown and is not marked for removal.
				map.put(additionalcard, DirectoryAction.NONE.toString());
			}
		}
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * The input element is ignored. Rows are the map keys in HashMap iteration order, unsorted
	 * here. For example, with {A: NONE, B: REMOVE} only A is returned, and with an empty map the
	 * array is empty.
	 */
	public Object[] getElements(Object inputElement) {
		List<Additionalcard> collection = new ArrayList<Additionalcard>();
			
		Set<Additionalcard> key = map.keySet();
		
		// cards marked for removal are not shown
		for(Additionalcard r : key) {
			if(!map.get(r).equals(DirectoryAction.REMOVE.toString()))
				collection.add(r);
		}
		
		return collection.toArray();
	}

	public String getSortProperty() {
		return sortBy;
	}

	/**
	 * Stores the new key and sets the viewer input to null so the viewer refreshes; setAscending,
	 * by contrast, stores its flag without touching the viewer.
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

	/**
	 * Returns the live map, not a copy, so a caller that marks an entry REMOVE hides it from the
	 * next getElements.
	 */
	public Map<Additionalcard, String> getMap() {
		
		return map;
	}
}
