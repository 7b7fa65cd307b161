/*
 * Pastes a discount-model object from the SWT clipboard under the element selected in the active
 * view. execute reads the selection and the clipboard, then either shows the paste provider's
 * warning or picks a branch by the pasted object's type. The update* methods walk the pasted
 * subtree, set each node's parent and register it with the content provider. They renumber
 * campaigns and discounts when AutoincCodes reports a match for their id in the destination group.
 * The systemContentProvider field is assigned in execute and read by the helpers, so they only
 * work after execute has set it.
 */
package su.obvaza.discountmanager.handlers;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.providers.menu.sourcesystem.PasteProvider;
import su.obvaza.discountmanager.transfer.ObjectTransfer;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.InfoMessageFactory;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.AutoincCodes;

public class PasteHandler extends AbstractHandler {
	
	private static final Logger log = LoggerFactory.getLogger(PasteHandler.class);

	/**
	 * Hold the selected element and the clipboard contents of the latest execute call; they are
	 * overwritten on each paste.
	 */
	private Object destObject, srcObject;

	/**
	 * Casts to AbstractDiscountModel and logs any exception, including a failed cast, instead of
	 * rethrowing it, so one failing node does not stop the walk over the rest of the subtree.
	 */
	private void updatePropertyChangeListener(Object object) {
		try {
			systemContentProvider.addListenerTo((AbstractDiscountModel) object);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Works depth first: the group registers first, then each subgroup is re-parented to srcGroup
	 * and recursed into, then each campaign. The same destGroup is passed down the whole tree, so
	 * every nested campaign and discount is checked against the paste target. A null destGroup
	 * skips all id checks.
	 */
	private void updateDiscountCampaignGroup(DiscountCampaignGroup destGroup,
			DiscountCampaignGroup srcGroup) {
		updatePropertyChangeListener(srcGroup);

		if (!srcGroup.getSubGroups().isEmpty()) {
			for (DiscountCampaignGroup group : srcGroup.getSubGroups()) {
				group.setParent(srcGroup);
				updateDiscountCampaignGroup(destGroup, group);
			}
		}

		if (!srcGroup.getDiscountCampaigns().isEmpty()) {
			for (DiscountCampaign campaign : srcGroup.getDiscountCampaigns()) {
				campaign.setParent(srcGroup);
				updateDiscountCampaign(destGroup, campaign);
			}
		}
	}

	/**
	 * Registers the campaign, then renumbers it if its id matches one in destGroup. Renumbering
	 * also gives its discounts new ids. Each discount is then re-parented and walked with the same
	 * destGroup.
	 */
	private void updateDiscountCampaign(DiscountCampaignGroup destGroup,
			DiscountCampaign srcCampaign) {
		updatePropertyChangeListener(srcCampaign);

		if (destGroup != null && checkDiscountCampaign(destGroup, srcCampaign)) {
			changeCodeSilent(srcCampaign);
		}

		if (!srcCampaign.getDiscounts().isEmpty()) {
			for (Discount discount : srcCampaign.getDiscounts()) {
				discount.setParent(srcCampaign);
				updateDiscount(destGroup, discount);
			}
		}
	}

	/**
	 * Registers the discount, then renumbers it if any campaign of destGroup reports a match for
	 * its id. After that it re-parents and registers each child: object, conditions, rate,
	 * counters, gifts and reports. Counters, gifts and reports go through
	 * CollectionUtils.isNotEmpty, which also accepts a null list. Conditions are read directly
	 * with isEmpty.
	 */
	private void updateDiscount(DiscountCampaignGroup destGroup,
			Discount srcDiscount) {
		updatePropertyChangeListener(srcDiscount);

		if (destGroup != null && checkDiscount(destGroup, srcDiscount)) {
			changeCodeSilent(srcDiscount);
		}

		if (srcDiscount.getDiscountObject() != null) {
			updateDiscountObject(srcDiscount, srcDiscount.getDiscountObject());
		}
		if (!srcDiscount.getDiscountConditions().isEmpty()) {
			for (DiscountCondition condition : srcDiscount
					.getDiscountConditions()) {
				updateDiscountCondition(srcDiscount, condition);
			}
		}
		if (srcDiscount.getDiscountRate() != null) {
			updateDiscountRate(srcDiscount, srcDiscount.getDiscountRate());
		}
		if (CollectionUtils.isNotEmpty(srcDiscount.getCounters())) {
			for (Counter counter : srcDiscount.getCounters()) {
				updateCounter(srcDiscount, counter);
			}
		}
		if (CollectionUtils.isNotEmpty(srcDiscount.getGifts())) {
			for (Gift gift : srcDiscount.getGifts()) {
				updateGift(srcDiscount, gift);
			}
		}
		if (CollectionUtils.isNotEmpty(srcDiscount.getReports())) {
			for (Report report : srcDiscount.getReports()) {
				updateReport(srcDiscount, report);
			}
		}
	}

	/**
	 * Each of these leaf helpers sets the parent before registering the listener, so the node is
	 * linked to its new discount when it joins the provider.
	 */
	private void updateDiscountObject(Discount parentDiscount,
			DiscountObject srcObject) {
		srcObject.setParent(parentDiscount);
		updatePropertyChangeListener(srcObject);
	}

	private void updateDiscountCondition(Discount parentDiscount,
			DiscountCondition srcCondition) {
		srcCondition.setParent(parentDiscount);
		updatePropertyChangeListener(srcCondition);
	}

	private void updateDiscountRate(Discount parentDiscount,
			DiscountRate scrRate) {
		scrRate.setParent(parentDiscount);
		updatePropertyChangeListener(scrRate);
	}
	
	private void updateCounter(Discount parentDiscount, Counter counter) {
		counter.setParent(parentDiscount);
		updatePropertyChangeListener(counter);
	}
	
	private void updateGift(Discount parentDiscount, Gift gift) {
		gift.setParent(parentDiscount);
		updatePropertyChangeListener(gift);
	}
	
	private void updateReport(Discount parentDiscount, Report report) {
		report.setParent(parentDiscount);
		updatePropertyChangeListener(report);
	}

	/**
	 * Returns exactly the AutoincCodes result for the campaign id within the given group.
	 */
	private boolean checkDiscountCampaign(DiscountCampaignGroup parent,
			DiscountCampaign child) {
		if (AutoincCodes.checkCodesDiscountCampaign(parent, child.getId())) {
			return true;
		}
		return false;
	}

	private boolean checkDiscount(DiscountCampaignGroup parent, Discount child) {
		// Discount clashes are checked against every campaign of the group. An empty group
		// never reports a clash.
		for (DiscountCampaign campaign : parent.getDiscountCampaigns()) {
			// Returns on the first campaign that reports a match, so later campaigns are not
			// checked.
			if (AutoincCodes.checkCodesDiscount(campaign, child.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ids come from the shared counter for this system type. For a campaign, its discounts are
	 * renumbered before the campaign itself. Example: with the counter at 10 and two discounts,
	 * they get 10 and 11 and the campaign gets 12. A discount's rate and object, where present,
	 * are re-parented here.
	 */
	private Object changeCodeSilent(Object child) {
		// The counter is fetched from the provider's system type, so systemContentProvider must
		// already be set by execute.
		AtomicLong next = Activator.getDefault().next(
				systemContentProvider.getSystemType());
		if (child instanceof DiscountCampaign) {
			DiscountCampaign campaign = (DiscountCampaign) child;
			for (Discount discount : campaign.getDiscounts()) {
				discount.setId(next.getAndIncrement());
				discount.setParent(campaign);
				if (discount.getDiscountRate() != null) {
					discount.getDiscountRate().setParent(discount);
				}
				if (discount.getDiscountObject() != null) {
					discount.getDiscountObject().setParent(discount);
				}
			}
			campaign.setId(next.getAndIncrement());
			return child;
		}

		// Only campaigns and discounts are renumbered; any other object comes back unchanged.
		if (child instanceof Discount) {
			((Discount) child).setId(next.getAndIncrement());
		}

		return child;
	}

	/**
	 * Created when the handler is constructed, on the display of the constructing thread. dispose
	 * releases it.
	 */
	private Clipboard clipboard = new Clipboard(Display.getCurrent());
	private DiscountSystemContentProvider systemContentProvider;
	/**
	 * Looked up once at construction from the active workbench window, so a window must be active
	 * at that time.
	 */
	private ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI
			.getWorkbench().getActiveWorkbenchWindow()
			.getService(ISourceProviderService.class);

	@Override
	public void dispose() {
		clipboard.dispose();
		super.dispose();
	}

	/**
	 * Casts whatever source provider is registered under the name; a provider of another type
	 * would fail here.
	 */
	private PasteProvider getPasteProvider(String sourceName) {
		return (PasteProvider) sourceProviderService
				.getSourceProvider(sourceName);
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		destObject = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		srcObject = clipboard.getContents(ObjectTransfer.getInstance());

		// A non-null warning from the paste-enabled provider blocks the paste, and only an info
		// message is shown.
		String warningMessage = getPasteProvider("su.obvaza.discountmanager.providers.menu.pasteEnabled")
				.getWarningMessage();

		if (warningMessage != null) {
			InfoMessageFactory.copyTreeItemWarningMessage(warningMessage);
		} else {
			// The content provider of the active view's tree viewer is stored in the field for the
			// update and renumber helpers.
			TreeViewer treeViewer = (TreeViewer) ViewHolder.INSTANCE
					.getActiveViewPart().getSite().getSelectionProvider();
			systemContentProvider = (DiscountSystemContentProvider) treeViewer
					.getContentProvider();

			if (srcObject instanceof DiscountCampaignGroup) {
				DiscountCampaignGroup srcGroup = (DiscountCampaignGroup) srcObject;

				// Group into group: the subtree is re-parented and renumbered against the target
				// before it is added as a subgroup.
				if (destObject instanceof DiscountCampaignGroup) {
					DiscountCampaignGroup destGroup = (DiscountCampaignGroup) destObject;
					updateDiscountCampaignGroup(destGroup, srcGroup);
					destGroup.addSubGroup(srcGroup);
				} else if (destObject instanceof DiscountSystem) {
					DiscountSystem destSystem = (DiscountSystem) destObject;
					// A system holds only one group. An empty slot takes the pasted group with no
					// id checks, because destGroup is null. An occupied slot gets an error dialog
					// and nothing changes.
					if (destSystem.getCampaignGroup() == null) {
						updateDiscountCampaignGroup(null, srcGroup);
						destSystem.setCampaignGroup(srcGroup);
						srcGroup.setParent(destSystem);
					} else {
						ErrorMessageFactory.generalErrorMessage("Ошибка",
								"Сначала удалите существующую группу!");
					}
				}
			} else if (srcObject instanceof DiscountCampaign) {
				DiscountCampaign srcCampaign = (DiscountCampaign) srcObject;
				// A pasted campaign assumes the selection is a group; no other destination type is
				// handled here.
				DiscountCampaignGroup destGroup = (DiscountCampaignGroup) destObject;
				updateDiscountCampaign(destGroup, srcCampaign);
				destGroup.addDiscountCampaign(srcCampaign);
			} else if (srcObject instanceof Discount) {
				Discount srcDiscount = (Discount) srcObject;
				DiscountCampaign destCampaign = (DiscountCampaign) destObject;
				// Ids are checked against the group that owns the target campaign, so every
				// sibling campaign in that group counts.
				updateDiscount((DiscountCampaignGroup) destCampaign.getParent(),
						srcDiscount);
				destCampaign.addDiscount(srcDiscount);
			} else if (srcObject instanceof DiscountObject) {
				DiscountObject srcDiscountObject = (DiscountObject) srcObject;
				Discount destDiscount = (Discount) destObject;
				// Re-parenting and registering happen before the replace question. They take
				// effect even if the user keeps the existing object.
				updateDiscountObject(destDiscount, srcDiscountObject);
				if (destDiscount.getDiscountObject() != null) {
					if (QuestionMessageFactory
							.changeObjectQuestionMessage()) {
						destDiscount.deleteDiscountObject();
						destDiscount.addDiscountObject(srcDiscountObject);
					}
				} else {
					destDiscount.addDiscountObject(srcDiscountObject);
				}
			} else if (srcObject instanceof DiscountCondition) {
				DiscountCondition srcCondition = (DiscountCondition) srcObject;
				Discount destDiscount = (Discount) destObject;
				updateDiscountCondition(destDiscount, srcCondition);
				// Conditions are appended without any confirmation.
				destDiscount.addDiscountCondition(srcCondition);
			} else if (srcObject instanceof DiscountRate) {
				// A rate is replaced only after the user confirms, and the question is asked
				// whether or not the discount already has a rate.
				if (QuestionMessageFactory.changeObjectQuestionMessage()) {
					DiscountRate srcRate = (DiscountRate) srcObject;
					Discount destDiscount = (Discount) destObject;
					updateDiscountRate(destDiscount, srcRate);
					destDiscount.setDiscountRate(srcRate);
				}
			}
		}
		return null;
	}
}
