/*
 * Tree content provider over the shared TagModel. The top level holds tag types that have at least
 * one tag, and the children of each type are its tags. The input object is ignored, so every
 * viewer using this provider shows the same model data.
 */
package su.obvaza.discountmanager.tags;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import su.obvaza.cashserver.cashtree.domain.Tag;
import su.obvaza.cashserver.cashtree.domain.TagType;
import su.obvaza.cashserver.cashtree.model.TagModel;
import su.obvaza.discountmanager.Activator;

public class ViewTagContentProvider implements ITreeContentProvider {
	/**
	 * Looked up through the plugin activator once, when each provider instance is created.
	 */
	private TagModel tagModel = Activator.getDefault().getBeanByClass(TagModel.class);

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getElements(Object inputElement) {
		List<TagType> searchTree = new ArrayList<TagType>();
		for (TagType type : tagModel.getTagTypes())
			if (tagModel.getTagsByType(type).size() > 0)
				searchTree.add(type);
		return searchTree.toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Tags are leaves, so anything other than a TagType yields null rather than an empty
		// array.
		if (parentElement instanceof TagType)
			return tagModel.getTagsByType((TagType) parentElement).toArray();
		else
			return null;
	}

	@Override
	public Object getParent(Object element) {
		// Only a Tag reports a parent. Tag types are roots and return null.
		if (element instanceof Tag)
			return ((Tag) element).getTagType();
		else
			return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		boolean hasChildren = false;
		
		if (element instanceof TagType) {
			if (tagModel.getTagsByType((TagType) element).toArray().length > 0)
				hasChildren = true;
		}
		
		return hasChildren;
	}
	

}
