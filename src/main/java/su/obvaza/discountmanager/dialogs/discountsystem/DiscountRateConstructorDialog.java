/*
 * Builds a dialog for composing a discount-rate expression as text, combining operator buttons
 * with items picked from an object tree that a ConstructorTreeProcessor loads. Picking a property
 * or function in the tree fills the string list simpleFormula: function parameters get widgets
 * whose listeners rewrite their own slot in that list. The joined list is the "simple expression",
 * which can be appended to the main expression field. Checking and accepting both parse the main
 * text with AstParser and look up every parsed name in the tree. okPressed stores the text for
 * getDiscountCondition only after a success or a user confirmation.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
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
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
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

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControlListener;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.AstParser;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.constructor.dao.TreeException;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListItem;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListNode;
import su.obvaza.yuki.discount.condition.domain.xml.FunctionDataElement;
import su.obvaza.yuki.discount.condition.domain.xml.NodeValueType;
import su.obvaza.yuki.discount.condition.domain.xml.TreeContainerNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeFunctionNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreePropertyNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeRootNode;

/**
 * Диалоговое окно конструктора выражений для ставки скидки
 *
 */
public class DiscountRateConstructorDialog extends Dialog {
	
	private final static Logger log = LoggerFactory.getLogger(DiscountRateConstructorDialog.class);
	
	/**
	 * Поле условия в виде текста
	 */
	private StyledText txtCond;
	
	/**
	 * Поле простого условия в виде текста
	 */
	private Text txtSimpleCond;
	
	/**
	 * Поле вывода сообщения с проверки условия
	 */
	private Text txtEvalMessage;
	
	/**
	 * Кнопка сложения
	 */
	private Button btnAddition;
	
	/**
	 * Кнопка вычитания
	 */
	private Button btnSubtraction;
	
	/**
	 * Кнопка умножения
	 */
	private Button btnMultiplication;
	
	/**
	 * Кнопка деления
	 */
	private Button btnDivision;
	
	/**
	 * Кнопка скобок
	 */
	private Button btnParenthesis;
	
	/**
	 * Кнопка проверки корректности выражения
	 */
	private Button btnEval;
	
	/**
	 * Кнопка добавления простого условия в основное
	 */
	private Button btnSimpleAdd;
	
	/**
	 * Панель выбора переменной блока условия
	 */
	private Composite panelReturn;
	
	/**
	 * Заголовок окна конструктора
	 */
	private String shellTitle;
	
	/**
	 * Массив строк для простого условия
	 */
	private List<String> simpleFormula;
	
	/**
	 * Дерево объектов
	 */
	private TreeRootNode objectTree;
	
	/**
	 * Обработчик дерева объектов
	 */
	private ConstructorTreeProcessor processor;
	
	/**
	 * Заданное условие
	 */
	private String condition;
	
	/**
	 * python парсер
	 */
	private AstParser astParser;
	
	/**
	 * Сообщение об ошибке инициализации парсера
	 */
	private String astParserErrorString;
	
	/**
	 * Контейнер для слушателей
	 */
	List<DiscountConditionControlListener> listeners;
	
	/**
	 * The parent is the shell that is active on the current display, so the dialog must be
	 * constructed on the UI thread, where Display.getCurrent() is not null. The constructor
	 * prepares only non-widget state; all widgets are created later in createDialogArea and
	 * createButtonsForButtonBar.
	 */
	public DiscountRateConstructorDialog(String title) {
		super(Display.getCurrent().getActiveShell());
		shellTitle = title;
    	// Инициализируем обработчик дерева функций
		processor = Activator.getDefault().getBeanByClass(ConstructorTreeProcessor.class, "treeRateProcessorImpl");
		simpleFormula = new ArrayList<String>();
		listeners = new ArrayList<DiscountConditionControlListener>();
		// Инициализируем ast парсер 
		try {
			astParser = new AstParser();
		} catch (PyException ex) {
			log.error("Ошибка инициализация python парсера");
			// For a Python-side failure the readable text is in the Python exception value, not in
			// the Java message.
			astParserErrorString = ex.value.toString();
		} catch (Exception ex) {
			log.error("Ошибка инициализация python парсера", ex);
			astParserErrorString = ex.getMessage();
		}
	}
		
	/**
	 * Конфигурация диалогового окна
	 */
	@Override
	protected void configureShell(Shell newShell) {
		  super.configureShell(newShell);
		  // The minimum size keeps the tree and parameter panes usable; isResizable lets the user
		  // enlarge the window beyond it.
		  newShell.setMinimumSize(900, 800);
		  newShell.setText(shellTitle);
	}
	
		
	/**
	 * Изменение размеров диалогового окна
	 */
	@Override
	protected boolean isResizable() {
		  return true;
	}
	
