/*
 * Builds a tag editor for a discount campaign: an available-tags tree, a strip of move buttons,
 * and a selected-tags tree with two radio buttons that set whether the campaign is allowed or
 * forbidden for the selected tags. Both trees take the same currentList as their input and differ
 * only in the TagContentProvider flags each is given, so every move edits that one list and then
 * refreshes both viewers. getActualModel fills currentList from the model's checked tag groups,
 * initialize builds the widgets around it, and getGroupingTags asks the selected tree's provider
 * for the result. The radio buttons write straight into the model returned by getModel.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.providers.discountsystem.TagContentProvider;
import su.obvaza.discountmanager.providers.discountsystem.TagLabelProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.images.ObvazaAdminImages;

/**
 * Панель метки в Акциях скидок
 *
 */
@SecurityKey(title = "Вкладка меток у акций скидок")
public class DiscountCampaignTagsPanel extends EditorComposite<DiscountCampaign> {
    /**
     * Доступные метки label
     */
    @SecurityKey(id = "avaliableTags", title = "Список доступных меток")
    private Label avaliableTagsLabel;
    /**
     * Доступные метки
     */
    @SecurityKey(id = "avaliableTags")
    private FilteredTree avaliableTags;
    /**
     * Выбранные метки label
     */
    @SecurityKey(id = "selectedTags", title = "Список выбранных меток")
    private Label selectedTagsLabel;
    /**
     * Выбранные метки
     */
    @SecurityKey(id = "selectedTags")
    private FilteredTree selectedTags;
    /**
     * Кнопка "Выбраны доступные метки"
     */
    @SecurityKey(id = "allowedTagsButton", title = "Кнопка 'Выбраны доступные метки'")
    private Button allowedTagsButton;
    /**
     * Кнопка "Выбраны запрещенные метки"
     */
    @SecurityKey(id = "forbiddenTagsButton", title = "Кнопка 'Выбраны запрещенные метки'")
    private Button forbiddenTagsButton;
    /**
     * Содержимое деревьев
     */
    private List<ShopLabel> currentList;

    /**
     * Hands the class and model to the superclass; unlike the two-argument constructor, it does
     * not call initialize itself.
     */
    public DiscountCampaignTagsPanel(Composite parent, int style, Class<DiscountCampaign> clazz, DiscountCampaign model, boolean isBonusDiscountSystem) {
        super(parent, style, clazz, model);
    }

