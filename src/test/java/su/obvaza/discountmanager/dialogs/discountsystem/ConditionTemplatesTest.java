/*
 * Runs the add-condition dialog of a discount end to end. A template is deleted and the templates
 * restored; then the constructor builds a card-balance condition, saves it as a template and adds
 * it to the discount. Nested onNextShell handlers answer each dialog in the order it opens, and
 * they gather counts into a list that the assertions read after the command returns. The user
 * template file is deleted before the run, and each template saved in the run is deleted in the
 * finally block.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;

/**
 * The add-condition dialog of a discount: deleting a condition template, restoring the defaults,
 * and saving a condition built in the constructor as a template.
 */
@RunWith(PlatformTestRunner.class)
public class ConditionTemplatesTest {

	/**
	 * The first Tree found in the shell; the test reads it in both the add dialog and the
	 * constructor.
	 */
	static Tree tree(Shell shell) {
		return UI.find(shell, Tree.class).get(0);
	}

	/** Clicks the tool item whose tooltip starts with the text. */
	static void click(Shell shell, String tooltip) {
		for (ToolBar toolBar : UI.find(shell, ToolBar.class)) {
			for (ToolItem item : toolBar.getItems()) {
				// Mnemonic ampersands are dropped before the prefix match, and the matched item
				// must be enabled or the assert fails with the tooltip as its message.
				if (item.getToolTipText() != null && item.getToolTipText().replace("&", "").startsWith(tooltip)) {
					assertTrue(tooltip, item.isEnabled());
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no tool item " + tooltip);
	}

	/** Clicks the push button with this tooltip. */
	static void pressTip(Shell shell, String tooltip) {
		for (Button button : UI.find(shell, Button.class)) {
			// Unlike click, this needs an exact tooltip match, and only the first matching button
			// gets the event.
			if (tooltip.equals(button.getToolTipText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + tooltip);
	}

	/** Expands the tree down to the item of that text and selects it, as a click does. */
	static TreeItem select(Tree tree, String parent, String text) {
		for (TreeItem top : tree.getItems()) {
			if (parent.equals(top.getText())) {
				// The Expand event goes out before setExpanded, so listeners can act on it before
				// the children are read.
				Event expand = new Event();
				expand.item = top;
				tree.notifyListeners(SWT.Expand, expand);
				top.setExpanded(true);
				for (TreeItem item : top.getItems()) {
					if (text.equals(item.getText())) {
						tree.setSelection(item);
						Event event = new Event();
						event.item = item;
						tree.notifyListeners(SWT.Selection, event);
						return item;
					}
				}
			}
		}
		throw new AssertionError("no item " + parent + " > " + text);
	}

	/**
	 * Builds an active campaign of days -1 to 1 holding one discount, loads it, and selects the
	 * loaded discount in the expanded discount view, which the add-condition command then acts on.
	 */
	private static Discount discount() throws Exception {
		Discount discount = new Discount(CampaignFixture.unique("Скидка"));
		discount.addDiscountObject(new DiscountObjectCheck());
		discount.setDiscountRate(new DiscountRatePercent());
		DiscountCampaign campaign = campaign(1, CampaignFixture.unique("Акция"), true, day(-1), day(1));
		campaign.addDiscount(discount);
		DiscountSystem system = CampaignFixture.load(CampaignFixture.group(CampaignFixture.unique("Группа"), campaign));
		// The discount is taken from the system that load returned, and the assertion checks that
		// the viewer's selection equals it.
		Discount loaded = system.getCampaignGroup().getDiscountCampaigns().get(0).getDiscounts().get(0);
		CampaignFixture.viewer(CampaignFixture.discountView()).expandAll();
		CampaignFixture.viewer(CampaignFixture.discountView()).setSelection(new StructuredSelection(loaded), true);
		UI.flush();
		assertEquals(loaded, ((StructuredSelection) CampaignFixture.viewer(CampaignFixture.discountView()).getSelection()).getFirstElement());
		return loaded;
	}

	@Test
	public void deleteRestoreAndSaveConstructorConditionAsTemplate() throws Exception {
		CampaignFixture.awaitDiscountView();
		final ConditionTemplateDAO dao = Activator.getDefault().getBeanByClass(ConditionTemplateDAO.class);
		final List<ConditionTemplate> saved = new ArrayList<ConditionTemplate>();
		// the user's templates are kept with the user properties
		final File userFile = new File(System.getProperty("discount.config.dir"), "condition-templates.xml");
		// After the first template is deleted in the dialog, the file must exist again, as the
		// handler asserts.
		userFile.delete();
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					final Discount discount = discount();
					// Count before any change: the asserts expect one less after the delete, the
					// same after the restore, and one more after the new template is saved.
					final int templates = dao.getTemplateList().size();
					final List<Integer> counts = new ArrayList<Integer>();
					UI.onNextShell(new UI.ShellAction() {
						public void run(final Shell dialog) {
							// The five counts are, in order: tree before, tree after the delete,
							// DAO after the delete, tree after the restore, DAO after the restore.
							counts.add(tree(dialog).getItemCount());
							// delete the first template, confirmed
							UI.onNextShell(new UI.ShellAction() {
								public void run(Shell confirm) {
									UI.press(confirm, "OK");
								}
							});
							// The confirmation handler queued just above answers the shell this
							// click opens.
							click(dialog, "Удалить");
							counts.add(tree(dialog).getItemCount());
							counts.add(dao.getTemplateList().size());
							assertTrue(userFile.isFile());
							click(dialog, "Восстановить шаблоны");
							counts.add(tree(dialog).getItemCount());
							counts.add(dao.getTemplateList().size());
							// extended mode: card balance greater than 150, saved as a template, then added
							UI.onNextShell(new UI.ShellAction() {
								public void run(Shell constructor) {
									select(tree(constructor), "Карта", "Баланс карты");
									pressTip(constructor, "Больше");
									// the amount spinner counts hundredths
									Spinner amount = UI.find(constructor, Spinner.class).get(0);
									// 15000 hundredths gives 150.00, the value expected both as
									// the template default and in the condition text.
									amount.setSelection(15000);
									amount.notifyListeners(SWT.Selection, new Event());
									UI.press(constructor, "Перенести в основное условие");
									// Queued after the transfer press, so this handler answers the
									// shell that the save-to-template press opens.
									UI.onNextShell(new UI.ShellAction() {
										public void run(Shell info) {
											UI.press(info, "OK");
										}
									});
									UI.press(constructor, "Сохранить в шаблон");
									UI.press(constructor, "Добавить");
								}
							});
							// This press opens the constructor shell whose handler was queued just
							// above.
							UI.press(dialog, "Расширенный режим");
						}
					});
					// The command opens the add-condition dialog in which all the handlers above
					// run; the counts are read only after checkDialogs.
					CampaignFixture.execute("su.obvaza.discountmanager.commands.addcondition");
					UI.checkDialogs();
					assertEquals(counts.toString(), counts.get(0) - 1, counts.get(1).intValue());
					assertEquals(counts.toString(), templates - 1, counts.get(2).intValue());
					assertEquals(counts.toString(), counts.get(0), counts.get(3));
					assertEquals(counts.toString(), templates, counts.get(4).intValue());

					List<ConditionTemplate> after = dao.getTemplateList();
					assertEquals(templates + 1, after.size());
					// The newest template is taken as the last in the list and recorded so that
					// the finally block deletes it.
					saved.add(after.get(after.size() - 1));
					ConditionTemplate template = saved.get(0);
					// The value stands as a placeholder in the definition, and the double space
					// before it is part of the expected text.
					assertEquals("card.balance >  ${..}", template.getDefinition());
					assertEquals(1, template.getValues().size());
					assertEquals("150.00", template.getValues().get(0).getDefaultValue());
					assertTrue(template.getTags().contains("custom"));

					assertEquals(1, discount.getDiscountConditions().size());
					assertTrue(discount.getDiscountConditions().get(0) instanceof DiscountCardCondition);
					assertEquals("card.balance >  150.00", discount.getDiscountConditions().get(0).getCondition());
					CampaignFixture.saveIfChanged();
					return null;
				}
			});
		} finally {
			// Only templates recorded in saved are removed; if the test failed before recording
			// one, nothing is deleted.
			for (ConditionTemplate template : saved) {
				dao.deleteTemplate(template);
			}
		}
	}
}
