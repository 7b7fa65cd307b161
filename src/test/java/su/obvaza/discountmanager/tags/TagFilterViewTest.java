/*
 * Checks that ticking shop tags in the tag view narrows the discount tree. The test saves a tag
 * group with two tags through the directory models. It then loads one campaign group whose three
 * campaigns refer to those tag codes, and reopens the tag view so the view lists the new tags.
 * Ticking and clearing the tags in the view's check tree changes which campaigns the discount
 * viewer shows. The finally block deletes the tags and their group.
 */
package su.obvaza.discountmanager.tags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;
import static su.obvaza.discountmanager.CampaignFixture.has;
import static su.obvaza.discountmanager.CampaignFixture.shown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

/**
 * The tag view lists the shop tags of the database by group; checking tags narrows the discount
 * tree to the campaigns allowed for them.
 */
@RunWith(PlatformTestRunner.class)
public class TagFilterViewTest {

	/**
	 * The campaign has a single tag list holding one code. With allowed true it is kept for that
	 * tag; with false, a checked tag excludes it.
	 */
	private static DiscountCampaign tagged(long id, String name, boolean allowed, String tag) {
		DiscountCampaign campaign = campaign(id, name, true, day(-1), day(1));
		// The outer list is a new ArrayList wrapping one inner list of one code.
		campaign.setCheckedTags(new ArrayList<List<String>>(Collections.singletonList(Arrays.asList(tag))));
		campaign.setTagsIsAllowed(allowed);
		return campaign;
	}

	/** Clicks the check box of the item, as a user does. */
	private static void check(TreeItem item, boolean checked) {
		// setChecked fires no event, so a Selection event with detail CHECK is sent to mimic a
		// click.
		item.setChecked(checked);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		item.getParent().notifyListeners(SWT.Selection, event);
	}

	private static TreeItem find(Tree tree, String text) {
		for (TreeItem group : tree.getItems()) {
			// An Expand event is sent before reading the children, so a view that fills a group on
			// expand has its tags there to search.
			Event expand = new Event();
			expand.item = group;
			tree.notifyListeners(SWT.Expand, expand);
			group.setExpanded(true);
			for (TreeItem tag : group.getItems()) {
				if (text.equals(tag.getText())) {
					return tag;
				}
			}
		}
		// A missing tag fails the test and names the missing tag.
		throw new AssertionError("no tag " + text);
	}

	@Test
	public void checkedTagsNarrowTheTreeToTheirCampaigns() throws Exception {
		CampaignFixture.awaitDiscountView();
		final DirectoryEditModel<ShopGroupLabel> groups = ModelActivator.getDefault().getModelProvider()
				.getDirectoryModel(ShopGroupLabel.class);
		final DirectoryEditModel<ShopLabel> tags = ModelActivator.getDefault().getModelProvider()
				.getDirectoryModel(ShopLabel.class);
		final ShopGroupLabel region = new ShopGroupLabel();
		// Spaces in the generated text become dashes for the id and the tag codes, while the names
		// keep them.
		region.setId(CampaignFixture.unique("G").replace(' ', '-'));
		region.setName(CampaignFixture.unique("Регион"));
		groups.save(region);
		final ShopLabel north = new ShopLabel();
		north.setCode(CampaignFixture.unique("N").replace(' ', '-'));
		north.setName(CampaignFixture.unique("Север"));
		north.setShopGroupLabel(region);
		tags.save(north);
		final ShopLabel south = new ShopLabel();
		south.setCode(CampaignFixture.unique("S").replace(' ', '-'));
		south.setName(CampaignFixture.unique("Юг"));
		south.setShopGroupLabel(region);
		tags.save(south);
		// The saved labels are removed in the finally block even when an assertion fails.
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					String forNorth = CampaignFixture.unique("Северная");
					String forSouth = CampaignFixture.unique("Южная");
					String notNorth = CampaignFixture.unique("Кроме севера");
					// Campaign 1 is allowed for north, campaign 2 is allowed for south, and
					// campaign 3 excludes north.
					CampaignFixture.load(CampaignFixture.group(CampaignFixture.unique("Группа"),
							tagged(1, forNorth, true, north.getCode()), tagged(2, forSouth, true, south.getCode()),
							tagged(3, notNorth, false, north.getCode())));
					CustomSystemTreeViewer viewer = CampaignFixture.viewer(CampaignFixture.discountView());
					// the user opens the tag view (again, to see the new tags)
					IViewPart old = CampaignFixture.page().findView(TagFilterView.ID);
					if (old != null) {
						CampaignFixture.page().hideView(old);
					}
					IViewPart view = CampaignFixture.page().showView(TagFilterView.ID);
					Tree tree = null;
					// The last visible check-style tree in the shell is taken as the tag tree.
					for (Tree candidate : UI.find(view.getSite().getShell(), Tree.class)) {
						if ((candidate.getStyle() & SWT.CHECK) != 0 && candidate.isVisible()) {
							tree = candidate;
						}
					}

					// With north ticked, only forNorth is shown: forSouth lacks the north tag, and
					// notNorth excludes it.
					check(find(tree, north.getName()), true);
					List<String> texts = shown(viewer);
					assertTrue(texts.toString(), has(texts, forNorth));
					assertFalse(texts.toString(), has(texts, forSouth) || has(texts, notNorth));

					// With only south ticked, forSouth and notNorth are shown, because notNorth
					// excludes north alone.
					check(find(tree, south.getName()), true);
					check(find(tree, north.getName()), false);
					texts = shown(viewer);
					assertTrue(texts.toString(), has(texts, forSouth) && has(texts, notNorth));
					assertFalse(texts.toString(), has(texts, forNorth));

					// With no tag ticked, the tree is not narrowed and all three campaigns appear.
					check(find(tree, south.getName()), false);
					texts = shown(viewer);
					assertTrue(texts.toString(), has(texts, forNorth) && has(texts, forSouth) && has(texts, notNorth));
					CampaignFixture.page().hideView(view);
					return null;
				}
			});
		} finally {
			// The tags are deleted before the group they point to.
			tags.delete(north);
			tags.delete(south);
			groups.delete(region);
		}
	}
}
