/*
 * Builds a viewer tree of shop tags grouped by their group label, from a list of tag ids passed as
 * the input. Two flags pick the mode: include shows the known tags whose codes match the ids,
 * exclude (both flags false) shows every known tag except the matched ones, and only shows matches
 * without stopping at the first one. getElements recomputes the current tags on each call, and
 * getChildren, hasChildren and getGroupingTags read the result of the last such call. In include
 * or only mode, ids that match no known tag become dummy tags.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;

public class TagContentProvider implements ITreeContentProvider {

    /**
     * Holds the cached tag list taken at construction. A later reload in CachedTags assigns a new
     * list, so this instance keeps the one it got.
     */
    private List<ShopLabel> allTags = new ArrayList<>();

    private List<ShopLabel> currentTags = new ArrayList<>();

    private boolean include = true;

    /**
     * When true, matching ignores include and keeps every pair of tag and id with equal codes.
     */
    private boolean only = false;

    public TagContentProvider(boolean includeTags, boolean onlyTags) {
        include = includeTags;
        allTags = CachedTags.getAllTags();
        only = onlyTags;
    }

    private void updateTags(List<ShopLabel> tagIds) {
    	System.out.println(tagIds);
        List<ShopLabel> tmpTags = new ArrayList<>();
        // Exclude mode starts from every known tag and removes matches below; the other modes
        // start empty and add matches.
        if (!include && !only) {
            tmpTags.addAll(allTags);
        }
        List<ShopLabel> readyTagIds = new ArrayList<>();
        Map<String, ShopGroupLabel> knownGroups = new HashMap<>();
        for (ShopLabel tag : allTags) {
            for (ShopLabel tagId : tagIds) {
                // In only mode there is no break, so an id repeated in the input adds the same tag
                // once for each copy.
                if (only) {
                    if (tag.getCode().equals(tagId.getCode())) {
                        tmpTags.add(tag);
                        readyTagIds.add(tagId);
                        knownGroups.put(tagId.getGroup(), tag.getShopGroupLabel());
                    }
                } else {
                    if (tag.getCode().equals(tagId.getCode())) {
                        // Exclude mode removes the matched tag and records no id, and it never
                        // creates dummies.
                        if (include) {
                            tmpTags.add(tag);
                            readyTagIds.add(tagId);
                        } else {
                            tmpTags.remove(tag);
                        }
                        // Maps the id's group key to the real tag's group, so dummies with the
                        // same key land in that group.
                        knownGroups.put(tagId.getGroup(), tag.getShopGroupLabel());
                        // Stops at the first id with this code, so each known tag is added at most
                        // once in include mode.
                        break;
                    }
                }
            }
        }
        // Dummies are built only in include or only mode, and only when the counts show that some
        // ids found no tag. Example: with known codes A and B and ids A and C in group g, A is
        // matched, 2 differs from 1, and C becomes a dummy named C under A's group.
        if (!include && !only || (tagIds.size() == readyTagIds.size())) {
            // ntd
        } else {
            List<ShopLabel> notAttachedTagIds = new ArrayList<>();
            notAttachedTagIds.addAll(tagIds);
            // removeAll uses ShopLabel equality to drop the matched ids, leaving only those with
            // no known tag.
            notAttachedTagIds.removeAll(readyTagIds);
            for (ShopLabel tagId : notAttachedTagIds) {
                ShopLabel tag = new ShopLabel();
                tag.setCode(tagId.getCode());
                // A dummy has no real name, so its code is shown instead. The dummy flag lets the
                // label provider give it a different icon.
                tag.setName(tagId.getCode());
                tag.setDummy(true);
                String key = tagId.getGroup();
                ShopGroupLabel tagType = knownGroups.get(key);
                // A group key not seen on any matched tag gets a new group named by the fixed
                // prefix plus the key. Storing that group lets later dummies with the same key
                // reuse it.
                if (tagType == null) {
                    tagType = new ShopGroupLabel();
                    tagType.setName("Не привязанные метки " + key);
                    tagType.setId(key);
                    knownGroups.put(key, tagType);
                }
                tag.setShopGroupLabel(tagType);
                tmpTags.add(tag);
            }
        }
        // The field is replaced only once the new list is complete; the tree methods below read
        // it.
        currentTags = tmpTags;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldObj, Object newObj) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getElements(Object element) {
        // The viewer input must be an ArrayList of ShopLabel ids, and each call rebuilds the
        // current tags from it.
        updateTags((ArrayList<ShopLabel>) element);
        // A set keeps each group once even when many tags share it, so the order of the roots is
        // not fixed.
        Set<Object> elements = new HashSet<>();
        for (ShopLabel tag : currentTags) {
            if (tag.getShopGroupLabel() != null) {
                elements.add(tag.getShopGroupLabel());
            }
        }
        return elements.toArray();
    }

    @Override
    public Object[] getChildren(Object element) {
        // Only groups have children. Tags are leaves, matched by group equality against the last
        // computed tags.
        if (element instanceof ShopGroupLabel) {
            List<ShopLabel> childTags = new ArrayList<>();
            for (ShopLabel tag : currentTags) {
                if (tag.getShopGroupLabel() != null &&
                        tag.getShopGroupLabel().equals(element)) {
                    childTags.add(tag);
                }
            }
            return childTags.toArray();
        }
        // Returns null for tags rather than an empty array; hasChildren reports false for them.
        return null;
    }

    @Override
    public Object getParent(Object element) {
        // No parent links are kept, so the tree is only walked from the roots down.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof ShopGroupLabel) {
            for (ShopLabel tag : currentTags) {
                if (tag.getShopGroupLabel() != null &&
                        tag.getShopGroupLabel().equals(element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Groups the codes of the last computed tags by group name, listing each code once per group.
     * Tags without a group or a group name are left out. For example, codes A and B in group X and
     * C in group Y give [[A, B], [C]]. The order of the lists and of the codes inside them is not
     * fixed, because both come from hash collections.
     */
    public List<List<String>> getGroupingTags() {
        List<List<String>> rez = new ArrayList<>();
        Map<String , Set<String>> groupTags = new HashMap<>();
        for (ShopLabel tag : currentTags) {
            String type = null;
            ShopGroupLabel tagType = tag.getShopGroupLabel();
            if (tagType != null) {
                type = tagType.getName();
            }
            if (type != null) {
                if (groupTags.get(type) == null) {
                    groupTags.put(type, new HashSet<String>());
                }

                groupTags.get(type).add(tag.getCode());

            }
        }
        for (Set<String> set : groupTags.values()){
            List<String> gr = new ArrayList<>();
            for (String st : set) {
                gr.add(st);
            }
            rez.add(gr);
        }
        return rez;
    }

    /**
     * Returns a copy, so callers can change it without changing the list shared through
     * CachedTags.
     */
    public List<ShopLabel> getAllTags() {
        List<ShopLabel> tags = new ArrayList<>();
        for (ShopLabel tag : allTags) {
            tags.add(tag);
        }
        return tags;
    }

}