    /**
     * Builds the widgets right after the superclass constructor returns, so currentList must
     * already be non-null by then, because initialize passes it to both viewers and calls isEmpty
     * on it.
     */
    public DiscountCampaignTagsPanel(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    /**
     * Rebuilds currentList from the model's checked tags and returns a new campaign that carries
     * over only the tags-allowed flag. Each inner list of checked tags is one group: its tag ids
     * become ShopLabel codes, and the group field gets the list's position as a string. For
     * example, [["a","b"],["c"]] yields a and b in group "0" and c in group "1".
     */
    @Override
    public DiscountCampaign getActualModel(DiscountCampaign model) {
        DiscountCampaign discountCampaign = new DiscountCampaign();

        // A new list is assigned on every call; CollectionUtils.isNotEmpty is false for both null
        // and empty, so either case leaves this list empty.
        currentList = new ArrayList<>();
        
        if(CollectionUtils.isNotEmpty(model.getCheckedTags())){
            // index counts inner lists, not tags, and is incremented after every inner list,
            // including an empty one, so group numbers always match list positions.
            int index = 0;
            for(List<String> tagsList : model.getCheckedTags()){
                for(String tagId : tagsList){
                    ShopLabel label = new ShopLabel();
                    label.setCode(tagId);
                    label.setGroup(String.valueOf(index));
                    currentList.add(label);
                }
                index++;
            }
        }

        // Only the allowed flag goes into the returned campaign; the tag groups are kept in
        // currentList instead.
        discountCampaign.setTagsIsAllowed(model.isTagsIsAllowed());
        return discountCampaign;
    }

    /**
     * Lays out three columns (available tree, move buttons, and the selected tree with its radios)
     * and wires the buttons so each move edits currentList and then refreshes both trees. Button
     * enablement is re-derived after every move: add-one and remove-one follow their own tree's
     * selection, add-all follows whether the available tree still has top-level items, and
     * remove-all follows whether currentList is non-empty.
     */
    @Override
    public void initialize() {
        GridLayout gridLayout = new GridLayout(1, false);
        setLayout(gridLayout);

        // The flags (false, false) are what set this provider apart from the selected tree's
        // (false, true); both read from the same currentList.
        TagContentProvider avaliableTagContentProvider = new TagContentProvider(false, false);
        Composite tagsComposite = new Composite(this, SWT.NONE);
        tagsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Three columns, filled in creation order: the available list, the button strip, and the
        // selected list.
        GridLayout gl_tagsComposite = new GridLayout(3, false);
        gl_tagsComposite.marginWidth = 0;
        gl_tagsComposite.marginHeight = 0;
        tagsComposite.setLayout(gl_tagsComposite);

        Composite avaliableRowComposite = new Composite(tagsComposite, SWT.NONE);
        GridLayout gl_avaliableRowComposite = new GridLayout(1, false);
        gl_avaliableRowComposite.marginWidth = 0;
        gl_avaliableRowComposite.marginHeight = 0;
        avaliableRowComposite.setLayout(gl_avaliableRowComposite);
        GridData gd_avaliableRowComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_avaliableRowComposite.widthHint = 200;
        avaliableRowComposite.setLayoutData(gd_avaliableRowComposite);
        avaliableRowComposite.setBounds(0, 0, 64, 64);

        avaliableTagsLabel = new Label(avaliableRowComposite, SWT.NONE);
        avaliableTagsLabel.setText("Доступные метки:");
        avaliableTags = new FilteredTree(avaliableRowComposite, SWT.BORDER, new PatternFilter(), true);
        avaliableTags.getViewer().setContentProvider(avaliableTagContentProvider);
        avaliableTags.getViewer().setLabelProvider(new TagLabelProvider());
        // The input is the shared currentList itself; which tags appear is decided by this tree's
        // content provider.
        avaliableTags.getViewer().setInput(currentList);
        Tree availableTagsTree = avaliableTags.getViewer().getTree();
        availableTagsTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        avaliableTags.getViewer().refresh();
        
        final Composite buttonsRowComposite = new Composite(tagsComposite, SWT.NONE);
        buttonsRowComposite.setLayout(new GridLayout(1, false));
        GridData gd_buttonsRowComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_buttonsRowComposite.widthHint = 60;
        buttonsRowComposite.setLayoutData(gd_buttonsRowComposite);
        buttonsRowComposite.setBounds(0, 0, 64, 64);

        final Button addToTag = new Button(buttonsRowComposite, SWT.PUSH);
        addToTag.setImage(JFaceResources.getResources().createImage(ObvazaAdminImages.getDefault().getImageDescriptor("plane/16x16/navigate_right")));
        addToTag.setToolTipText("Переместить вправо");
        // The single-move buttons start disabled and are enabled only by the selection listeners
        // below, once their tree has a selected element.
        addToTag.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(addToTag);

        final Button delToTag = new Button(buttonsRowComposite, SWT.PUSH);
        delToTag.setImage(JFaceResources.getResources().createImage(ObvazaAdminImages.getDefault().getImageDescriptor("plane/16x16/navigate_left")));
        delToTag.setToolTipText("Переместить влево");
        delToTag.setEnabled(false);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(delToTag);

        final Button addAllToTag = new Button(buttonsRowComposite, SWT.PUSH);
        addAllToTag.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        addAllToTag.setImage(JFaceResources.getResources().createImage(ObvazaAdminImages.getDefault().getImageDescriptor("plane/16x16/navigate_right2")));
        addAllToTag.setToolTipText("Переместить все вправо");
        // getItemCount counts only top-level items, so add-all stays enabled while any root node
        // remains in the available tree after the refresh above.
        addAllToTag.setEnabled(avaliableTags.getViewer().getTree().getItemCount() != 0);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(addAllToTag);

        final Button delAllToTag = new Button(buttonsRowComposite, SWT.PUSH);
        delAllToTag.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        delAllToTag.setImage(JFaceResources.getResources().createImage(ObvazaAdminImages.getDefault().getImageDescriptor("plane/16x16/navigate_left2")));
        delAllToTag.setToolTipText("Переместить все влево");
        delAllToTag.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Emptying currentList returns everything to the available side; both trees are
                // refreshed so their providers re-read the list, and only add-all remains usable.
                currentList.clear();
                avaliableTags.getViewer().refresh();
                selectedTags.getViewer().refresh();
                addAllToTag.setEnabled(true);
                delAllToTag.setEnabled(false);
                delToTag.setEnabled(false);
            }
        });
        // Enabled only when some tags are already selected; this dereferences currentList, so it
        // must be non-null here.
        delAllToTag.setEnabled(!currentList.isEmpty());
        GridDataFactory.fillDefaults().grab(true, true).applyTo(delAllToTag);

        // Created before the listeners so delToTag can move through it; the same instance is later
        // installed on the selected tree, and getGroupingTags casts it back from there.
        final TagContentProvider selectedTagContentProvider = new TagContentProvider(false, true);
        addAllToTag.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                currentList.clear();
                // Clears the list before adding, so tags already selected are not added a second
                // time; the full set comes from the available provider's getAllTags.
                currentList.addAll(avaliableTagContentProvider.getAllTags());
                avaliableTags.getViewer().refresh();
                selectedTags.getViewer().refresh();
                delAllToTag.setEnabled(true);
                addAllToTag.setEnabled(false);
                addToTag.setEnabled(false);
            }
        });
        delToTag.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Only the first selected element moves, even when several are selected; a group
                // node moves every tag beneath it.
                IStructuredSelection selection = (IStructuredSelection) selectedTags.getViewer().getSelection();
                if (!selection.isEmpty()) {
                    Object tag = selection.getFirstElement();
                    moveTags(tag, selectedTagContentProvider, false);
                    // Add-all and remove-all are recomputed from the tree and the list rather than
                    // toggled, since a single move can empty either side.
                    addAllToTag.setEnabled(avaliableTags.getViewer().getTree().getItemCount() != 0);
                    delAllToTag.setEnabled(!currentList.isEmpty());
                }
            }
        });

        addToTag.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                IStructuredSelection selection = (IStructuredSelection) avaliableTags.getViewer().getSelection();
                if (!selection.isEmpty()) {
                    if (!selection.isEmpty()) {
                        Object tag = selection.getFirstElement();
                        // Passing true makes updateTagTree add the tag, or every tag under a
                        // group, to currentList.
                        moveTags(tag, avaliableTagContentProvider, true);
                        addAllToTag.setEnabled(avaliableTags.getViewer().getTree().getItemCount() != 0);
                        delAllToTag.setEnabled(!currentList.isEmpty());
                    }
                }
            }
        });

        avaliableTags.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Add-one is enabled exactly while the available tree has a selection.
                addToTag.setEnabled(!event.getSelection().isEmpty());
            }
        });

        Composite selectedRowComposite = new Composite(tagsComposite, SWT.NONE);
        GridLayout gl_selectedRowComposite = new GridLayout(1, false);
        gl_selectedRowComposite.marginWidth = 0;
        gl_selectedRowComposite.marginHeight = 0;
        selectedRowComposite.setLayout(gl_selectedRowComposite);
        // This column grabs extra width but not extra height, unlike the available column, which
        // grabs both.
        GridData gd_selectedRowComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gd_selectedRowComposite.widthHint = 200;
        selectedRowComposite.setLayoutData(gd_selectedRowComposite);
        selectedRowComposite.setBounds(0, 0, 64, 64);

        selectedTagsLabel = new Label(selectedRowComposite, SWT.NONE);
        selectedTagsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        selectedTagsLabel.setText("Выбранные метки:");

        Composite selectedTagsComposite = new Composite(selectedRowComposite, SWT.NONE);
        selectedTagsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout gl_selectedTagsComposite = new GridLayout(1, false);
        gl_selectedTagsComposite.marginHeight = 0;
        gl_selectedTagsComposite.marginWidth = 0;
        selectedTagsComposite.setLayout(gl_selectedTagsComposite);

        selectedTags = new FilteredTree(selectedTagsComposite, SWT.BORDER, new PatternFilter(), true);
        selectedTags.setSize(227, 303);
        selectedTags.getViewer().setContentProvider(selectedTagContentProvider);
        selectedTags.getViewer().setLabelProvider(new TagLabelProvider());
        // The same list instance as the available tree's input, so one change to currentList
        // reaches both viewers once they are refreshed.
        selectedTags.getViewer().setInput(currentList);
        Tree selectedTagsTree = selectedTags.getViewer().getTree();
        selectedTags.getViewer().refresh();
        selectedTagsTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        
        Composite selectedTagsModeComposite = new Composite(selectedTagsComposite, SWT.NONE);
        selectedTagsModeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        selectedTagsModeComposite.setBounds(0, 0, 64, 64);
        GridLayout gl_selectedTagsModeComposite = new GridLayout(1, false);
        gl_selectedTagsModeComposite.verticalSpacing = 0;
        gl_selectedTagsModeComposite.marginWidth = 0;
        gl_selectedTagsModeComposite.marginHeight = 0;
        selectedTagsModeComposite.setLayout(gl_selectedTagsModeComposite);
        
        Composite selectedTagsModeLabelComposite = new Composite(selectedTagsModeComposite, SWT.NONE);
        selectedTagsModeLabelComposite.setLayout(new GridLayout(1, false));
        selectedTagsModeLabelComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        Label label = new Label(selectedTagsModeLabelComposite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        label.setBounds(0, 0, 49, 13);
        label.setText("Действие акции:");
        
        Composite selectedTagsModeButtonsComposite = new Composite(selectedTagsModeComposite, SWT.NONE);
        selectedTagsModeButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        GridLayout gl_selectedTagsModeButtonsComposite = new GridLayout(1, false);
        gl_selectedTagsModeButtonsComposite.marginHeight = 0;
        gl_selectedTagsModeButtonsComposite.marginWidth = 0;
        gl_selectedTagsModeButtonsComposite.marginLeft = 20;
        selectedTagsModeButtonsComposite.setLayout(gl_selectedTagsModeButtonsComposite);
        
        allowedTagsButton = new Button(selectedTagsModeButtonsComposite, SWT.RADIO);
        allowedTagsButton.setSize(254, 16);
        allowedTagsButton.setText("разрешено для выбранных");
        allowedTagsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT sends a selection event to both radio buttons of a group when the choice
                // changes, the deselected one included, and the two handlers agree. Example:
                // clicking forbidden makes allowed report false, so the flag becomes false, and
                // forbidden report true, so !true is also false.
                getModel().setTagsIsAllowed(allowedTagsButton.getSelection());
            }
        });
        allowedTagsButton.setSelection(getModel().isTagsIsAllowed());
        
        forbiddenTagsButton = new Button(selectedTagsModeButtonsComposite, SWT.RADIO);
        forbiddenTagsButton.setSize(254, 16);
        // This default is overwritten at the end of the block by the model's flag, so the radios
        // start out mirroring isTagsIsAllowed.
        forbiddenTagsButton.setSelection(true);
        forbiddenTagsButton.setText("запрещено для выбранных");
        forbiddenTagsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                getModel().setTagsIsAllowed(!forbiddenTagsButton.getSelection());
            }
        });
        forbiddenTagsButton.setSelection(!getModel().isTagsIsAllowed());

        selectedTags.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Remove-one is enabled exactly while the selected tree has a selection.
                delToTag.setEnabled(!event.getSelection().isEmpty());
            }
        });
    }

    /**
     * Applies the add or remove to currentList, then refreshes both viewers, since each tree
     * derives its content from that same list through its provider.
     */
    private void moveTags(Object tag, TagContentProvider contentProvider, boolean isAvaliableList) {
        updateTagTree(tag, currentList, contentProvider, isAvaliableList);
        avaliableTags.getViewer().refresh();
        selectedTags.getViewer().refresh();
    }

    /**
     * Delegates to the content provider installed on the selected tree; the cast holds once
     * initialize has set a TagContentProvider there, and selectedTags is still null before
     * initialize runs.
     */
    public List<List<String>> getGroupingTags() {
        return ((TagContentProvider)selectedTags.getViewer().getContentProvider()).getGroupingTags();
    }

    /**
     * Добавить из списка в список всем нижестоящие метки выбранной метки
     *
     * @param tag               выбранная метка
     * @param currentList       список куда добавлять/удалять метки
     * @param contentProvider   контент пробайдер
     * @param isAvaliableList   флаг что список доступных меток
     */
    private void updateTagTree(Object tag, List<ShopLabel> currentList, TagContentProvider contentProvider, boolean isAvaliableList) {
        // A plain tag is added or removed on its own; List.add does not check for an equal entry
        // already present, and List.remove deletes only the first equal one.
        if (tag instanceof ShopLabel) {
            if (isAvaliableList) {
                currentList.add((ShopLabel) tag);
            } else {
                currentList.remove((ShopLabel) tag);
            }
        } else if (tag instanceof ShopGroupLabel) {
            // A group is expanded through the provider's getChildren: tags among the children move
            // directly and nested groups recurse, so every tag below the group moves, while
            // children of any other type are skipped.
            for (Object obj : contentProvider.getChildren(tag))
                if (obj instanceof ShopLabel) {
                    if (isAvaliableList) {
                        currentList.add((ShopLabel) obj);
                    } else {
                        currentList.remove((ShopLabel) obj);
                    }
                } else if (obj instanceof ShopGroupLabel) {
                    // The recursion reuses the same list, provider and direction flag, so a nested
                    // group moves its tags the same way as its parent.
                    updateTagTree(obj, currentList, contentProvider, isAvaliableList);
                }
        }
    }
}
