/*
 * Drives the Discount Manager preference page and checks that each of its settings changes the
 * behaviour that reads it. The first test opens Window > Настройки through preferences(), records
 * the visible check boxes with boxes(), flips two of them and applies. It then checks the
 * active-campaign filter of the discount tree and the condition editor opened by edit(), then
 * restores the defaults and checks the opposite outcome. The second test writes the other two
 * settings straight into the plugin's preference store and checks the Cancel confirmation and the
 * paste state. Each dialog helper registers its shell action with UI.onNextShell before triggering
 * the dialog, and calls UI.checkDialogs afterwards.
 */
package su.obvaza.discountmanager.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;
import static su.obvaza.discountmanager.CampaignFixture.has;
import static su.obvaza.discountmanager.CampaignFixture.shown;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.providers.menu.sourcesystem.PasteProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplateValue;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * The preference page (Window > Настройки > Discount Manager): its four check boxes, and each
 * setting where the program reads it.
 */
@RunWith(PlatformTestRunner.class)
public class DiscountPreferencePageTest {

	/**
	 * These label texts are used both to press the boxes through UI.press and inside the expected
	 * label=state list.
	 */
	private static final String HIDE = "Скрывать пустые группы при активном фильтре по активным акциям";
	private static final String ADVANCED = "Редактировать условия в расширенном режиме";

	/** The check boxes of the page: label=state. */
	private static List<String> boxes(Shell shell) {
		List<String> boxes = new ArrayList<String>();
		for (Button button : UI.find(shell, Button.class)) {
			// Only visible check-style buttons count, so push buttons and hidden boxes are left
			// out.
			if ((button.getStyle() & SWT.CHECK) != 0 && button.isVisible()) {
				// The "&" is removed so the text matches the plain labels, e.g. HIDE + "=true" for
				// a ticked box.
				boxes.add(button.getText().replace("&", "") + "=" + button.getSelection());
			}
		}
		return boxes;
	}

	/** Opens Window > Настройки, picks the page and lets the action work on the dialog. */
	private static void preferences(final UI.ShellAction action) throws Exception {
		UI.onNextShell(new UI.ShellAction() {
			public void run(Shell shell) throws Exception {
				// The first tree of the dialog is taken as the page list, and only its top-level
				// items are searched for the page.
				Tree pages = UI.find(shell, Tree.class).get(0);
				for (TreeItem item : pages.getItems()) {
					if ("Discount Manager".equals(item.getText())) {
						pages.setSelection(item);
						// Tree.setSelection sends no Selection event in SWT, so the event is sent
						// by hand for the dialog to switch to the page.
						Event event = new Event();
						event.item = item;
						pages.notifyListeners(SWT.Selection, event);
					}
				}
				// Events are flushed before the action runs, so the action searches the controls
				// of the page just selected.
				UI.flush();
				action.run(shell);
			}
		});
		// The action registered above runs on the shell this command opens.
		CampaignFixture.execute("org.eclipse.ui.window.preferences");
		UI.checkDialogs();
	}

	/** A system with an active campaign, a sub-group of an inactive one, and a condition with a template. */
	private static DiscountSystem system(String on, String emptyGroup, String off) throws Exception {
		// The discount has two conditions: the first carries a template with one value, and the
		// second has none.
		Discount discount = new Discount(CampaignFixture.unique("Скидка"));
		discount.addDiscountObject(new DiscountObjectCheck());
		discount.setDiscountRate(new DiscountRatePercent());
		DiscountCondition condition = new DiscountCondition("document.sum >= 1000", "Сумма документа не меньше 1000");
		DiscountConditionTemplate template = new DiscountConditionTemplate();
		template.setDefinition("document.sum >= ${..}");
		template.setSpecification("Сумма документа не меньше [..]");
		// The template value "1000" matches the number in the condition text.
		template.getValues().add(new DiscountConditionTemplateValue("Сумма", "Double", "1000"));
		condition.setTemplate(template);
		discount.addDiscountCondition(condition);
		discount.addDiscountCondition(new DiscountCondition("document.count >= 2", "Два товара"));
		DiscountCampaign active = campaign(1, on, true, day(-1), day(1));
		active.addDiscount(discount);
		DiscountCampaignGroup group = CampaignFixture.group(CampaignFixture.unique("Группа"), active);
		// The sub-group holds only the inactive campaign 2, so under the active filter it is the
		// group the hide setting decides on.
		DiscountCampaignGroup sub = CampaignFixture.group(emptyGroup, campaign(2, off, false, day(-1), day(1)));
		group.addSubGroup(sub);
		return CampaignFixture.load(group);
	}

