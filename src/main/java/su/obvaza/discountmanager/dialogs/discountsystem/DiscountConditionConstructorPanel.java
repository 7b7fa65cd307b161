/*
 * Builds the editor for one discount condition. The top holds a description field and a condition
 * expression field. Below them sit a filterable tree of condition objects and an area that
 * assembles one comparison at a time. Picking a property or function node fills the
 * simple-condition token lists and value widgets, an operator button fills the operator slot, and
 * the transfer button appends the simple tokens to the main lists and to both text fields. The
 * main lists become the stored definition, specification and template values, except that text
 * typed by hand drops the definition and values. A parser built on the Jython runtime checks the
 * text against the object tree and decides between a card, coupon or plain condition, and
 * okPressed turns the result into a new DiscountCondition.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.python.core.PyBaseExceptionDerived;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PySyntaxError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControlListener;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.AstParser;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplateValue;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCouponCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;
import su.obvaza.widgets.TextWithClear;
import su.obvaza.widgets.TextWithClearLabel;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.constructor.dao.TreeException;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionObjectTag;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateValue;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListItem;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListNode;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;
import su.obvaza.yuki.discount.condition.domain.xml.DiscountObjectType;
import su.obvaza.yuki.discount.condition.domain.xml.FunctionDataElement;
import su.obvaza.yuki.discount.condition.domain.xml.NodeValueType;
import su.obvaza.yuki.discount.condition.domain.xml.TreeContainerNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeFunctionNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreePropertyNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeRootNode;

/**
 * SWT composite hosting the whole editor. The owner must call setEnableButtons and
 * setDisableButtons before the user edits the condition text, and calls okPressed to produce the
 * condition later read through getDiscountCondition.
 */
public class DiscountConditionConstructorPanel extends Composite {

	private final static Logger log = LoggerFactory
			.getLogger(DiscountConditionConstructorPanel.class);

	/**
	 * Expression text that is checked and stored; edits here drive the logical and check buttons
	 * through the modify listener installed in createWidgets.
	 */
	private TextWithClear txtCond;
	private TextWithClear txtDesc;
	/**
	 * Read-only line showing the result of the last check, or the reason checking is unavailable.
	 */
	private Text txtEvalMessage;

	private Button btnAdd;
	private Button btnAND;
	private Button btnOR;
	private Button btnNOT;
	private Button btnParenthesis;
	private Button btnEval;

	/**
	 * Scrollable host for the value widgets of the current simple condition; showValueWidgets
	 * gives it a new content composite each time and clearSimpleCond disposes its children.
	 */
	private ScrolledComposite panelReturn;

	/**
	 * Supplied by the owner through the setters and run by the text modify listener when the
	 * condition becomes empty (disable) or non-empty (enable).
	 */
	private Action disableButtons;
	private Action enableButtons;

	/**
	 * Comparison buttons; enableOpButtons turns on the ones that fit the selected node and
	 * disableOpButtons turns all of them off.
	 */
	private Button lessBtn;
	private Button greaterBtn;
	private Button lessOrEqualBtn;
	private Button greaterOrEqualBtn;
	private Button equalBtn;
	private Button notequalBtn;
	private Button inList;

	/**
	 * Описание условия
	 */
	private List<String> mainSpecification;
	/**
	 * Описание с функциями доступа для хранения в базе
	 */
	private List<String> mainDefinition;
	/**
	 * Для вывода в поле
	 */
	private List<String> mainFormula;
	/**
	 * Список значений параметров функций
	 */
	private List<DiscountConditionTemplateValue> mainMetaArray;

	/**
	 * Упрощённое описание условия
	 */
	private List<String> simpleSpec;
	/**
	 * Упрощённое описание с функциями доступа для хранения в базе
	 */
	private List<String> simpleDef;
	/**
	 * Для вывода в поле
	 */
	private FormulaConstructor simpleFormula;
	/**
	 * Список значений (управляющих элементов) для упрощённого условия
	 */
	private List<DiscountConditionTemplateValue> simpleMetaArray;

	/**
	 * Unfiltered object tree loaded in createWidgets; validation always searches this tree, even
	 * while the viewer shows a tag-filtered copy.
	 */
	private TreeRootNode objectTree;

	/**
	 * Supplies the object tree, the tag list, tag filtering, node search by name and the full
	 * names of nodes.
	 */
	private ConstructorTreeProcessor processor;

	/**
	 * Property or function node whose value widgets are shown; set by addElement and reused when
	 * switching between single and list input.
	 */
	private TreeNode selectedNode;

	/**
	 * True once the user types into the condition field; the definition and template values are
	 * then dropped, because the token lists no longer describe the text.
	 */
	private boolean isTextConditionModified;

	/**
	 * Set just before the panel changes the condition text itself, so the next modify event clears
	 * it instead of marking the text as hand-edited.
	 */
	private boolean isTextModifiedByProgram;

	/**
	 * Set by node selection and recomputed by validation; okPressed and getTemplate pick the
	 * condition class and template type from these two flags, with card checked first.
	 */
	private boolean isCardCondition;

	private boolean isCouponCondition;

	/**
	 * Checked against function requirements and as substrings of property full names, and also
	 * requested from the processor as tree sections.
	 */
	private final static String CARD = "card";

	private final static String COUPON = "coupon";

	/**
	 * Its discount object decides whether position nodes are requested for the tree.
	 */
	private Discount parentDiscount;

	/**
	 * Never null after construction; okPressed replaces it with a newly built instance.
	 */
	private DiscountCondition condition;

	/**
	 * Null when the parser could not start. Checking is then disabled and validation reports
	 * success without parsing; the startup error text is kept for the message field.
	 */
	private AstParser astParser;
	private String astParserErrorString;

	/**
	 * One listener per current value control, each copying its control's text into the simple
	 * formula; cleared together with the controls.
	 */
	private List<DiscountConditionControlListener> listeners;


	/**
	 * True while the return value is edited as a list for the in operator; tree selection resets
	 * it to false.
	 */
	private boolean isInputMultiple;

    /**
     * Comparison picked by an operator button; toString gives the bare symbol, while showOperator
     * supplies the spaced form placed in the formula.
     */
    private enum CompareButtonType {
		LESS("<"), GREATER(">"), LESS_OR_EQUAL("<="), GREATER_OR_EQUAL(">="), EQUAL(
				"=="), NOT_EQUAL("!="), IN_LIST("in");

		private String display;

		private CompareButtonType(String display) {
			this.display = display;
		}

		@Override
		public String toString() {
			return display;
		}
	}