	/**
	 * Создание основной панели диалогового окна
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Builds two stacked areas. The top one holds the expression field, its clear button and a
		// row of operator, check and message widgets. The bottom one is a group holding a sash:
		// the filtered object tree is on the left, and the parameter widgets and simple-expression
		// row are on the right.
		Composite dialogPanel = new Composite(parent, SWT.NONE);
		// Определяем layout
	    GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(dialogPanel);
	    GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogPanel);
	    
		// Three columns: label, expression field and clear button. The second row starts with an
		// empty label, so the control row lines up under the field.
		Composite panelConditionText = new Composite(dialogPanel, SWT.BORDER);
	    // Определяем layout
	    GridLayoutFactory.fillDefaults().margins(5, 5).numColumns(3).applyTo(panelConditionText);
	    GridDataFactory.fillDefaults().grab(true, false).applyTo(panelConditionText);
	    
		Group panelConditionConstructor = new Group(dialogPanel, SWT.NONE);
		// Определяем layout
		GridLayoutFactory.fillDefaults().margins(3, 3).applyTo(panelConditionConstructor);
	    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(panelConditionConstructor);
	    
	    panelConditionConstructor.setText("Конструктор");
	    
	    // SashForm places its children in creation order, so panelTree (created first) is the left
	    // pane and secondPathPanel is the right pane.
	    SashForm splitPanel = new SashForm(panelConditionConstructor, SWT.HORIZONTAL);
	    GridLayoutFactory.fillDefaults().applyTo(splitPanel);
	    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(splitPanel);
	    splitPanel.setBackground(new Color(Display.getDefault(), 190, 190, 190));
	      
	    Image activeImage = ImagesFactory.INSTANCE.getImage("16x16/plane/clear.png");
	    
		Label lblCond = new Label(panelConditionText, SWT.NONE);
		// Определяем layout
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(lblCond);
		lblCond.setText("Выражение");
		
		txtCond = new StyledText(panelConditionText, SWT.BORDER);
		// Определяем layout
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(txtCond);
		txtCond.setFocus();
		
       // The clear button starts disabled and is enabled by the Modify listener below once the
       // field holds non-blank text.
       final Button btnClearCondition = new Button(panelConditionText, SWT.PUSH);
       // Определяем layout
       GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(btnClearCondition);
       btnClearCondition.setToolTipText("Очистить выражение");
       btnClearCondition.setEnabled(false);
       btnClearCondition.setImage(activeImage);
       // StyledText.setText fires SWT.Modify, so the Modify listener also runs here with empty
       // text; the explicit calls that follow set the same disabled state.
       btnClearCondition.addSelectionListener(new SelectionAdapter() {
		@Override
           public void widgetSelected(final SelectionEvent e) {
               txtCond.setText("");
               disableSaveBtns();
               btnClearCondition.setEnabled(false);
               txtCond.setFocus();
               disableOperands();
               // The message field is left untouched when the parser is missing, so the parser
               // initialization error stays visible.
               if (astParser != null) { 
            	   txtEvalMessage.setText("");
               }
           }
       });
       
       // All button states follow this listener. The text is trimmed, so whitespace-only content
       // counts as empty. Non-empty text enables the clear, save and operator buttons, and the
       // check button only when a parser exists. Any programmatic setText on txtCond passes
       // through here too.
       txtCond.addListener(SWT.Modify, new Listener() {
           public void handleEvent(final Event event) {
               if (!txtCond.getText().trim().isEmpty()) {
                   btnClearCondition.setEnabled(true);
                   btnEval.setEnabled(astParser != null);
                   enableSaveBtns();
                   enableOperands();
               } else {
            	   disableOperands();
                   btnClearCondition.setEnabled(false);
                   btnEval.setEnabled(false);
                   if (astParser != null) {
                	   txtEvalMessage.setText("");
                   }
                   disableSaveBtns();
               }
           }
       });

       // The placeholder fills column one of the second row, so panelControl, spanning two
       // columns, sits under the expression field and clear button.
       GridDataFactory.fillDefaults().applyTo(new Label(panelConditionText, SWT.NONE));

       Composite panelControl = new Composite(panelConditionText, SWT.NONE);
       // Определяем layout
       GridLayoutFactory.fillDefaults().numColumns(7).applyTo(panelControl);
       GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(panelControl);
       
       // One height is shared by every button in the control row.
       Integer btnHeight = 22;
       
       btnAddition = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(40, btnHeight).applyTo(btnAddition);
       btnAddition.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/add.png"));
       btnAddition.setToolTipText("Сложение");
       btnAddition.addSelectionListener(new SelectionAdapter() {
  		  @Override
  		  public void widgetSelected(final SelectionEvent e) {
  			  // Each operator button appends its sign with surrounding spaces through
  			  // operandPressed, e.g. "a" becomes "a + ".
  			  operandPressed("+");
  		  }
  	  });
       
       btnSubtraction = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(40, btnHeight).applyTo(btnSubtraction);
       btnSubtraction.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/subtract.png"));
       btnSubtraction.setToolTipText("Вычитание");
       btnSubtraction.addSelectionListener(new SelectionAdapter() {
  		  @Override
  		  public void widgetSelected(final SelectionEvent e) {
  			  operandPressed("-");
  		  }
  	  });
         
       btnMultiplication = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(40, btnHeight).applyTo(btnMultiplication);
       btnMultiplication.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/multiply.png"));
       btnMultiplication.setToolTipText("Умножение");
       btnMultiplication.addSelectionListener(new SelectionAdapter() {
  		  @Override
  		  public void widgetSelected(final SelectionEvent e) {
  			  operandPressed("*");
  		  }
  	  });

       btnDivision = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(40, btnHeight).applyTo(btnDivision);
       btnDivision.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/divide.png"));
       btnDivision.setToolTipText("Деление");
       btnDivision.addSelectionListener(new SelectionAdapter() {
  		  @Override
  		  public void widgetSelected(final SelectionEvent e) {
  			  operandPressed("/");
  		  }
  	  });
       
       btnParenthesis = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(40, btnHeight).applyTo(btnParenthesis);
       btnParenthesis.setText("( )");
       btnParenthesis.setToolTipText("Взять все выражение в круглые скобки");
       btnParenthesis.addSelectionListener(new SelectionAdapter() {
  		  @Override
  		  public void widgetSelected(final SelectionEvent e) {
  			  // Wraps the whole trimmed expression: "a + b " becomes "(a + b)". setText fires the
  			  // Modify listener, so the save and operator states are refreshed as well.
  			  txtCond.setText("(" + txtCond.getText().trim() + ")");
  			  btnParenthesis.setEnabled(false);
  			  enableOperands();
  			  txtCond.setFocus();
  			  // Moving the caret to the end lets further typing continue after the inserted text
  			  // instead of at the old caret position.
  			  txtCond.setCaretOffset(txtCond.getText().length());
  		  }
  	  });
       
       // Starts disabled because the field is empty; the Modify listener enables it only when
       // astParser is not null.
       btnEval = new Button(panelControl, SWT.PUSH);
       GridDataFactory.fillDefaults().hint(80, btnHeight).applyTo(btnEval);
       btnEval.setText("Проверить");
       btnEval.setToolTipText("Проверить правильность выражения");   
       btnEval.setEnabled(false);
       
       txtEvalMessage = new Text(panelControl, SWT.BORDER | SWT.READ_ONLY);
       // Определяем layout
       GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(txtEvalMessage);
       
       // Without a parser the check cannot run, so the message field shows the saved
       // initialization error instead of check results.
       if (astParser == null) {
           btnEval.setEnabled(false);
           txtEvalMessage.setText("Провека выражения недоступна. Ошибка: " + astParserErrorString);
       } else {
           txtEvalMessage.setText("");
       }
       
		// "card" objects are always requested. "document" and "position" are added only when the
		// active view is not a PeriodicImpactsBonusSystemView.
		try { 			
			List<String> list = new ArrayList<String>();
			list.add("card");
			// Для скидки в документе выводим соответствующие категории
			if (!(ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView)) {
				list.add("document");
				list.add("position");
			}
			objectTree = processor.getTree(list);
		} catch (TreeException ex) {
			for (Control control : panelConditionConstructor.getChildren()) {
				control.dispose();
			}		
			Label errorLabel = new Label(panelConditionConstructor, SWT.NONE);
			errorLabel.setText(ex.getMessage());
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(false, false).applyTo(errorLabel);
			return dialogPanel;
		}
       
       // Shows the check result in its colour. When an unknown object is reported, it is selected
       // in the expression: column 4 with object "card.x" selects offsets 4 to 10.
       btnEval.addSelectionListener(new SelectionAdapter() {
   		  @Override
   		  public void widgetSelected(final SelectionEvent e) {
   			  AstParser.AstParserContext context = validateContidion(txtCond.getText(), objectTree);
   			  txtEvalMessage.setForeground(context.getColor());
   			  txtEvalMessage.setText(context.getMessage());
   			  String obj = context.getUnknownObj();
   			  if (obj != null) {
   				  int start = context.getColumn();
   				  int end = start + obj.length();
   				  txtCond.setSelection(start, end);
   			  }
   		  }
   	  });
       
       // Operators start disabled because an operator is only offered after some operand text
       // exists.
       disableOperands();
	   
	   Composite panelTree = new Composite(splitPanel, SWT.NONE);
	   // Определяем layout
	   GridLayoutFactory.fillDefaults().margins(3, 3).applyTo(panelTree);
	   GridDataFactory.fillDefaults().grab(true, true).applyTo(panelTree);
	   // Создаем фильтр для поля дерева 
	   final PatternFilter patternFilter = new PatternFilter() {
		   @Override
		   protected boolean isLeafMatch(Viewer viewer, Object element) {
			   boolean result = false;
			   if (!result && (element instanceof TreePropertyNode || element instanceof TreeFunctionNode)) {
				   result = wordMatches(((TreeNode)element).getDisplay());
				   if (!result) {
					   result = wordMatches(((TreeNode)element).getName());
				   }
			   }
			   return result;
   		   }
		};
	   // The FilteredTree supplies the filter text box above its own TreeViewer; the viewer
	   // configured below is the one it created.
	   FilteredTree filter = new FilteredTree(panelTree, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, patternFilter, true);
	   GridDataFactory.fillDefaults().grab(true, true).applyTo(filter);
	   TreeViewer treeViewer = filter.getViewer();
	   filter.setInitialText("Фильтр");
	   Tree tree = treeViewer.getTree();
	   GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);
	   tree.setHeaderVisible(true);
	   tree.setLinesVisible(true);
       TreeColumn treeColomn = new TreeColumn(tree, SWT.LEFT);
	   treeColomn.setText("Элемент");
	   treeColomn = new TreeColumn(tree, SWT.LEFT);
	   treeColomn.setText("Название");
       // With weight 100, integer division gives 66 for the "Элемент" column and 33 for the
       // "Название" column.
       TableLayout layout = new TableLayout();
       int weight = 100;
       layout.addColumnData(new ColumnWeightData(weight * 2 / 3));
       layout.addColumnData(new ColumnWeightData(weight * 1 / 3));
       tree.setLayout(layout);
	   // The content provider expects a TreeRootNode as input, and objectTree is one here because
	   // the TreeException path has already returned.
	   treeViewer.setContentProvider(new ObjectTreeContentProvider());
	   treeViewer.setLabelProvider(new ObjectTreeLabelProvider());
	   treeViewer.setInput(objectTree);
	   
	   final Text textDescription = new Text(panelTree, SWT.WRAP | SWT.MULTI | SWT.BORDER);
	   GridDataFactory.fillDefaults().hint(45, 45).align(SWT.FILL, SWT.BOTTOM).grab(true, false).applyTo(textDescription);
	   textDescription.setEditable(false);
	   
	   // Each new selection first discards the previous simple expression and its parameter
	   // widgets, then shows the node description. Only non-container nodes, i.e. properties and
	   // functions, build a new simple expression through addElement. The selection from a
	   // TreeViewer is a TreeSelection, which the cast relies on.
	   treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
		  public void selectionChanged(SelectionChangedEvent event) {
		    TreeSelection selection = (TreeSelection) event.getSelection();
		    TreeNode node = (TreeNode)selection.getFirstElement();
		    if (node != null) {
		    	clearSimpleCond();
		    	textDescription.setText(node.getDesc());
		    	if (!(node instanceof TreeContainerNode)) {
		    		addElement(((TreeViewer)event.getSource()).getTree());
		    	}
		    }
		  }
	   });
	   
       // The right pane declares two columns but holds only panelLast, which takes the whole
       // width.
       Composite secondPathPanel = new Composite(splitPanel, SWT.NONE);
	   GridLayoutFactory.fillDefaults().margins(3, 3).numColumns(2).applyTo(secondPathPanel);
	   
	   Composite panelLast = new Composite(secondPathPanel, SWT.BORDER);
	   GridLayoutFactory.fillDefaults().applyTo(panelLast);
	   GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(panelLast);
	   
	   // panelReturn receives the parameter panel of a selected function; clearSimpleCond disposes
	   // its children on every new selection.
	   panelReturn = new Composite(panelLast, SWT.NONE);
       GridLayoutFactory.fillDefaults().applyTo(panelReturn);
       GridDataFactory.fillDefaults().grab(true, true).applyTo(panelReturn);
	   
	   Group simpleCond = new Group(panelLast, SWT.NONE);
	   // Определяем layout
	   GridLayoutFactory.fillDefaults().margins(3, 3).applyTo(simpleCond);
	   GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(simpleCond);
	   simpleCond.setText("Простое выражение");
	   
	   txtSimpleCond = new Text(simpleCond, SWT.BORDER | SWT.READ_ONLY);
	   GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(txtSimpleCond);
	   
	   btnSimpleAdd = new Button(simpleCond, SWT.PUSH);
	   btnSimpleAdd.setEnabled(false);
	   btnSimpleAdd.setText("В основное выражение");
	   btnSimpleAdd.setToolTipText("Добавить простое выражение в основное");
	   GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(false, false).applyTo(btnSimpleAdd);
	   
	   // The simple expression is appended to the main one first and cleared only afterwards,
	   // because addSimpleToMain reads simpleFormula. Operators are then enabled, so the next step
	   // can be an operator.
	   btnSimpleAdd.addSelectionListener(new SelectionAdapter() {
		  @Override
		  public void widgetSelected(final SelectionEvent e) {
			  addSimpleToMain();
			  clearSimpleCond();
			  enableOperands();
			  txtCond.setFocus();
			  txtCond.setCaretOffset(txtCond.getText().length());
		  }
	  });
		 
	  // Re-applies the enabled state of the operator and clear buttons if the expression field
	  // already holds text when the dialog area is built.
	  if (!txtCond.getText().isEmpty()) {
		   enableOperands();
		   btnClearCondition.setEnabled(true);
	  }
		    
	    return dialogPanel;
	}
	
	/**
	 * Панель кнопок
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// JFace creates the dialog area before the button bar, so txtCond already exists when this
		// runs. OK_ID is 0, which is why other methods fetch the "Добавить" button with
		// getButton(0).
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.RIGHT, SWT.BOTTOM).applyTo(parent);
        // Создаем кнопку "Добавить"
        createButton(parent, IDialogConstants.OK_ID, "Добавить", true);
        // Создаем кнопку "Cancel"
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Пока выражение пустое, кнопка "Добавить" недоступна
        if (txtCond.getText().isEmpty()) {
        	this.getButton(0).setEnabled(false);
        }
	}
	
	/**
	 * Validates the text again before accepting. A success closes at once. Otherwise the user sees
	 * the message and "Продолжить?", and declining keeps the dialog open with condition unchanged.
	 * With no parser the result is always SUCCESS, so no prompt appears.
	 */
	@Override
     protected void okPressed() {
		// Производим проверку на корректность заданного условия
		AstParser.AstParserContext context = validateContidion(txtCond.getText(), objectTree);
		if (AstParser.ValidateResultType.SUCCESS == context.getType() || 
				MessageDialog.openConfirm(getShell(), "Предупреждение", context.getMessage() + "\n" + "Продолжить?")) {
			condition = txtCond.getText();
	        super.okPressed();
		}
	}
	
