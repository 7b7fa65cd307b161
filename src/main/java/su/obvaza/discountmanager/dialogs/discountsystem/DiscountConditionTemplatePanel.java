/*
 * Shows the condition templates that fit the discount's object type, lets the user narrow them by
 * tag and by text, and turns the chosen template into a discount condition through a filler
 * dialog. The DAO supplies the tags and templates, and filterByDiscountObjectType keeps only
 * templates whose discount types match the discount object: check, position or kit. The selection
 * listener and selectFirstTableElement keep currentTemplate and the enabled state of the fill and
 * delete actions in step. After a confirmed fill, getDiscountCondition returns the new condition
 * and the optional templateFilled action runs. Double-click runs the fill action unless a caller
 * replaces it.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.providers.discountsystem.ArrayTreeContentProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountTemplateLabelProvider;
import su.obvaza.discountmanager.tables.DiscountTemplateTreeViewer;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCouponCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateTag;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;
import su.obvaza.yuki.discount.condition.domain.xml.DiscountObjectType;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;

public class DiscountConditionTemplatePanel extends Composite {

	// var
	private DiscountCondition condition;
	/**
	 * Template the actions work on; set from the tree selection, and after a fill replaced by the
	 * dialog's edited template.
	 */
	private ConditionTemplate currentTemplate;
	/**
	 * Templates for this discount's object type, shown when the combo's tag is empty; delete
	 * removes from it, restore and refresh rebuild it from the DAO.
	 */
	private List<ConditionTemplate> templates;
	private Discount discount;
	private ConditionTemplateDAO conditionTemplatesDAO;

	// gui
	private TreeViewer treeViewer;
	private FilteredTree filter;
	private Combo comboFilter;
	private ToolBar toolBar;

	// actions
	private Action deleteTemplateAction;
	private Action restoreTemplateAction;
	private Action fillCurrentTemplateAction;
	private Action doubleClickAction;
	/**
	 * Optional callback run after each confirmed fill; null means no callback.
	 */
	private Action templateFilled;

	/**
	 * Read only while the widgets are built, so changing it later has no effect.
	 */
	private boolean showToolbar;

	public DiscountConditionTemplatePanel(Composite parent, int style,
			Discount discount, ConditionTemplateDAO dao, boolean showToolbar) {
		super(parent, style);
		this.discount = discount;
		this.conditionTemplatesDAO = dao;
		this.showToolbar = showToolbar;
		// The actions are created before createDialogArea because the toolbar, the listeners and
		// selectFirstTableElement use them there.
		this.fillCurrentTemplateAction = new FillTemplateValuesAction();
		this.deleteTemplateAction = new DeleteTemplateAction();
		this.restoreTemplateAction = new RestoreTemplateAction();
		// The double-click listener reads this field on every click, so setDoubleClickAction takes
		// effect at once.
		this.doubleClickAction = fillCurrentTemplateAction;
		createDialogArea(parent);
	}

	private Control createDialogArea(Composite parent) {

		// Widgets are built into this composite itself.
		Composite mainPanel = this;
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(mainPanel);

		Composite filterPanel = new Composite(mainPanel, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(filterPanel);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(filterPanel);

		// группа условий
		Label labelForType = new Label(filterPanel, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER)
				.applyTo(labelForType);
		labelForType.setText("Группа условий");

		// список категорий
		comboFilter = new Combo(filterPanel, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboFilter);
		List<ConditionTemplateTag> templateCategories = conditionTemplatesDAO
				.getTemplateTags();
		// The "all" entry maps to an empty tag, which refreshTreeViewer treats as showing the
		// whole cached list.
		if (templateCategories != null && !templateCategories.isEmpty()) {
			comboFilter.add("Все условия");
			comboFilter.setData("Все условия", "");
			for (ConditionTemplateTag category : templateCategories) {
				comboFilter.add(category.getDisplayText());
				// Combo data is keyed by display text, so two tags with the same text end up
				// mapped to the later tag name.
				comboFilter.setData(category.getDisplayText(),
						category.getTagName());
			}
			comboFilter.select(0);
			comboFilter.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					refreshTreeViewer();
				}
			});
		} else {
			// With no tags the combo is disabled and gets no listener; its placeholder has no
			// data, so refreshTreeViewer reads a null tag and shows the whole list.
			comboFilter.setEnabled(false);
			comboFilter.add("<Нет категорий>");
			comboFilter.select(0);
		}

		// main
		Composite templatesPanel = new Composite(mainPanel, SWT.BORDER);
		GridLayoutFactory.fillDefaults().applyTo(templatesPanel);
		GridDataFactory.fillDefaults().hint(400, 400).grab(true, true)
				.applyTo(templatesPanel);

		// добавление действий
		if (showToolbar) {
			toolBar = new ToolBar(templatesPanel, SWT.FLAT | SWT.RIGHT);
			GridDataFactory.fillDefaults().applyTo(toolBar);
			ToolBarManager toolBarManager = new ToolBarManager(toolBar);
			toolBarManager.add(fillCurrentTemplateAction);
			toolBarManager.add(new Separator());
			toolBarManager.add(deleteTemplateAction);
			toolBarManager.add(restoreTemplateAction);
			toolBarManager.update(true);
		}

		templates = filterByDiscountObjectType(conditionTemplatesDAO
				.getTemplateList());

		// An element matches if its label matches, and otherwise if the template's specification
		// text matches the typed words.
		PatternFilter patternFilter = new PatternFilter() {
			@Override
			protected boolean isLeafMatch(Viewer viewer, Object element) {
				boolean result = super.isLeafMatch(viewer, element);
				if (!result && element instanceof ConditionTemplate) {
					result = wordMatches(((ConditionTemplate) element)
							.getSpecification());
				}
				return result;
			}
		};
		filter = new DiscountTemplateTreeViewer(templatesPanel, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION,
				patternFilter);
		filter.getViewer().getControl().setFocus();
		treeViewer = filter.getViewer();
		treeViewer.setContentProvider(new ArrayTreeContentProvider());
		treeViewer.setLabelProvider(new DiscountTemplateLabelProvider());
		treeViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// getFirstElement is null for an empty selection, which disables both
						// actions; with multi-select only the first template is used.
						currentTemplate = (ConditionTemplate) ((StructuredSelection) event
								.getSelection()).getFirstElement();
						if (currentTemplate == null) {
							deleteTemplateAction.setEnabled(false);
							fillCurrentTemplateAction.setEnabled(false);
						} else {
							deleteTemplateAction.setEnabled(true);
							fillCurrentTemplateAction.setEnabled(true);
						}
					}
				});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
		treeViewer.setInput(templates);

		// Preselects the top template so the actions start enabled whenever the list is not empty.
		selectFirstTableElement();

		return mainPanel;
	}

	private void selectFirstTableElement() {
		// Selects the top item of what is shown now; setSelection also notifies the selection
		// listener, which sets the same template and states again.
		if (treeViewer.getTree().getItemCount() > 0) {
			TreeItem item = treeViewer.getTree().getItem(0);
			treeViewer.setSelection(new StructuredSelection(item.getData()));
			deleteTemplateAction.setEnabled(true);
			fillCurrentTemplateAction.setEnabled(true);
			currentTemplate = (ConditionTemplate) item.getData();
		} else {
			deleteTemplateAction.setEnabled(false);
			fillCurrentTemplateAction.setEnabled(false);
			// An empty tree leaves nothing to fill or delete, so both actions are disabled and the
			// current template is cleared.
			currentTemplate = null;
		}
	}

	private void refreshTreeViewer() {
		// The tag is looked up by the combo's visible text; a non-empty tag asks the DAO for that
		// tag's templates and then applies the object-type filter, while an empty or null tag
		// reuses the cached list.
		String tag = (String) comboFilter.getData(comboFilter.getText());
		if (tag != null && !tag.isEmpty()) {
			treeViewer.setInput(filterByDiscountObjectType(conditionTemplatesDAO
					.filterTemplatesByTag(tag)));
		} else {
			treeViewer.setInput(templates);
		}
		selectFirstTableElement();
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Actions
	// ////////////////////////////////////////////////////////////////////////////////
	private class FillTemplateValuesAction extends Action {

		public FillTemplateValuesAction() {
			super("&Заполнить", ImagesFactory.INSTANCE.getImageDescriptor(
					"16x16/shadow/form_green.png"));
		}

		@Override
		public void run() {
			// A template whose macro count does not match its input fields is rejected here, and
			// isTemplateFormulaValid shows the error.
			if (currentTemplate != null && isTemplateFormulaValid(currentTemplate)) {
				DiscountConditionTemplateFillerDialog dialog = new DiscountConditionTemplateFillerDialog(
						getShell(), currentTemplate, "Заполнение условия");
				if (dialog.open() == Dialog.OK) {
					// в зависимости от типа шаблона
					if (ConditionType.CARD.equals(currentTemplate.getType())) {
						condition = new DiscountCardCondition();
					} else if (ConditionType.COUPON.equals(currentTemplate
							.getType())) {
						condition = new DiscountCouponCondition();
					} else {
						condition = new DiscountCondition();
					}
					condition.setCondition(dialog.getCondition());
					condition.setDescription(dialog.getDescription());
					condition.setTemplate(ConditionTemplateConverter
							.convert(dialog.getTemplate()));

					// Keeps the filled copy so getSelectedTemplate returns the values entered in
					// the dialog.
					currentTemplate = dialog.getTemplate();
					if (templateFilled != null) {
						templateFilled.run();
					}
				}
			}
		}
	}// FillTemplateValuesAction

	private class DeleteTemplateAction extends Action {

		public DeleteTemplateAction() {
			super("&Удалить", ImagesFactory.INSTANCE.getImageDescriptor(
					"16x16/plane/delete.png"));
		}

		@Override
		public void run() {
			// Works on the first selected template, even when several are selected.
			StructuredSelection selection = (StructuredSelection) treeViewer
					.getSelection();
			ConditionTemplate ct = (ConditionTemplate) selection
					.getFirstElement();
			if (MessageDialog.openConfirm(getShell(), "Требуется подтверждение",
					"Действительно удалить условие " + ct.getOrder() + "?")) {
				// Removed from the cached list and from the DAO before the refresh, so the view
				// drops it under any tag.
				templates.remove(ct);
				conditionTemplatesDAO.deleteTemplate(ct);
				refreshTreeViewer();
			}
		}
	}// DeleteTemplateAction

	private class RestoreTemplateAction extends Action {

		public RestoreTemplateAction() {
			super("&Восстановить шаблоны заданные по умолчанию",
					ImagesFactory.INSTANCE
							.getImageDescriptor("16x16/plane/restore_template.gif"));
		}

		@Override
		public void run() {
			// After the DAO restores the defaults, the cache is rebuilt and the view reapplies the
			// combo's current tag.
			conditionTemplatesDAO.restoreDefaultTemplate();
			templates = filterByDiscountObjectType(conditionTemplatesDAO
					.getTemplateList());
			refreshTreeViewer();
		}
	}// RestoreTemplateAction

	// ////////////////////////////////////////////////////////////////////////////////
	// Utils
	// ////////////////////////////////////////////////////////////////////////////////
	private List<ConditionTemplate> filterByDiscountObjectType(
			List<ConditionTemplate> input) {
		List<ConditionTemplate> newTemplates = new ArrayList<ConditionTemplate>();
		// Read once; templates are kept only if one of their discount types matches this object's
		// class.
		DiscountObject discountObject = discount.getDiscountObject();

		// A null input gives an empty list, and a template listing several types passes if any one
		// matches.
		if (input != null) {
			for (ConditionTemplate template : input) {
				if (discountObject instanceof DiscountObjectCheck
						&& template.getDiscountTypes().contains(
								DiscountObjectType.CHECK)) {
					newTemplates.add(template);
				} else if (discountObject instanceof DiscountObjectPosition
						&& template.getDiscountTypes().contains(
								DiscountObjectType.POSITION)) {
					newTemplates.add(template);
				} else if ((discountObject instanceof DiscountObjectKit || discountObject instanceof DiscountKitObject)
						&& template.getDiscountTypes().contains(
								DiscountObjectType.KIT)) {
					newTemplates.add(template);
				}
			}
		}
		return newTemplates;
	}

	protected boolean isTemplateFormulaValid(ConditionTemplate template) {
		// проверяем количество заполняемых значений и макросов в строке
		// составления условия. Количество макросов в описании шаблона должно
		// равняться количеству вышеперечисленных полей
		String[] values = StringUtils.substringsBetween(
				template.getDefinition(), "${", "}");
		// substringsBetween returns null when nothing is found, which counts as zero macros.
		int valuesCount = values == null ? 0 : values.length;
		int count = StringUtils.countMatches(template.getSpecification(),
				"[..]");
		if (valuesCount != count) {
			ErrorMessageFactory
					.generalErrorMessage(
							"Ошибка",
							"Неправильный шаблон",
							"Количество макросов в описании ("
									+ valuesCount
									+ ") не соответствует количеству вводимых значений ("
									+ count + ")\n"
									+ template.getDefinition());
			return false;
		}
		return true;
	}

	/**
	 * The default is the fill action; a replacement changes only double-click, not the toolbar
	 * button.
	 */
	public Action getDoubleClickAction() {
		return doubleClickAction;
	}

	public void setDoubleClickAction(Action doubleClickAction) {
		this.doubleClickAction = doubleClickAction;
	}

	public Action getTemplateFilled() {
		return templateFilled;
	}

	public void setTemplateFilled(Action templateFilled) {
		this.templateFilled = templateFilled;
	}

	/**
	 * Null until the first confirmed fill; each later fill replaces it with a new object.
	 */
	public DiscountCondition getDiscountCondition() {
		return condition;
	}

	public ConditionTemplate getSelectedTemplate() {
		return this.currentTemplate;
	}

	/**
	 * Reloads from the DAO, for example after templates change elsewhere, and keeps the combo's
	 * current tag.
	 */
	public void refresh() {
		this.templates = filterByDiscountObjectType(conditionTemplatesDAO
				.getTemplateList());
		refreshTreeViewer();
	}

}