	/**
	 * Each operator button adapter calls changeToSingleInput with its comparison, except the list
	 * button, which switches to list input.
	 */
	private SelectionAdapter adapterLess = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.LESS);
		}
	};

	private SelectionAdapter adapterGreater = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.GREATER);
		}
	};

	private SelectionAdapter adapterInList = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToMultipleInput();
		}
	};

	private SelectionAdapter adapterLessOrEqual = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.LESS_OR_EQUAL);
		}
	};

	private SelectionAdapter adapterGreaterOrEqual = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.GREATER_OR_EQUAL);
		}
	};

	private SelectionAdapter adapterNotEqual = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.NOT_EQUAL);
		}
	};

	private SelectionAdapter adapterTwiceEqual = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			changeToSingleInput(CompareButtonType.EQUAL);
		}
	};

	/**
	 * Для параметров с этими типами кнопка «Один из» отключается
	 */
	private static final List<ConstructorWidgetType> forbidenTypes = Arrays.asList(
				ConstructorWidgetType.Date,
				ConstructorWidgetType.Time,
				ConstructorWidgetType.Datetime
			);

	/**
	 * Stores the inputs and substitutes an empty DiscountCondition when none is given. It then
	 * creates the token lists, tries to start the parser and builds the widgets. Any parser
	 * startup failure is logged and leaves astParser null with a message for the check field, and
	 * the panel still works without checking.
	 */
	public DiscountConditionConstructorPanel(Composite parent, int style,
			Discount discount, DiscountCondition condition,
			ConstructorTreeProcessor processor) {
		super(parent, style);
		this.parentDiscount = discount;

		if (condition != null) {
			this.condition = condition;
		} else {
			this.condition = new DiscountCondition();
		}

		this.processor = processor;

		mainSpecification = new ArrayList<String>();
		mainDefinition = new ArrayList<String>();
		mainFormula = new ArrayList<String>();
		mainMetaArray = new ArrayList<DiscountConditionTemplateValue>();

		simpleSpec = new ArrayList<String>();
		simpleDef = new ArrayList<String>();
		simpleFormula = new FormulaConstructor();
		simpleMetaArray = new ArrayList<DiscountConditionTemplateValue>();

		listeners = new ArrayList<DiscountConditionControlListener>();
		// For a PyException the message comes from its Python value; other exceptions use
		// getMessage.
		try {
			astParser = new AstParser();
		} catch (PyException ex) {
			log.error("Ошибка инициализация python парсера");
			astParserErrorString = ex.value.toString();
			astParser = null;
		} catch (Exception ex) {
			log.error("Ошибка инициализация python парсера", ex);
			astParserErrorString = ex.getMessage();
			astParser = null;
		}

		createWidgets();
	}

	/**
	 * Builds, in order, the text area with its logical and check buttons, the object tree, the
	 * operator column and the value area. If the tree cannot be loaded, the constructor group
	 * shows only the error and the method returns early, so the tree, operator buttons, value
	 * panel and transfer button are never built and their fields stay null.
	 */
	protected Control createWidgets() {
		Composite mainPanel = this;
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(mainPanel);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainPanel);

		Composite panelConditionText = new Composite(mainPanel, SWT.BORDER);
		GridLayoutFactory.fillDefaults().margins(5, 5).numColumns(2)
				.applyTo(panelConditionText);
		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(panelConditionText);

		Group panelConditionConstructor = new Group(mainPanel, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 3)
				.applyTo(panelConditionConstructor);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true)
				.applyTo(panelConditionConstructor);
		panelConditionConstructor.setText("Конструктор");

		SashForm splitPanel = new SashForm(panelConditionConstructor,
				SWT.HORIZONTAL);
		GridLayoutFactory.fillDefaults().applyTo(splitPanel);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true)
				.applyTo(splitPanel);

		Label lblDesc = new Label(panelConditionText, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(lblDesc);
		lblDesc.setText("Описание");

		txtDesc = new TextWithClearLabel(panelConditionText);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(txtDesc);
		// The stored description becomes the first specification token; connectives and
		// transferred conditions are appended after it.
		txtDesc.setText(condition.getDescription());
		mainSpecification.add(condition.getDescription());

		// Clearing the description drops all specification tokens, so the stored specification
		// restarts from the next addition.
		txtDesc.setClearAction(new Action() {
			@Override
			public void run() {
				mainSpecification.clear();
			}
		});

		Label lblCond = new Label(panelConditionText, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(lblCond);
		lblCond.setText("Условие");

		txtCond = new TextWithClearLabel(panelConditionText);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(txtCond);
		// Set before the modify listener is attached, so loading the condition neither marks it
		// hand-edited nor runs the owner's button actions.
		txtCond.setText(condition.getCondition());

		// This clear action also empties the description field, returns focus to the condition
		// field and blanks the check message when a parser exists.
		txtCond.setClearAction(new Action() {
			@Override
			public void run() {
				txtDesc.clearText();
				txtCond.getTextField().setFocus();
				if (astParser != null) {
					txtEvalMessage.setText("");
				}
			}
		});

		// Non-empty text enables the connectives, checking (only with a parser) and the owner's
		// buttons; a program-made change just consumes isTextModifiedByProgram, while any other
		// change marks the text hand-edited. Empty text resets everything: all main token lists,
		// the card and coupon flags and the hand-edited mark.
		txtCond.getTextField().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtCond.getText().trim().isEmpty()) {
					enableAndOrBtns();
					btnEval.setEnabled(astParser != null);
					enableButtons.run();
					if (isTextModifiedByProgram) {
						isTextModifiedByProgram = false;
					} else {
						isTextConditionModified = true;
					}
				} else {
					disableAndOrBtns();
					btnEval.setEnabled(false);
					disableButtons.run();
					isTextConditionModified = false;
					mainFormula.clear();
					mainSpecification.clear();
					mainDefinition.clear();
					mainMetaArray.clear();
					resetFlagsCondition();
				}
			}

		});

		//заглушка
		GridDataFactory.fillDefaults().applyTo(new Label(panelConditionText, SWT.NONE));

		// Six columns hold the four logical buttons, the check button and the message field.
		Composite panelControl = new Composite(panelConditionText, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(6).applyTo(panelControl);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(panelControl);

		Integer btnHeight = 22;
		Integer btnWidth = 40;

		// Each logical button passes a description word and the matching Python keyword, padded
		// with spaces, to addAnd.
		btnAND = new Button(panelControl, SWT.PUSH);
		GridDataFactory.fillDefaults().hint(btnWidth, btnHeight)
				.applyTo(btnAND);
		btnAND.setText("И");
		btnAND.setToolTipText("Логическое 'И'");
		btnAND.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addAnd("и ", " and ");
			}
		});

		btnOR = new Button(panelControl, SWT.PUSH);
		GridDataFactory.fillDefaults().hint(btnWidth, btnHeight)
				.applyTo(btnOR);
		btnOR.setText("ИЛИ");
		btnOR.setToolTipText("Логическое 'ИЛИ'");
		btnOR.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addAnd("или ", " or ");
			}
		});

		btnNOT = new Button(panelControl, SWT.PUSH);
		GridDataFactory.fillDefaults().hint(btnWidth, btnHeight)
				.applyTo(btnNOT);
		btnNOT.setText("НЕ");
		btnNOT.setToolTipText("Логическое отрицание");
		btnNOT.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addAnd("не ", " not ");
			}
		});

		btnParenthesis = new Button(panelControl, SWT.PUSH);
		GridDataFactory.fillDefaults().hint(btnWidth, btnHeight)
				.applyTo(btnParenthesis);
		btnParenthesis.setText("( )");
		btnParenthesis.setToolTipText("Взять все условие в круглые скобки");
		btnParenthesis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Marked as program-made before setText, so wrapping does not count as a hand
				// edit. Only the formula and definition get the parentheses; the specification is
				// left as it is.
				isTextModifiedByProgram = true;
				txtCond.setText("(" + txtCond.getText().trim() + ")");
				enableAndOrBtns();
				mainFormula.add(0, "(");
				mainDefinition.add(0, "(");
				mainFormula.add(")");
				mainDefinition.add(")");

				// The caret moves to the end so typing continues after the closing parenthesis.
				txtCond.getTextField().setFocus();
				txtCond.getTextField().setSelection(txtCond.getText().length());
			}
		});

		btnEval = new Button(panelControl, SWT.PUSH);
		GridDataFactory.fillDefaults().hint(btnWidth * 2, btnHeight)
				.applyTo(btnEval);
		btnEval.setText("Проверить");
		btnEval.setToolTipText("Проверить правильность условия");
		// Stays off until the condition text is non-empty and a parser exists.
		btnEval.setEnabled(false);

		txtEvalMessage = new Text(panelControl, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL)
				.grab(true, false).applyTo(txtEvalMessage);
		// Without a parser, the startup error is shown where check results would appear.
		if (astParser == null) {
			btnEval.setEnabled(false);
			txtEvalMessage.setText("Проверка условия недоступна. "
					+ "Ошибка: " + astParserErrorString);
		}

		/*
		 * ЭЛЕМЕНТЫ КОНСТРУКТОРА УСЛОВИЯ
		 */

		List<String> requireList = new ArrayList<String>();
		// requireList is reused by the tag combo to reload the tree, so it must not change after
		// this block.
		try {
			/*
			 * Получение дерева
			 */
			Object dObj = parentDiscount.getDiscountObject();
			// Card and coupon sections are always requested; document is added only outside the
			// periodic bonus view, and position only there and only for position discounts.
			requireList.add(CARD);
			requireList.add(COUPON);
			/* Корректировки для условий периодических скидок */
			if (!(ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView)) {
				/* Если не периодическая скидка, то добавляем возможность
				   обращаться к документу и к позиции документа */
				requireList.add("document");
				if (dObj instanceof DiscountObjectPosition) {
					requireList.add("position");
				}
			}
			objectTree = processor.getTree(requireList);
		} catch (TreeException ex) {
			// On failure, everything already in the constructor group (the empty sash) is removed
			// and replaced by the error text.
			for (Control control : panelConditionConstructor.getChildren()) {
				control.dispose();
			}
			Label errorLabel = new Label(panelConditionConstructor, SWT.NONE);
			errorLabel.setText(ex.getMessage());
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).applyTo(errorLabel);

			return mainPanel;
		}


		// Shows the result colour and message. If an unknown object was reported, its occurrence
		// is selected: a 5-character name at column 10 selects characters 10 to 15.
		btnEval.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				AstParser.AstParserContext context = validateContidion(
						txtCond.getText(), objectTree);

				txtEvalMessage.setForeground(context.getColor());
				txtEvalMessage.setText(context.getMessage());

				String obj = context.getUnknownObj();
				if (obj != null) {
					int start = context.getColumn();
					int end = start + obj.length();
					txtCond.getTextField().setSelection(start, end);
				}
			}
		});

		// Nothing to join yet; the end of createWidgets re-enables the connectives when a
		// condition was loaded.
		disableAndOrBtns();

		Composite panelTree = new Composite(splitPanel, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 3)
				.applyTo(panelTree);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(panelTree);

		// Only property and function nodes can match, first by display text and then by name;
		// containers never match as leaves and remain visible through PatternFilter's parent check
		// when a child matches.
		PatternFilter patternFilter = new PatternFilter() {
		      protected boolean isLeafMatch(Viewer viewer, Object element) {
		    	  boolean result = false;
		    	  if (!result && (element instanceof TreePropertyNode || element instanceof TreeFunctionNode)) {
		    		result = wordMatches(((TreeNode) element).getDisplay());
		    	    if (!result) {
		    	      result = wordMatches(((TreeNode) element).getName());
		    	    }
		    	  }
		    	  return result;
		      }
		    };

		 // Используем частичное совпадение
		patternFilter.setIncludeLeadingWildcard(true);

		// Создаем панель для комбо-бокса
		Composite groupTreePanel = new Composite(panelTree, SWT.NONE);

		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(groupTreePanel);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(groupTreePanel);

		Label groupTreeLabel = new Label(groupTreePanel, SWT.NONE);
		groupTreeLabel.setText("Группа элементов: ");

		ComboViewer combo = new ComboViewer(groupTreePanel, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(combo.getCombo());

	    // Entry 0, for all elements, carries no data; each tag entry maps its display text to its
	    // tag name through setData.
	    List<ConditionObjectTag> tagsList = processor.getConditionObjectTagsList();
	    combo.add("Все");
	    for (ConditionObjectTag tag : tagsList) {
	    	combo.add(tag.getDisplayText());
	    	combo.setData(tag.getDisplayText(), tag.getTagName());
	    }

	    // Выделяем первый элемент (Все)
	    combo.getCombo().select(0);

		FilteredTree filter = new FilteredTree(panelTree,
                SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
                patternFilter, true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(filter);

		final TreeViewer tmpTreeViewer = filter.getViewer();

		final TreeViewer treeViewer = tmpTreeViewer;

		filter.setInitialText("Фильтр");

		final Text textDescription = new Text(panelTree, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridDataFactory.fillDefaults().hint(45, 45).align(SWT.FILL, SWT.BOTTOM).grab(true, false).applyTo(textDescription);
		textDescription.setEditable(false);

		// Reloads a fresh tree and filters it by the chosen tag; for the all-elements entry the
		// data is null and the tree stays unfiltered. If the filter reports a match yet no
		// categories remain, a placeholder container is added. A TreeException is only logged and
		// the viewer keeps its previous input.
		combo.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent arg0) {

				ComboViewer selectedCombo = ((ComboViewer)arg0.getSource());
			     String data = (String)selectedCombo.getData(selectedCombo.getCombo().getText());
			     try {
			    	 TreeRootNode root = processor.getTree(requireList);
			    	 boolean find = false;
			         if (data != null) {
			        	 find = processor.filterByTag(root, data);
						if (find && root.getCategories() != null && root.getCategories().size() == 0) {
							root.addCategory(new TreeContainerNode("<none>", "<не найдены подходящие узлы>"));
						}
			         }
		        	 treeViewer.setInput(root);
				 	 textDescription.setText("");
				 } catch (TreeException e) {
			         log.error(e.getMessage());
				 }
			}
		});

		Tree tree = treeViewer.getTree();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);


		TreeColumn treeColomn = new TreeColumn(tree, SWT.LEFT);
		treeColomn.setText("Элемент");

		treeColomn = new TreeColumn(tree, SWT.LEFT);
		treeColomn.setText("Название");

		TableLayout layout = new TableLayout();

		// Weights 180*2/3 = 120 and 180*1/3 = 60 make the element column twice as wide as the name
		// column.
		int weight = 180;
		layout.addColumnData(new ColumnWeightData(weight * 2 / 3));
		layout.addColumnData(new ColumnWeightData(weight * 1 / 3));
		tree.setLayout(layout);


		treeViewer.setContentProvider(new ObjectTreeContentProvider());
		treeViewer.setLabelProvider(new ObjectTreeLabelProvider());

		treeViewer.setInput(objectTree);
		// Any selection first clears the previous simple condition and the operator buttons.
		// Containers only show their description. Property and function nodes are loaded into the
		// value area in single-input mode and get the operators that fit them. A node without a
		// description leaves the previous text in the box.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				TreeSelection selection = (TreeSelection) event
						.getSelection();
				TreeNode node = (TreeNode) selection.getFirstElement();
				if (node != null) {
					clearSimpleCond();

				    if (node.getDesc() != null) {
					    textDescription.setText(node.getDesc());
				    }

				    disableOpButtons();

					if (!(node instanceof TreeContainerNode)) {
						isInputMultiple = false;
						addElement(
							((TreeViewer)event.getSource()).getTree()
						);
						enableOpButtons(node);
					}
				}
			}

		});

		// Right side of the sash: the operator column, then the value area with the simple
		// condition below it.
		Composite secondPathPanel = new Composite(splitPanel, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(3, 3).numColumns(2).applyTo(secondPathPanel);

		Composite panelOperator = new Composite(secondPathPanel, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(panelOperator);
		GridDataFactory.fillDefaults().grab(false, true).applyTo(panelOperator);


		// These start disabled through the disableOpButtons call at the end of createWidgets; tree
		// selection enables the ones that fit the node.
		equalBtn = createOpButton(panelOperator, adapterTwiceEqual, "Равно");
		notequalBtn = createOpButton(panelOperator, adapterNotEqual, "Не равно");
		lessOrEqualBtn = createOpButton(panelOperator, adapterLessOrEqual, "Меньше или равно");
		greaterOrEqualBtn = createOpButton(panelOperator, adapterGreaterOrEqual, "Больше или равно");
		lessBtn = createOpButton(panelOperator, adapterLess, "Меньше");
		greaterBtn = createOpButton(panelOperator, adapterGreater, "Больше");
		inList = createOpButton(panelOperator, adapterInList, "Один из");

		equalBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/equal.png"));
		notequalBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/not_equal.png"));
		lessOrEqualBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/less_or_equal.png"));
		greaterOrEqualBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/greater_or_equal.png"));
		lessBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/less.png"));
		greaterBtn.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/greater.png"));
		inList.setImage(ImagesFactory.INSTANCE.getImage("24x24/shadow/inList.png"));


		Composite panelLast = new Composite(secondPathPanel, SWT.BORDER);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(panelLast);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(panelLast);

		// Only vertical scrolling; the minimum size set in showValueWidgets drives the scrollbar.
		panelReturn = new ScrolledComposite(panelLast, SWT.V_SCROLL);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(panelReturn);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(panelReturn);
		panelReturn.setExpandHorizontal(true);
		panelReturn.setExpandVertical(true);

		Group simpleCond = new Group(panelLast, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(simpleCond);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(simpleCond);
		simpleCond.setText("Простое условие");

		// The simple formula writes into this read-only field, which shows the comparison being
		// assembled.
		TextWithClear txtSimple = new TextWithClearLabel(simpleCond);
		simpleFormula.setTxt(txtSimple.getTextField());
		txtSimple.setEditable(false);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(txtSimple);

		txtSimple.setClearAction(new Action() {
			@Override
			public void run() {
				clearSimpleCond();
				txtCond.getTextField().setFocus();
			}
		});

		btnAdd = new Button(simpleCond, SWT.PUSH);
		btnAdd.setEnabled(false);
		btnAdd.setText("Перенести в основное условие");
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(false, false)
				.applyTo(btnAdd);
		// Transfer appends the simple condition to the main lists and text, then clears it; the
		// connectives are enabled so the next part can be joined.
		btnAdd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				addSimpleToMain();
				clearSimpleCond();
				enableAndOrBtns();
				txtCond.getTextField().setFocus();
			}

		});

		//если условие не пришло, то просто оставляем конструктор условий
		if (!txtCond.getText().isEmpty()) {
			// A loaded condition enters the main formula and definition as a single token holding
			// its whole text, which becomes the start of the stored definition unless the text is
			// later edited by hand.
			enableAndOrBtns();
			btnEval.setEnabled(true);
			mainFormula.add(condition.getCondition());
			mainDefinition.add(condition.getCondition());
		}
		disableOpButtons();

		txtCond.getTextField().setFocus();

		return mainPanel;
	}

	/**
	 * Leaving list input rebuilds the value widgets in single mode, carries over the first list
	 * element as the default, and then sets the operator. In single mode only the operator slot
	 * changes. Needs selectedNode and a formula whose last token is the value.
	 */
	private void changeToSingleInput(CompareButtonType operatorType) {
		if (isInputMultiple) {
			String previousValue = getPreviousValue();
			clearSimpleCond();
			showValueWidgets(selectedNode, false, previousValue);
			enableOpButtons(selectedNode);
			isInputMultiple = false;
		}

		showOperator(operatorType);
	}

	/**
	 * Runs only when entering list mode: rebuilds the value widgets with list types, carries over
	 * the current value and sets the in operator. A second press while already in list mode does
	 * nothing.
	 */
	private void changeToMultipleInput() {
		//если не было выбрано много значений, очищаем и заносим туда новое зачение
		if (!isInputMultiple) {
			String previousValue = getPreviousValue();
			clearSimpleCond();
			showValueWidgets(selectedNode, true, previousValue);
			enableOpButtons(selectedNode);
			showOperator(CompareButtonType.IN_LIST);
			simpleFormula.update();
			isInputMultiple = true;
		}
	}

	/**
	 * Reduces the last formula token, the value slot, to one plain value. Example: [u"ab",u"cd"]
	 * loses its brackets to u"ab",u"cd", is cut at the first comma to u"ab", then loses the
	 * u-quotes to ab. A number such as 5 passes through unchanged.
	 */
	private String getPreviousValue() {
		//берём последний элемент - значение
		String result = simpleFormula.getTechFormula().get(simpleFormula.getSize() - 1);
		//убираем квадратные скобки, если он был указан в единичном режиме
		if (result.startsWith("[") && result.endsWith("]")) {
			result = StringUtils.substringBetween(result, "[", "]");
		}
		//если была выбрана часть списка, отрезаем всё после первого элемента
		result = StringUtils.substringBefore(result, ",");
		//убираем кавычки, если это строка
		if (result.startsWith("u\"") && result.endsWith("\"")) {
			result = StringUtils.substringBetween(result, "u\"", "\"");
		}
		return result;
	}

	/**
	 * Appends a connective to both fields and to the formula, specification and definition lists.
	 * The append runs the modify listener, which re-enables and/or, so the disable call after it
	 * leaves those buttons off until the text changes again or a simple condition is transferred.
	 * NOT is never disabled here.
	 */
	private void addAnd(String desc, String cond) {
		isTextModifiedByProgram = true;
		txtCond.append(cond);
		txtDesc.append(desc);
		disableAndOrBtns();

		mainFormula.add(cond);
		mainSpecification.add(desc);
		mainDefinition.add(cond);
		txtCond.getTextField().setFocus();
		txtCond.getTextField().setSelection(txtCond.getText().length());
	}

	private void disableAndOrBtns() {
		btnAND.setEnabled(false);
		btnOR.setEnabled(false);
		btnParenthesis.setEnabled(false);
	}

	private void enableAndOrBtns() {
		btnAND.setEnabled(true);
		btnOR.setEnabled(true);
		btnParenthesis.setEnabled(true);
	}

	/**
	 * Copies the simple token lists into the main ones, appends the formula text to the condition
	 * and its description text to the description field, then selects the added part. The append
	 * is marked as program-made so the definition stays usable. With 12 characters present and a
	 * 9-character addition, characters 12 to 21 are selected.
	 */
	protected void addSimpleToMain() {

		int start = txtCond.getText().length();

		// Заносим элементы условвия
		mainFormula.addAll(simpleFormula.getTechFormula());
		mainSpecification.addAll(simpleSpec);
		mainDefinition.addAll(simpleDef);
		mainMetaArray.addAll(simpleMetaArray);

		isTextModifiedByProgram = true;
		txtCond.append(simpleFormula.getTechString());
		int finish = txtCond.getText().length();

		txtDesc.append(simpleFormula.getDescString());

		txtCond.getTextField().setSelection(start, finish);
	}

	/**
	 * Empties the simple token lists and formula, disposes the value widgets and disables the
	 * operator and transfer buttons. It also drops the listeners, whose controls were just
	 * disposed. Called before every new node is shown.
	 */
	protected void clearSimpleCond() {
		simpleMetaArray.clear();
		simpleFormula.clear();
		simpleSpec.clear();
		simpleDef.clear();

		//очищаем панель и объекты контроля
		for (Control control : panelReturn.getChildren()) {
			control.dispose();
		}

		disableOpButtons();
		btnAdd.setEnabled(false);
		listeners.clear();
	}

	/**
	 * Operator buttons get only a tooltip here; the caller sets their images.
	 */
	private Button createOpButton(Composite parent, SelectionListener adapter, String tooltipText) {
		Button btn = new Button(parent, SWT.PUSH);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(btn);
		btn.addSelectionListener(adapter);
		btn.setToolTipText(tooltipText);
		return btn;
	}

	/**
	 * Reads the tree's current selection rather than the event's, and shows value widgets only for
	 * property and function nodes; any other selection, or none, clears selectedNode. The caller
	 * has already cleared the simple condition.
	 */
	private void addElement(Tree tree) {
		TreeItem[] items = tree.getSelection();
		if (items != null && items.length > 0) {
			TreeNode newSelectedNode = (TreeNode) items[0].getData();
			if (newSelectedNode instanceof TreeFunctionNode
					|| newSelectedNode instanceof TreePropertyNode) {
				disableOpButtons();
				showValueWidgets(newSelectedNode, false);
				selectedNode = newSelectedNode;
			} else {
				selectedNode = null;
			}
		} else {
			selectedNode = null;
		}
	}

	private void showValueWidgets(TreeNode node, boolean multipleInput) {
		showValueWidgets(node, multipleInput, null);
	}

	/**
	 * Builds the value widgets and the simple token lists for a node. A function is laid out as
	 * name(, param, comma, param, ..., ), operator, value, and a property as name, operator,
	 * value. Each control's listener writes into its own slot, and the operator always sits second
	 * to last, which showOperator relies on. The formula and both lists keep the same length and
	 * indexes. A given defaultValue replaces the type's default for the return or property value.
	 */
	private void showValueWidgets(TreeNode node, boolean multipleInput, String defaultValue) {
		// добавляем главную панель, в которой будет список параметров
		Composite main = new Composite(panelReturn, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

		panelReturn.setContent(main);

		if (node instanceof TreeFunctionNode) {
			TreeFunctionNode nodeFunc = (TreeFunctionNode) node;
			// Flags only turn on here; an empty condition text or a validation run resets them.
			if (nodeFunc.getRequirements() != null) {
				if (nodeFunc.getRequirements().contains(CARD)) {
					isCardCondition = true;
				}
				if (nodeFunc.getRequirements().contains(COUPON)) {
					isCouponCondition = true;
				}
			}

			// Example: prefix p. and name f give p.f(; with a null or empty prefix only f( is
			// used.
			String startFuncStr = (StringUtils.isEmpty(node.getPrefix()) ? "" : node.getPrefix())
					+ nodeFunc.getName() + "(";

			simpleFormula.add(startFuncStr, nodeFunc.getDesc());

			simpleDef.add(startFuncStr);
			simpleSpec.add(nodeFunc.getDesc());

			Map<ParsedControlsMeta, DiscountConditionControl> controls;

			if (nodeFunc.isParamsExists()) {
				List<ParsedControlsMeta> metas = getParamMetas(nodeFunc);
				DiscountConditionValuePanel panel = new DiscountConditionValuePanel(
						main, SWT.NONE, metas);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(panel);
				main.layout();

				controls = panel.getControlsWithMetaMap();

				// Parameter i goes to formula slot i*2+1, after the opening token and the
				// separators, so two parameters use slots 1 and 3. simpleMetaArray.get(i) pairs
				// the i-th control with the i-th value added by getParamMetas, so the map must
				// yield entries in parameter order.
				int i = 0;
				for (Map.Entry<ParsedControlsMeta, DiscountConditionControl> entry : controls
						.entrySet()) {
					DiscountConditionControl control = entry.getValue();

					DiscountConditionControlListener listener = getListener(
							i * 2 + 1, control, simpleMetaArray.get(i));
					i++;

					listeners.add(listener);
					control.addListener(listener);

					simpleFormula.add(control.getText(), control.getDesc());

					simpleDef.add("${..}");
					simpleSpec.add("[..]");

					simpleFormula.add(",", "и");
					simpleDef.add(",");
					simpleSpec.add("и");
				}
				//убираем последние элементы - лишняя запятая
				simpleFormula.remove(simpleFormula.getSize() - 1);

				// The trailing separator is removed from all three lists so their indexes stay
				// aligned.
				simpleSpec.remove(simpleSpec.size() - 1);
				simpleDef.remove(simpleDef.size() - 1);

			}

			//закрываем скобки у функции
			simpleFormula.add(")", "");
			simpleDef.add(")");
			simpleSpec.add("");

			// Only functions with a return value get a comparison; others end at the closing
			// parenthesis and can be transferred as they are.
			if (nodeFunc.isReturn()) {
				NodeValueType type = nodeFunc.getReturnValue().getVar();

				ParsedControlsMeta retMeta = getMeta(nodeFunc.getReturnValue()
						.getDisplay(), type);

				DiscountConditionTemplateValue val = new DiscountConditionTemplateValue(
						nodeFunc.getReturnValue().getDisplay(), type
								.getXmlType());
				simpleMetaArray.add(val);

				if (multipleInput) {
					changeTypeToList(retMeta, val);
				}

				// Если прилетело значение по умолчанию, то вставляем его
				if (defaultValue != null) {
					retMeta.setDefaultValue(defaultValue);
				}

				DiscountConditionValuePanel panel = new DiscountConditionValuePanel(
						main, SWT.NONE, Arrays.asList(retMeta));
				GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
				main.layout();

				//добавляем фиктивные значения под оператор и значение
				simpleFormula.addDummy();
				simpleFormula.addDummy();

				DiscountConditionControl returnControl = panel
						.getControlsWithMetaMap().get(retMeta);
				// With two parameters the slots are 0 f(, 1 p0, 2 comma, 3 p1, 4 ), 5 operator, 6
				// value, so this listener uses size-1 = 6 and showOperator writes at 5.
				DiscountConditionControlListener listener = getListener(
						simpleFormula.getSize() - 1,
						returnControl,
						simpleMetaArray.get(simpleMetaArray.size() - 1));
				listeners.add(listener);
				returnControl.addListener(listener);

				simpleSpec.add("");
				simpleSpec.add("[..]");

				simpleDef.add("");
				simpleDef.add("${..}");

				// Equality is filled in first so the simple condition is complete; a list-mode
				// caller then overwrites it with in.
				showOperator(CompareButtonType.EQUAL);
			}

			// Pushes each control's current value into its slot, so defaults appear in the formula
			// at once.
			callListeners();

		} else if (node instanceof TreePropertyNode) {
			TreePropertyNode nodeProp = (TreePropertyNode) node;

			// Card or coupon use is detected by substring in the node's full name.
			String techObject = processor.getFullNameOfNode(nodeProp);
			if (techObject.contains(CARD)) {
				isCardCondition = true;
			}
			if (techObject.contains(COUPON)) {
				isCouponCondition = true;
			}

			// Locale.US makes the lowercase mapping independent of the default locale.
			simpleFormula.add(techObject.toLowerCase(Locale.US),
					nodeProp.getDesc());
			simpleFormula.addDummy();
			simpleFormula.addDummy();

			// добавли параметры в шаблоны
			simpleDef.add(techObject.toLowerCase(Locale.US));
			simpleDef.add("");
			simpleDef.add("${..}");
			// Добавили в шаблоны информацию об условии
			simpleSpec.add(nodeProp.getDesc());
			simpleSpec.add("");
			simpleSpec.add("[..]");

			ParsedControlsMeta retMeta = getMeta(nodeProp.getDisplay(), nodeProp.getVar());

			DiscountConditionTemplateValue val = new DiscountConditionTemplateValue(
					nodeProp.getDisplay(), nodeProp.getVar().getXmlType());
			simpleMetaArray.add(val);

			if (multipleInput) {
				changeTypeToList(retMeta, val);
			}

			// Если прилетело значение по умолчанию, то вставляем его
			if (defaultValue != null) {
				retMeta.setDefaultValue(defaultValue);
			}

			DiscountConditionValuePanel panel = new DiscountConditionValuePanel(
					main, SWT.NONE, Arrays.asList(retMeta));
			GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
			main.layout();

			DiscountConditionControl control = panel.getControlsWithMetaMap()
					.get(retMeta);
			// The property value is slot 2 and the operator slot 1; index 0 of simpleMetaArray is
			// this value because every caller cleared the list first.
			DiscountConditionControlListener listener = getListener(2,
					control, simpleMetaArray.get(0));
			listeners.add(listener);
			control.addListener(listener);

			showOperator(CompareButtonType.EQUAL);
		}

		simpleFormula.update();

		// The minimum size lets the scrolled area show a scrollbar when the widgets are taller
		// than the view.
		panelReturn.setMinSize(main.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Switches a single-value widget type to its list counterpart for the in operator, updating
	 * both the widget meta and the stored template value type. Types without a list form map to
	 * Unknown and stay unchanged.
	 */
	private void changeTypeToList(ParsedControlsMeta meta, DiscountConditionTemplateValue tempVal) {
		ConstructorWidgetType type;
		switch (meta.getType()) {
		case Text:
			type = ConstructorWidgetType.MultiText;
			break;
		case String:
			type = ConstructorWidgetType.MultiString;
			break;
		case Int:
			type = ConstructorWidgetType.MultiInt;
			break;
		case Double:
			type = ConstructorWidgetType.MultiDouble;
			break;
		case Code:
			type = ConstructorWidgetType.Codes;
			break;
		case Barcode:
			type = ConstructorWidgetType.Barcodes;
			break;
		case InventGroup:
			type = ConstructorWidgetType.InventGroups;
			break;
		case Client:
			type = ConstructorWidgetType.Clients;
			break;
		case Card:
			type = ConstructorWidgetType.Cards;
			break;
		case CardGroup:
			type = ConstructorWidgetType.CardGroups;
			break;
		case Catalog:
			type = ConstructorWidgetType.Catalogs;
			break;
		case Valut:
			type = ConstructorWidgetType.Valuts;
			break;
		default:
			type = ConstructorWidgetType.Unknown;
			break;
		}
		if (ConstructorWidgetType.Unknown != type) {
			meta.setType(type);
			tempVal.setType(type.toString());
		}
	}

	/**
	 * Each run copies the control's text into formula slot index and stores the same value,
	 * without u-quotes, as the template value's default. Example: u"ab" stays quoted in the
	 * formula while ab is saved. Attached to the control and also run by callListeners.
	 */
	private DiscountConditionControlListener getListener (final int index,
			final DiscountConditionControl control, final DiscountConditionTemplateValue tempValue) {

		return new DiscountConditionControlListener() {
			@Override
			public void exec() {
				String text = control.getText();

				simpleFormula.set(index, text, control.getDesc());

				// Убираем из из строк символы-оболочки,
				// если это строковый тип или список строковых типов
				if (text.startsWith("u\"") && text.endsWith("\"")) {
					text = StringUtils.substringBetween(text, "u\"", "\"");
				}

				tempValue.setDefaultValue(text);
				simpleFormula.update();
			}
		};
	}

	/**
	 * Besides returning one widget meta per parameter, appends a template value for each to
	 * simpleMetaArray in parameter order; showValueWidgets relies on that order when pairing
	 * listeners.
	 */
	private List<ParsedControlsMeta> getParamMetas(TreeFunctionNode nodeFunc) {

		List<ParsedControlsMeta> metas = new ArrayList<ParsedControlsMeta>();
		// Если есть параметры, то вставляем их в шаблоны
		if (nodeFunc.isParamsExists()) {
			// Берем все параметры
			for (FunctionDataElement elem : nodeFunc.getParams()) {
				// Добавляем в метаданные параметры функции
				metas.add(getMeta(elem.getDisplay(), elem.getVar()));
				// добавили в список значений с указанием типа
				simpleMetaArray.add(new DiscountConditionTemplateValue(elem
						.getDisplay(), elem.getVar().getXmlType()));
			}
			return metas;

		}
		return metas;
	}

	/**
	 * Copies the label, widget type and default from the node's value type; a constant-list type
	 * also gets its mode and each display and value pair.
	 */
	private ParsedControlsMeta getMeta(String name, NodeValueType value) {
		ParsedControlsMeta meta = new ParsedControlsMeta();
		meta.setLabel(name);

		meta.setType(value.getType());
		meta.setDefaultValue(value.getDefaultValue());

		//если у нас список значений, который пришёл из дерева
		if (value instanceof ConstListNode) {
			ConstListNode constNode = (ConstListNode)value;
			meta.setConstListType(constNode.getMode());
			for (ConstListItem item : constNode.getList()) {
				meta.addValue(item.getDisplay(), item.getValue());
			}
		}

		return meta;
	}

	/**
	 * Runs in registration order; clearSimpleCond drops the listeners together with their
	 * controls, so only live controls are read.
	 */
	private void callListeners() {
		for (DiscountConditionControlListener listener : listeners) {
			listener.exec();
		}
	}

	/**
	 * Validates the text, and any result other than success asks whether to continue; declining
	 * returns false without building a condition. Otherwise builds a new condition whose class
	 * follows the card and coupon flags as updated by that validation, with card first. It then
	 * fills in the description, text and template and returns true.
	 */
	public boolean okPressed() {
		AstParser.AstParserContext context = validateContidion(txtCond.getText(), objectTree);
		// Если распарсился с ошибками, то выводим вопрос - продолжать
		// или нет, если возвращаем признак, то продолжаем, иначе возврат
		if (AstParser.ValidateResultType.SUCCESS != context.getType()) {
			boolean c = MessageDialog.openConfirm(getShell(), "Предупреждение",
					context.getMessage() + "\nПродолжить?");
			if (!c) {
				return false;
			}
		}
		if (isCardCondition) {
			condition = new DiscountCardCondition();
		} else if (isCouponCondition) {
			condition = new DiscountCouponCondition();
		} else {
			condition = new DiscountCondition();
		}
		condition.setDescription(txtDesc.getText());
		condition.setCondition(txtCond.getText());

		condition.setTemplate(buildTemplate());

		return true;
	}

	/**
	 * Empties all token lists and listeners before the widget itself is disposed.
	 */
	@Override
	public void dispose() {
		mainSpecification.clear();
		mainDefinition.clear();
		mainFormula.clear();
		mainMetaArray.clear();

		simpleSpec.clear();
		simpleDef.clear();
		simpleMetaArray.clear();
		simpleFormula.clear();

		listeners.clear();

		super.dispose();
	}

	/**
	 * Builds a ConditionTemplate with its type and tag taken from the flags (card before coupon),
	 * plus the custom tag, all three discount object types and one value per main template value.
	 * A hand-edited condition gets a null definition.
	 */
	public ConditionTemplate getTemplate () {
		ConditionTemplate template = new ConditionTemplate();

		if (isCardCondition) {
			template.setType(ConditionType.CARD);
			template.addTag(CARD);
		} else if (isCouponCondition) {
			template.setType(ConditionType.COUPON);
			template.addTag(COUPON);
		} else {
			template.setType(ConditionType.COMMON);
			template.addTag("common");
		}

		template.addTag("custom");
		if (isTextConditionModified) {
			template.setDefinition(null);
		} else {
			template.setDefinition(buildDefinition());
		}

		template.setSpecification(buildSpecification());

		template.addDiscountType(DiscountObjectType.CHECK);
		template.addDiscountType(DiscountObjectType.POSITION);
		template.addDiscountType(DiscountObjectType.KIT);

		List<ConditionTemplateValue> list = new ArrayList<ConditionTemplateValue>();
		for (DiscountConditionTemplateValue val : mainMetaArray) {
			list.add(new ConditionTemplateValue(val.getLabel(), val.getType(), val.getDefaultValue()));
		}
		template.setValues(list);

		return template;
	}

	/**
	 * Without a parser, returns success at once. Otherwise each name parsed from the text is
	 * looked up in root by short name and accepted when a hit has the same full name, ignoring
	 * case; that hit decides card and coupon use. Unknown names set the flags from the current
	 * condition's class and produce a warning naming all of them. Card and coupon together are an
	 * error. Syntax errors come back red, other Python errors orange.
	 */
	private AstParser.AstParserContext validateContidion
		(String conditionString, TreeRootNode root) {
		AstParser.AstParserContext context = new AstParser.AstParserContext();

		if (astParser == null) {
			context.setType(AstParser.ValidateResultType.SUCCESS);
			return context;
		}

		List<String> notFound = new ArrayList<String>();
		try {
			boolean card = false;
			boolean coupon = false;
			List<TreeNode> exprs = astParser.parse(conditionString);
			for (TreeNode node : exprs) {
				String fullName = processor.getFullNameOfNode(node);
				boolean find = false;
				for (TreeNode findNode : processor.searchTreeNode(root, node.getName())) {
					String nameOfFindNode = processor.getFullNameOfNode(findNode);
					if (fullName.equalsIgnoreCase(nameOfFindNode)) {
						find = true;

						if (findNode instanceof TreeFunctionNode) {
							TreeFunctionNode functionNode = (TreeFunctionNode)findNode;
							if (functionNode.getRequirements() != null) {
								if (functionNode.getRequirements().contains(CARD)) {
									card = true;
								}
								if (functionNode.getRequirements().contains(COUPON)) {
									coupon = true;
								}
							}
						} else  if (findNode instanceof TreePropertyNode) {
							TreePropertyNode propertyNode = (TreePropertyNode)findNode;
							String nameOfPropertyNode = processor.getFullNameOfNode(propertyNode);
							if (nameOfPropertyNode.contains(CARD)) {
								card = true;
							}
							if (nameOfPropertyNode.contains(COUPON)) {
								coupon = true;
							}
						}
						break;
					}
				}
				if (!find) {
					notFound.add(fullName);
				}
			}
			// The bare Exception only jumps to the last catch, which builds the unknown-object
			// warning from notFound.
			if (!notFound.isEmpty()) {
				//если объекты не найдены, берём типы условия из текущего условия
				//и выбрасываем исключение
				isCardCondition = condition instanceof DiscountCardCondition;
				isCouponCondition = condition instanceof DiscountCouponCondition;
				throw new Exception();
			}

			// The flags are replaced by what the parsed text uses, so deleting the last card
			// expression by hand clears the card flag.
			resetFlagsCondition();
			isCardCondition = card;
			isCouponCondition = coupon;
			if (isCardCondition && isCouponCondition) {
				context.setType(AstParser.ValidateResultType.ERROR);
				context.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				context.setMessage("Условие не может содержать выражение по карте и по купону одновременно");
				return context;
			}

			context.setType(AstParser.ValidateResultType.SUCCESS);
			Color greenColor = JFaceResources.getResources().createColor(new RGB(20, 140, 20));
			context.setColor(greenColor);
			context.setMessage("Условие корректно");
		} catch (PySyntaxError ex) {
			// The context is replaced by the one the parser derives from the error; only the type
			// and colour are set here.
			context = astParser.parseSyntaxException(ex);
			context.setType(AstParser.ValidateResultType.ERROR);
			context.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			log.warn(ex.value.toString());
		} catch (PyException ex) {
			context.setType(AstParser.ValidateResultType.WARNINNG);
			Color orangeColor = JFaceResources.getResources().createColor(new RGB(210, 105, 0));
			context.setColor(orangeColor);
			PyObject pyobj = ex.value;
			// Derived Python exception instances give their text through the message attribute;
			// other values are converted with __str__.
			if (pyobj instanceof PyBaseExceptionDerived) {
				context.setMessage(pyobj.__getattr__("message").toString());
			} else {
				context.setMessage(pyobj.__str__().toString());
			}

			log.warn(context.getMessage());
		} catch (Exception e) {
			context.setType(AstParser.ValidateResultType.WARNINNG);
			Color orangeColor = JFaceResources.getResources().createColor(new RGB(210, 105, 0));
			context.setColor(orangeColor);

			// The selection starts at the first occurrence of the first unknown name in the
			// current text.
			context.setUnknownObj(notFound.get(0));
			context.setColumn(txtCond.getText().indexOf(context.getUnknownObj()));

			StringBuilder msg = new StringBuilder();
			for (String item : notFound) {
				msg.append("Объект \"");
				msg.append(item);
				msg.append("\" не найден ");
			}
			context.setMessage(msg.toString());

			log.warn(context.getMessage());
		}

		return context;
	}

	/**
	 * Writes the operator and its description into slot size-2 of the formula, and at the same
	 * index into the definition and specification. It then re-runs the listeners and enables
	 * transfer. For a property the formula has 3 slots, so the operator goes to slot 1.
	 */
	private void showOperator(CompareButtonType code) {
		String conditionOperator;
		String conditionOperatorText;

		switch (code) {
		case LESS:
			conditionOperator = " <  ";
			conditionOperatorText = "меньше";
			break;
		case GREATER:
			conditionOperator = " >  ";
			conditionOperatorText = "больше";
			break;
		case LESS_OR_EQUAL:
			conditionOperator = " <= ";
			conditionOperatorText = "меньше либо равно";
			break;
		case GREATER_OR_EQUAL:
			conditionOperator = " >= ";
			conditionOperatorText = "больше либо равно";
			break;
		case EQUAL:
			conditionOperator = " == ";
			conditionOperatorText = "равно";
			break;
		case NOT_EQUAL:
			conditionOperator = " != ";
			conditionOperatorText = "не равно";
			break;
		case IN_LIST:
			conditionOperator = " in ";
			conditionOperatorText = " один из ";
			break;
		default:
			conditionOperator = "";
			conditionOperatorText = "";
			break;
		}

		simpleFormula.set(simpleFormula.getSize() - 2, conditionOperator, conditionOperatorText);
		simpleDef.set(simpleFormula.getSize() - 2, conditionOperator);
		simpleSpec.set(simpleFormula.getSize() - 2, conditionOperatorText);

		simpleFormula.update();

		callListeners();

		btnAdd.setEnabled(true);
	}

	/**
	 * Starts with every operator disabled. A node that is neither a property nor a returning
	 * function has nothing to compare, so transfer is enabled directly. Otherwise the equality
	 * buttons always apply. In is allowed unless the type is date, time or datetime, or its XML
	 * type maps to no widget. Ordering applies to Int or Double properties and to returning
	 * functions whose type is not String, so a function returning a date enables ordering but not
	 * in.
	 */
	private void enableOpButtons(TreeNode node) {
		disableOpButtons();

		boolean funcFlag = (node instanceof TreeFunctionNode)
				&& ((TreeFunctionNode) node).isReturn();
		boolean propFlag = (node instanceof TreePropertyNode);

		NodeValueType valueType = null;

		if (funcFlag) {
			valueType = ((TreeFunctionNode) node).getReturnValue().getVar();
		} else if (propFlag) {
			valueType = ((TreePropertyNode) node).getVar();
		}

		if (!propFlag && !funcFlag) {
			btnAdd.setEnabled(true);
		} else {
			// For a constant list, the list's own type replaces the value type.
			ConstructorWidgetType type = valueType.getType();
			if (valueType instanceof ConstListNode) {
				type = ((ConstListNode)valueType).getType();
			}
			boolean isReturnTypeString = funcFlag && type != null && type == ConstructorWidgetType.String;

			notequalBtn.setEnabled(true);
			equalBtn.setEnabled(true);
			ConstructorWidgetType t = ConstructorWidgetType.getControlTypeFromString(valueType.getXmlType());
			if (!forbidenTypes.contains(type)
					&& ConstructorWidgetType.Unknown != t) {
				inList.setEnabled(true);
			}

			// && binds tighter than ||, so this reads as an Int or Double property, or a returning
			// function whose type is not String.
			if (propFlag && (type == ConstructorWidgetType.Int || type == ConstructorWidgetType.Double) ||
				funcFlag && !isReturnTypeString					) {
				lessBtn.setEnabled(true);
				greaterBtn.setEnabled(true);
				lessOrEqualBtn.setEnabled(true);
				greaterOrEqualBtn.setEnabled(true);
			}
		}
	}

	private void disableOpButtons() {
		lessBtn.setEnabled(false);
		greaterBtn.setEnabled(false);
		lessOrEqualBtn.setEnabled(false);
		greaterOrEqualBtn.setEnabled(false);

		equalBtn.setEnabled(false);
		notequalBtn.setEnabled(false);

		inList.setEnabled(false);
	}

	/**
	 * Joins definition tokens with no separator and trims the ends: f(, ${..}, ), " == ", ${..}
	 * give f(${..}) == ${..}.
	 */
	private String buildDefinition() {
		StringBuilder definition = new StringBuilder();
		for (String str : mainDefinition) {
			definition.append(str);
		}
		return definition.toString().trim();
	}

	/**
	 * Joins specification tokens with single spaces and trims the ends; empty tokens still add a
	 * space, so doubled spaces can appear inside.
	 */
	private String buildSpecification() {
		StringBuilder specitication = new StringBuilder();
		for (String str : mainSpecification) {
			specitication.append(str);
			specitication.append(" ");
		}
		return specitication.toString().trim();
	}

	/**
	 * The specification is always kept, whatever happened to the text.
	 */
	private DiscountConditionTemplate buildTemplate () {
		DiscountConditionTemplate template = new DiscountConditionTemplate();

		template.setSpecification(buildSpecification());
		// As in getTemplate, text edited by hand keeps no definition. Its values go too, so the
		// condition is edited again here rather than through a template form.
		if (!isTextConditionModified) {
			template.setDefinition(buildDefinition());
			template.getValues().addAll(mainMetaArray);
		}

		return template;
	}

	/**
	 * Compares the fields with the condition held now; after okPressed that is the newly built
	 * one, so unchanged text then counts as not changed.
	 */
	public boolean isChanged() {
		if (condition.getCondition().equals(txtCond.getText()) && condition.getDescription().equals(txtDesc.getText())) {
			return false;
		}
		return true;
	}

	public DiscountCondition getDiscountCondition() {
		return condition;
	}

	private void resetFlagsCondition() {
		isCardCondition = false;
		isCouponCondition = false;
	}

	public Action getDisableButtons() {
		return disableButtons;
	}

	/**
	 * Must be set before the condition text is edited, because the text modify listener runs these
	 * actions.
	 */
	public void setDisableButtons(Action disableButtons) {
		this.disableButtons = disableButtons;
	}

	public Action getEnableButtons() {
		return enableButtons;
	}

	public void setEnableButtons(Action enableButtons) {
		this.enableButtons = enableButtons;
	}

	/**
	 * Root rows are the root's categories, containers expand into their nodes, and every other
	 * node is a leaf. hasChildren reports true for any non-null list, even an empty one.
	 */
	private static class ObjectTreeContentProvider implements
			ITreeContentProvider {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof TreeRootNode) {
				if (((TreeRootNode) element).getCategories() != null) {
					return true;
				} else {
					return false;
				}
			} else if (element instanceof TreeContainerNode) {
				if (((TreeContainerNode) element).getNodes() != null) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public Object getParent(Object element) {
			TreeNode node = (TreeNode) element;
			return node.getParent();
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof TreeRootNode) {
				return ((TreeRootNode) parentElement).getCategories()
						.toArray();
			} else if (parentElement instanceof TreeContainerNode) {
				return ((TreeContainerNode) parentElement).getNodes()
						.toArray();
			} else {
				return new Object[0];
			}
		}

	}

	/**
	 * Column 0 shows the display text and column 1 the name; getText uses column 0.
	 */
	private static class ObjectTreeLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		@Override
		public String getText(Object element) {
			return this.getColumnText(element, 0);
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			TreeNode  node = (TreeNode) element;
			String text = "";

			if (columnIndex == 0) {
				text = node.getDisplay();
			} else if (columnIndex == 1){
				text = node.getName();
			}
			return text;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

}