	/**
	 * Clears the working lists. condition is kept, so getDiscountCondition still works after the
	 * dialog is closed.
	 */
	@Override
	public boolean close() {
		simpleFormula.clear();
		listeners.clear();
		return super.close();
	}
	
	/**
	 * В поле основной формулы добавляет нажатый оператор
	 * @param sign символ оператора
	 */
	private void operandPressed(String sign) {
		// Example: "a" with "*" becomes "a * ". The setText call fires the Modify listener, which
		// enables the operators. disableOperands must run after it, so two operators cannot be
		// added in a row.
		txtCond.setText(txtCond.getText() + " " + sign + " ");
		disableOperands();
		txtCond.setFocus();
		txtCond.setCaretOffset(txtCond.getText().length());
	}
	
	/**
	 * Делает кнопки операторов недоступными
	 */
	private void disableOperands() {
		// The parenthesis button belongs to the same group and is switched together with the four
		// arithmetic operators.
		btnAddition.setEnabled(false);
        btnSubtraction.setEnabled(false);
        btnMultiplication.setEnabled(false);
        btnDivision.setEnabled(false);
        btnParenthesis.setEnabled(false);
	}
	
	/**
	 * Делает кнопки операторов доступными
	 */
	private void enableOperands() {
		btnAddition.setEnabled(true);
        btnSubtraction.setEnabled(true);
        btnMultiplication.setEnabled(true);
        btnDivision.setEnabled(true);
        btnParenthesis.setEnabled(true);
	}
	