	/** Double-clicks the tree node (the edit command) and hands back the texts of the buttons of the dialog. */
	private static List<String> edit(CustomSystemTreeViewer viewer, Object node) throws Exception {
		// The tree is expanded so the node has an item that can be selected; getSelection()[0]
		// below throws if nothing is selected.
		viewer.expandAll();
		viewer.setSelection(new StructuredSelection(node), true);
		final List<String> buttons = new ArrayList<String>();
		// The action is queued before the double-click. It records every button text of the
		// editor, then presses Cancel so nothing is changed.
		UI.onNextShell(new UI.ShellAction() {
			public void run(Shell shell) {
				for (Button button : UI.find(shell, Button.class)) {
					buttons.add(button.getText());
				}
				UI.press(shell, "Cancel");
			}
		});
		Event event = new Event();
		event.item = viewer.getTree().getSelection()[0];
		// DefaultSelection is the event SWT sends on a double-click, so firing it triggers the
		// viewer's edit handling.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, event);
		UI.checkDialogs();
		return buttons;
	}

	@Test
	public void pageSwitchesTheSettingsTheTreeAndTheEditorRead() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				String on = CampaignFixture.unique("Активная");
				String emptyGroup = CampaignFixture.unique("Пустая");
				DiscountSystem system = system(on, emptyGroup, CampaignFixture.unique("Выключенная"));
				DiscountSystemView view = CampaignFixture.discountView();
				CustomSystemTreeViewer viewer = CampaignFixture.viewer(view);
				DiscountCondition templated = system.getCampaignGroup().getDiscountCampaigns().get(0).getDiscounts()
						.get(0).getDiscountConditions().get(0);

