/*
 * Shows the bonus-account tab: a toolbar, an operations tree and balance and status labels stacked
 * in one column. The operations tree is built at construction time, away from the visible area,
 * while the table area shows a warning panel with a clickable label instead. Clicking that label
 * disposes the warning panel, moves the tree into the table area, tells the content provider to
 * load data and refreshes it. The tree's persisted column state is read when the tree is built and
 * saved in dispose(), and the holder composite is disposed together with this tab.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

import su.obvaza.accounting.domain.Asset;
import su.obvaza.discountmanager.providers.accounting.AccountingContentProvider;
import su.obvaza.discountmanager.providers.accounting.AccountingLabelProvider;
import su.obvaza.yuki.view.DirectoryTreeViewPanel;

/**
 * Вторая вкладка (данные бонусного счета)
 * 
 */
public class SecondTabBonusComposite extends Composite
{

    private ToolBar toolBar;
    private TreeViewer treeViewer;
    private Label labelBalance;
    private Label labelStatus;
    private Composite compositeTable;
    private DirectoryTreeViewPanel<Asset> accountingTreeViewer;

    /**
     * Создает дерево операций на отдельном композите; в таблицу оно
     * переносится по запросу пользователя.
     * 
     * @param parent
     */
    private void createTreeViewer(Composite parent)
    {
        // Builds the operations tree on the given parent and stores both the panel and its
        // TreeViewer, which getAccountingTreeViewer() and the click handler in the constructor
        // depend on.
        accountingTreeViewer = new DirectoryTreeViewPanel<Asset>(parent, SWT.NONE, Asset.class,
        false)
        {
            @Override
            protected int getSelectionStyle()
            {
                // Adds a border to whatever selection style the base panel returns.
                return super.getSelectionStyle() | SWT.BORDER;
            }

            @Override
            protected void createColumns(Composite parent, TreeViewer viewer)
            {
                // Titles and widths are parallel arrays of 14 entries each; the loop indexes
                // bounds by the length of titles, so a shorter bounds array would throw
                // ArrayIndexOutOfBoundsException.
                String[] titles =
                        { "", "Сумма", "Тип",
                          "Состояние", "Дата","№ магазина",
                          "№ кассы","Смена","Чек","ID",
                          "Терминал", "Причина", "Источник",
                          "Группа" };
                int[] bounds =
                        { 40, 80, 70, 115, 118, 50, 50, 50, 50, 120, 100, 75, 75, 75 };

                // A single header menu collects one item per column through createMenuItem and is
                // attached to the whole tree below.
                Menu headerMenu = new Menu(parent);
                for (int i = 0; i < titles.length; i++)
                {
                    TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.LEFT);
                    TreeColumn column = viewerColumn.getColumn();
                    column.setText(titles[i]);
                    column.setWidth(bounds[i]);
                    column.setResizable(true);
                    column.setMoveable(true);
                    createMenuItem(headerMenu, column);
                }
                Tree table = viewer.getTree();
                table.setHeaderVisible(true);
                table.setLinesVisible(true);
                table.setMenu(headerMenu);

            }

            public void addEditByDoubleClick()
            {

            }

        };
        ((TreeViewer) this.accountingTreeViewer.getViewer()).setLabelProvider(new AccountingLabelProvider());
        ((TreeViewer) this.accountingTreeViewer.getViewer()).setContentProvider(new AccountingContentProvider((TreeViewer) accountingTreeViewer.getViewer()));
        // Reads the saved column state with a null argument; the matching savePersistState call is
        // in dispose().
        this.accountingTreeViewer.initPersistState(null);
        treeViewer = (TreeViewer) accountingTreeViewer.getViewer();
        // Hash lookup makes JFace map elements to tree items by equals/hashCode, which speeds
        // refresh of long operation lists but needs stable hashCode values on the elements.
        treeViewer.setUseHashlookup(true);

    }

    public SecondTabBonusComposite(Composite parent, int style)
    {
        super(parent, style);

        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
        Composite compositeBonusData = new Composite(this, SWT.NONE);
        compositeBonusData.setLayout(new GridLayout(1, false));
        GridLayoutFactory.swtDefaults().numColumns(1).applyTo(compositeBonusData);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(compositeBonusData);
        toolBar = new ToolBar(compositeBonusData, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
                                  1, 1));

        // FillLayout makes the single child fill the table area: first the warning panel, then the
        // moved tree; the hints of 523 by 108 set its preferred size.
        compositeTable = new Composite(compositeBonusData, SWT.NONE);
        compositeTable.setLayout(new FillLayout(SWT.HORIZONTAL));
        GridData gd_compositeTable = new GridData(SWT.FILL, SWT.FILL,
                                                  true, true, 1, 1);
        gd_compositeTable.widthHint = 523;
        gd_compositeTable.heightHint = 108;
        compositeTable.setLayoutData(gd_compositeTable);
        // Placeholder panel that stands in the table area until the user asks for the operations.
        final Composite hideTableViewerComposite = new Composite(compositeTable, SWT.BORDER);
        hideTableViewerComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

        Label labelWarinng = new Label(hideTableViewerComposite, SWT.WRAP | SWT.SHADOW_IN);
        labelWarinng.setLayoutData(new RowData(429, 39));
        labelWarinng.setText("Отображение списка операций может занять длительное время, поэтому по умолчанию они скрыты");

        final Cursor handCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_HAND);
        final Label label = new Label(hideTableViewerComposite, SWT.SHADOW_IN);
        label.setCursor(handCursor);

        // Moving over the link turns it red, and moving over the surrounding panel turns it blue
        // again, which together give a hover effect.
        label.addMouseMoveListener(new MouseMoveListener()
        {
            public void mouseMove(MouseEvent arg0)
            {
                label.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
            }
        });

        hideTableViewerComposite.addMouseMoveListener(new MouseMoveListener()
        {
            public void mouseMove(MouseEvent arg0)
            {
                label.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
            }
        });

        // Runs once at most, because the label is disposed along with its panel here.
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // The placeholder is disposed before the move so that the tree becomes the only
                // child of compositeTable under FillLayout.
                hideTableViewerComposite.dispose();
                treeViewer.getControl().setParent(compositeTable);
                ((AccountingContentProvider) treeViewer.getContentProvider()).setLoadData();
                treeViewer.refresh();
                // A full layout is needed because the moved control was laid out under a different
                // parent and would otherwise keep its old size.
                compositeTable.layout(true, true);
            }
        });
        label.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
        label.setFont(SWTResourceManager.getFont("Tahoma", 10, SWT.BOLD));
        label.setText("Отобразить список операций");
        // The tree is built on a throwaway composite under the active workbench window shell, not
        // under compositeTable, so nothing is loaded or shown until the user asks. This needs an
        // active workbench window when the tab is constructed. That composite goes with the tab.
        final Composite treeViewerHolder = new Composite(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
        SWT.NONE);
        createTreeViewer(treeViewerHolder);
        // If the tree was never shown it is still a child of the holder and is disposed with it
        // here; after the move only the empty holder remains.
        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                treeViewerHolder.dispose();
            }
        });

        // Footer with the balance label above the status label.
        Composite composite = new Composite(compositeBonusData, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        composite.setLayout(new GridLayout(1, false));

        labelBalance = new Label(composite, SWT.NONE);
        labelBalance.setLayoutData(new GridData(GridData.FILL_BOTH));

        labelStatus = new Label(composite, SWT.NONE);
        labelStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        labelStatus.setText("");
        labelStatus.setBounds(0, 0, 49, 13);
    }

    /**
     * Saves column state while the tree widgets still exist, before super.dispose() releases them.
     */
    @Override
    public void dispose()
    {
        this.accountingTreeViewer.savePersistState();
        super.dispose();
    }

    /**
     * The viewer exists from construction on, even while the tree is still hidden and holds no
     * loaded data.
     */
    public TreeViewer getAccountingTreeViewer()
    {
        return treeViewer;
    }

    /**
     * Adds the actions in array order and creates the tool items with update(true); a null array
     * throws NullPointerException in the loop.
     */
    public void setToolBarActions(IAction[] actions)
    {
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);

        for (IAction action : actions)
        {
            toolBarManager.add(action);
        }
        toolBarManager.update(true);
    }

    public void setBalanceText(String balance)
    {
        this.labelBalance.setText(balance);
    }

    public void setStatusText(String status)
    {
        this.labelStatus.setText(status);
    }

    /**
     * Disposes only the tree's content provider; the widgets stay in place.
     */
    public void disposeContent()
    {
        treeViewer.getContentProvider().dispose();
    }
}