	/**
	 * Делает кнопку "Добавить" недоступной
	 */
	private void disableSaveBtns() {
		// getButton(0) is the "Добавить" OK button; the method assumes the button bar has already
		// been created.
		this.getButton(0).setEnabled(false);
	}
	
	/**
	 * Делает кнопку "Добавить" доступной
	 */
	private void enableSaveBtns() {
		this.getButton(0).setEnabled(true);
	}
	
	/**
	 * Добавляет все простое выражение в общее основное выражение
	 */
	protected void addSimpleToMain() {
		// Appends with no separator and selects the appended part: main text "a + " (length 4)
		// plus "f(1)" selects offsets 4 to 8.
		int start = txtCond.getText().length();
		txtCond.setText(txtCond.getText() + getExpression());
		int finish = txtCond.getText().length();
		txtCond.setSelection(start, finish);
	}
	
	/**
	 * Возвращает ранее выбранное обычное выражение из древовидной структуры
	 * @return строка простого выражения
	 */
    private String getExpression() {
    	// Fragments are joined with no separator, so ["f(", "1", ",", "2", ")"] gives "f(1,2)".
    	StringBuilder sb = new StringBuilder();
        for (String str : simpleFormula) {
        	sb.append(str);
        }
        return sb.toString();
    }
	