				// The box states are read before any press, so they are the states the page opens
				// with.
				final List<String> defaults = new ArrayList<String>();
				preferences(new UI.ShellAction() {
					public void run(Shell shell) {
						defaults.addAll(boxes(shell));
						UI.press(shell, HIDE);
						UI.press(shell, ADVANCED);
						UI.press(shell, "Apply and Close");
					}
				});
				// In the defaults, HIDE is true and ADVANCED is false. The presses above therefore
				// leave HIDE off and ADVANCED on.
				assertEquals("[" + HIDE + "=true, Спрашивать подтверждение отмены в диалогах c\u043e сложной структурой=true, "
						+ "Блокировать пункт вставки в дереве дисконта вместо сообщения о невозможности вставки=false, "
						+ ADVANCED + "=false]", defaults.toString());
				// the active filter keeps the group without active campaigns; a condition opens in the constructor
				CampaignFixture.toggle(CampaignFixture.toolBar(view), CampaignFixture.ACTIVE);
				List<String> texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, on) && has(texts, emptyGroup));
				CampaignFixture.toggle(CampaignFixture.toolBar(view), CampaignFixture.ACTIVE);
				// With the advanced setting on, the editor of the templated condition offers this
				// button; after Restore Defaults it does not.
				assertTrue(edit(viewer, templated).contains("Перенести в основное условие"));

				preferences(new UI.ShellAction() {
					public void run(Shell shell) {
						// Restore Defaults turns HIDE back on, so the filtered tree drops the
						// group without active campaigns.
						UI.press(shell, "Restore Defaults");
						UI.press(shell, "Apply and Close");
					}
				});
				CampaignFixture.toggle(CampaignFixture.toolBar(view), CampaignFixture.ACTIVE);
				texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, on));
				assertFalse(texts.toString(), has(texts, emptyGroup));
				CampaignFixture.toggle(CampaignFixture.toolBar(view), CampaignFixture.ACTIVE);
				assertFalse(edit(viewer, templated).contains("Перенести в основное условие"));
				return null;
			}
		});
	}

	@Test
	public void cancelConfirmationAndPasteLockFollowTheSettings() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// The settings are set in the store directly, and the finally block returns both
				// to their defaults for later tests.
				final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
				DiscountSystem system = system(CampaignFixture.unique("Активная"), CampaignFixture.unique("Пустая"),
						CampaignFixture.unique("Выключенная"));
				CustomSystemTreeViewer viewer = CampaignFixture.viewer(CampaignFixture.discountView());
				DiscountCampaign campaign = system.getCampaignGroup().getDiscountCampaigns().get(0);
				// Index 1 is the untemplated condition "document.count >= 2".
				DiscountCondition plain = campaign.getDiscounts().get(0).getDiscountConditions().get(1);
				try {
					// a changed condition: Cancel asks first when the setting is on, else closes at once
					for (final boolean confirm : new boolean[] { true, false }) {
						store.setValue(PreferenceConstants.CONFIRM_CANCEL_FOR_COMPLEX_DIALOG, confirm);
						final List<String> asked = new ArrayList<String>();
						viewer.expandAll();
						viewer.setSelection(new StructuredSelection(plain), true);
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell shell) {
								// The condition text is altered so that Cancel has an edit to
								// discard.
								for (Text text : UI.find(shell, Text.class)) {
									if ("document.count >= 2".equals(text.getText())) {
										text.setText("document.count >= 3");
									}
								}
								if (confirm) {
									// The question handler is queued from inside the editor's
									// action, before Cancel, so it catches the confirmation shell.
									// When confirm is false none is expected, and asked stays
									// empty.
									UI.onNextShell(new UI.ShellAction() {
										public void run(Shell question) {
											asked.add(question.getText());
											UI.press(question, "Yes");
										}
									});
								}
								UI.press(shell, "Cancel");
							}
						});
						Event event = new Event();
						event.item = viewer.getTree().getSelection()[0];
						viewer.getTree().notifyListeners(SWT.DefaultSelection, event);
						UI.checkDialogs();
						// The expected list holds the title of the confirmation shell, or nothing
						// when the setting is off.
						assertEquals(confirm ? "[Подтверждение!]" : "[]", asked.toString());
					}

					// a campaign copied, the root selected: paste is refused by a message or by a locked item
					viewer.setSelection(new StructuredSelection(campaign), true);
					// The campaign is copied first, so paste has content; the system root then
					// refuses it, since only groups may go there.
					CampaignFixture.execute("su.obvaza.discountmanager.commands.copy");
					PasteProvider paste = (PasteProvider) ((ISourceProviderService) PlatformUI.getWorkbench()
							.getService(ISourceProviderService.class)).getSourceProvider(PasteProvider.PASTE);
					IEvaluationService evaluation = PlatformUI.getWorkbench().getService(IEvaluationService.class);
					for (boolean lock : new boolean[] { false, true }) {
						store.setValue(PreferenceConstants.MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE, lock);
						// The campaign is selected before the root so that each pass changes the
						// selection and paste is evaluated again under the new setting.
						viewer.setSelection(new StructuredSelection(campaign), true);
						viewer.setSelection(new StructuredSelection(system), true);
						UI.flush();
						// With lock on, the variable is DISABLED and there is no warning; with
						// lock off, it is ENABLED and the warning text is set.
						assertEquals(lock ? PasteProvider.DISABLED : PasteProvider.ENABLED,
								evaluation.getCurrentState().getVariable(PasteProvider.PASTE));
						if (lock) {
							assertNull(paste.getWarningMessage());
						} else {
							assertEquals("В корень системы возможно вставлять только группы", paste.getWarningMessage());
						}
					}
				} finally {
					store.setToDefault(PreferenceConstants.CONFIRM_CANCEL_FOR_COMPLEX_DIALOG);
					store.setToDefault(PreferenceConstants.MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE);
				}
				// This runs after both settings are back at their defaults.
				CampaignFixture.saveIfChanged();
				return null;
			}
		});
	}
}