	/**
	 * Полностью очищает область обычного выражения
	 */
	protected void clearSimpleCond() {
		// Resets the fragment list, its text field, the parameter widgets and the add button.
		// Disposing the old controls also stops them from notifying listeners that refer to slots
		// of the emptied list.
		simpleFormula.clear();
		txtSimpleCond.setText("");
		for (Control control : panelReturn.getChildren()) {
			control.dispose();
		}
		btnSimpleAdd.setEnabled(false);
	}
	
	/**
	 * Вывод дополнительного столбца для задания параметров функции
	 * 
	 * @param tree дерево выбора элемента
	 */
	private void addElement(final Tree tree) {

		// Uses only the first selected item; with no selection nothing is built.
		final TreeItem items[] = tree.getSelection();
		if (items != null && items.length > 0) {
			TreeNode selectedNode = (TreeNode)items[0].getData();
			showValueWidgets(selectedNode);
		}
	}
	
	/**
	 * Выводит виджеты для значений заданной функции выбранной в структуре дерева.
	 * @param node узел дерева с функцией или переменной, для которых нужно выводить виджеты
	 */
	private void showValueWidgets(TreeNode node) {

		// Handles the two kinds of leaf node. A function becomes [prefix], "name(", value, ",",
		// value, ")", [suffix], and each parameter widget is tied to its value slot through a
		// listener. A property becomes its full lower-cased name. Any other node adds nothing.
		if (node instanceof TreeFunctionNode) {
			
			// Удаляем все слушателей ранее выведенных переменных
			listeners.clear();

			TreeFunctionNode nodeFunc = (TreeFunctionNode)node;
			
			// The prefix is an optional fragment placed before the function name.
			if (StringUtils.isNotEmpty(node.getPrefix())) {
				simpleFormula.add(node.getPrefix());
			}
			simpleFormula.add(nodeFunc.getName() + "(");
			if (nodeFunc.isParamsExists()) {
				List<ParsedControlsMeta> metas = getParamMetas(nodeFunc);
				// The panel builds one control per parameter meta; laying out panelReturn gives
				// the new controls their size before they are read.
				DiscountConditionValuePanel panel = new DiscountConditionValuePanel(panelReturn, SWT.NONE, metas);
			    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(panel);
			    panelReturn.layout();
			    // Arguments enter the list in the order this map's entrySet yields them.
			    Map<ParsedControlsMeta, DiscountConditionControl> controls = panel.getControlsWithMetaMap();
			    for (Map.Entry<ParsedControlsMeta, DiscountConditionControl> entry : controls.entrySet()) {
			    	DiscountConditionControl control = entry.getValue();
				    // Each value is added at the current end of simpleFormula, after any prefix and
				    // "name(", with commas between. That slot is the listener's index. For three
				    // parameters and no prefix the list is "name(", a, ",", b, ",", c, so the
				    // listeners write to indexes 1, 3 and 5.
				    final DiscountConditionControlListener listener = getListener(simpleFormula.size(), control);
				    // Добавляем слушателя в список
				    listeners.add(listener);
					// Добавляем слушателя на контрол
				    control.addListener(listener);
				    // Each slot starts with the control's current text, usually its default value;
				    // the listener replaces it when the value changes.
				    simpleFormula.add(control.getText());
				    simpleFormula.add(",");
			    }	
			    // Drops the comma added after the last argument: "f(", a, ",", b, "," becomes
			    // "f(", a, ",", b.
			    simpleFormula.remove(simpleFormula.size()-1);
			}
			simpleFormula.add(")");
			log.info("suffix={}", node.getSuffix());
			if (StringUtils.isNotEmpty(node.getSuffix())) {
				simpleFormula.add(node.getSuffix());
			}
			// Runs every listener once, which rewrites each value slot from its control and
			// refreshes the simple-expression field.
			callListeners();
			
			btnSimpleAdd.setEnabled(true);
			
		} else if (node instanceof TreePropertyNode) {
			TreePropertyNode nodeProp = (TreePropertyNode)node;
			// Properties take no parameters, so the single fragment is the node's full name.
			String techObject = processor.getFullNameOfNode(nodeProp);
			// Locale.US makes the lower-casing independent of the default locale, such as Turkish
			// dotted and dotless i.
			simpleFormula.add(techObject.toLowerCase(Locale.US));
			// No listener is involved for a property, so the field is refreshed directly.
			updateSimpleFormula();
			btnSimpleAdd.setEnabled(true);
		}
	}
	
	/**
	 * Сохранение строки поля простого условия
	 */
	private void updateSimpleFormula() {
		txtSimpleCond.setText(getExpression());
	}
	
	/**
	 * Возвращает слушателя для заданной переменной
	 * 
	 * @param index позиция в массиве простого условия
	 * @param control поле переменной 
	 * @return слушатель изменения значения переменной
	 */
	private DiscountConditionControlListener getListener(final int index, final DiscountConditionControl control) {
		// The listener captures a fixed index, so it stays correct only while the fragment list
		// keeps the layout built in showValueWidgets; clearSimpleCond empties the list and
		// disposes the controls that would fire it.
		return new DiscountConditionControlListener() {
			public void exec() {
				simpleFormula.set(index, control.getText());
				updateSimpleFormula();
			}
		};
	}
	

	/**
	 * Получить список объектов-контейнеров с описанием данных необходимых 
	 * для построения виджетов для задания параметров выбранной функции
	 * 
	 * @param nodeFunc узел функции
	 * @return список метаданных параметров
	 */
	private List<ParsedControlsMeta> getParamMetas(TreeFunctionNode nodeFunc) {
		// Builds one meta per declared parameter, in declaration order; a function without
		// parameters yields an empty list.
		List<ParsedControlsMeta> metas = new ArrayList<ParsedControlsMeta>();
		if (nodeFunc.isParamsExists()) { 
			for (FunctionDataElement elem : nodeFunc.getParams()) {
				metas.add(getMeta(elem.getDisplay(), elem.getVar()));
			}
			return metas;
		}
		return metas;
	}

	/**
	 * Возвращает метаданные для заданного параметра заданной функции 
	 * 
	 * @param name наименование параметра для отображения на виджете
	 * @param value данные параметра (тип значения, значение по умолчанию, список констант)
	 * @return метаданные параметра
	 */
	private ParsedControlsMeta getMeta(String name, NodeValueType value) {
		// Copies the label, type and default value. For a ConstListNode it also records the list
		// mode and every display/value pair, so the value panel can offer a choice from those
		// constants.
		ParsedControlsMeta meta = new ParsedControlsMeta();
		meta.setLabel(name);
		meta.setType(value.getType());
		meta.setDefaultValue(value.getDefaultValue());
		if (value instanceof ConstListNode) {
			ConstListNode constNode = (ConstListNode) value;
			meta.setConstListType(constNode.getMode());
			for (ConstListItem item : ((ConstListNode)value).getList()) {
				meta.addValue(item.getDisplay(), item.getValue());
			}
			return meta;
		} else return meta;
	}

	/**
	 * Вызываем слушателей для синхронизации данных между прицепленными виджетами и переменной в виде массива строк
	 */
	private void callListeners() {
		// Listeners run in the order they were added, which matches the parameter order.
		for (DiscountConditionControlListener listener: listeners) {
			listener.exec();
		}
	}
	
	/**
	 * Провайдер контекста для дерева функций
	 *
	 */
	private static class ObjectTreeContentProvider implements ITreeContentProvider {

	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }

	    public void dispose() {
	    }

	    /**
	     * A root or container counts as having children whenever its child collection is non-null,
	     * even if it is empty; every other node is a leaf.
	     */
	    public boolean hasChildren(Object element) {
	    	if (element instanceof TreeRootNode) {
	    		if (((TreeRootNode)element).getCategories() != null) {
	    			return true;
	    		} else return false;
	    	} else if (element instanceof TreeContainerNode) {
	    		if (((TreeContainerNode)element).getNodes() != null) {
	    			return true;
	    		} else return false;
	    	} else return false;
	    }

	    public Object getParent(Object element) {
	        return ((TreeNode)element).getParent();
	    }

	    /**
	     * Delegating to getChildren makes the root's categories the top-level rows.
	     */
	    public Object[] getElements(Object inputElement) {
	        return getChildren(inputElement);
	    }

	    public Object[] getChildren(Object parentElement) {
	    	
	    	// Any node that is neither a root nor a container returns an empty array, matching
	    	// hasChildren.
	    	if (parentElement instanceof TreeRootNode) {
	    		return ((TreeRootNode)parentElement).getCategories().toArray();
	    	} else if (parentElement instanceof TreeContainerNode) {
	    		return ((TreeContainerNode)parentElement).getNodes().toArray();
	    	} else return new Object[0];
	    }
	}
	
	/**
	 * Провайдер отображения для дерева функций
	 *
	 */
	private static class ObjectTreeLabelProvider extends LabelProvider implements ITableLabelProvider {
		
	    public String getText(Object element) {
	    	return getColumnText(element, 0);
	    }
	    
		/**
		 * Column 0 shows the display text and column 1 the technical name; any other column shows
		 * an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {

			TreeNode node = (TreeNode)element;
			
			String text = "";
			
			if (columnIndex == 0) {
				text = node.getDisplay();
			} else if (columnIndex == 1) {
				text = node.getName();
			}
			return text;
		}
	    
	    /**
	     * No icons are shown in either column.
	     */
	    public Image getColumnImage(Object element, int columnIndex) {
	        return null;
	    }
	}
	
	/**
	 * Проверяет корректность заданного условия
	 * 
	 * @param conditionString строка для проверки
	 * @param root дерево объектов с параметрами
	 * @return результат проверки
	 */
	private AstParser.AstParserContext validateContidion(String conditionString, TreeRootNode root) {
		// Parses the text into the nodes it references and looks each up by name in the tree. A
		// node is accepted when its full name equals, ignoring case, the full name of any match.
		// The first miss throws an Exception carrying that full name, which the last catch turns
		// into a "not found" warning. Each outcome sets a type, a colour and a message on the
		// returned context.
		AstParser.AstParserContext context = new AstParser.AstParserContext();
		// Если парсер не инициализирован, возвращаем его как корректный 
		// (не отображаем красный значок и не запрещаем общие действия)
		if (astParser == null) {
			context.setType(AstParser.ValidateResultType.SUCCESS);
			return context;
		}
		try {
			List<TreeNode> list = astParser.parse(conditionString);
			for (TreeNode node : list) {
				List<String> strs = new ArrayList<String>();
				for (TreeNode findNode : processor.searchTreeNode(root, node.getName())) {
					strs.add(processor.getFullNameOfNode(findNode));
				} 
				String newStr = processor.getFullNameOfNode(node);
				boolean find = false;
				for (String str : strs) {
					if (newStr.equalsIgnoreCase(str)) {
						find = true;
						break;
					}
				}
				if (!find) {
					// The exception message carries the unmatched full name, which the last catch
					// uses as the unknown object and searches for in the expression.
					throw new Exception(newStr);
				}
			}
			context.setType(AstParser.ValidateResultType.SUCCESS);
			// Colours come from the JFace resource registry, so repeated checks reuse one Color
			// per RGB value.
			Color greenColor = JFaceResources.getResources().createColor(new RGB(20, 140, 20));
			context.setColor(greenColor);
			context.setMessage("Условие корректно");
			return context;
		} catch (PySyntaxError ex) {
			context = astParser.parseSyntaxException(ex);
			context.setType(AstParser.ValidateResultType.ERROR);
			Color redColor = JFaceResources.getResources().createColor(new RGB(255, 20, 20));
			context.setColor(redColor);
			context.setMessage("В позиции " + context.getColumn() + " неизвестное выражение: " + context.getUnknownObj());
			log.warn(ex.value.toString());
		} catch (PyException ex) {
			context.setType(AstParser.ValidateResultType.WARNINNG);
			Color orangeColor = JFaceResources.getResources().createColor(new RGB(210, 105, 0));
			context.setColor(orangeColor);
			PyObject pyobj = ex.value;
			if (pyobj instanceof PyBaseExceptionDerived) {
				context.setMessage(pyobj.__getattr__("message").toString());
			} else {
				context.setMessage(pyobj.__str__().toString());
			}
			log.warn(context.getMessage());
		} catch (Exception ex) {
			context.setType(AstParser.ValidateResultType.WARNINNG);
			Color orangeColor = JFaceResources.getResources().createColor(new RGB(210, 105, 0));
			context.setColor(orangeColor);
			context.setUnknownObj(ex.getMessage());
			context.setColumn(txtCond.getText().indexOf(context.getUnknownObj()));
			context.setMessage("Объект \"" + ex.getMessage() + "\" не найден");
			log.warn(context.getMessage());
		}
		return context;
	}

	/**
	 * Returns null until okPressed has accepted an expression.
	 */
	public String getDiscountCondition() {
		return condition;
	}
	
}
