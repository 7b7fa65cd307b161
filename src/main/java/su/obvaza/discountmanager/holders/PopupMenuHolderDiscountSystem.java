/*
 * Drives the enabled state of the discount-system tree's context-menu commands by pushing booleans
 * into source providers looked up by name. setActiveAll sets every known flag to one value.
 * initialize first clears them all, then enables the subset that fits the type of the selected
 * tree node. For movable nodes it works out up and down availability from the node's position
 * among its siblings. For systems, campaign groups, campaigns and discounts it also hands the node
 * to the paste provider's checkPaste. The source provider service is captured once, so an active
 * workbench window must exist the first time INSTANCE is used.
 */
package su.obvaza.discountmanager.holders;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

import su.obvaza.discountmanager.providers.menu.sourcesystem.PasteProvider;
import su.obvaza.discountmanager.providers.menu.sourcesystem.PopupMenuProviderDiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

public enum PopupMenuHolderDiscountSystem {
    /**
     * The single constant means the service lookup below runs once, on first access to the enum.
     * Every caller then shares that service reference.
     */
    INSTANCE;
    /**
     * Evaluated while INSTANCE is constructed. If there is no active workbench window at that
     * moment, getActiveWorkbenchWindow() returns null and the enum cannot initialise. The
     * reference is never refreshed afterwards.
     */
    private ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ISourceProviderService.class);

    /**
     * The same name is used twice: once to find the provider, and once to tell that provider which
     * of its variables to change. One provider can therefore serve many names. Each name must map
     * to a PopupMenuProviderDiscountSystem or the cast fails. An unregistered name makes the
     * service return null.
     */
    private void setPopupMenuActive(String sourceName, boolean value) {
        ((PopupMenuProviderDiscountSystem)sourceProviderService.getSourceProvider(sourceName)).setEnabled(sourceName, value);
    }

    /**
     * pasteEnabled is a separate source from pasteActive, which setPopupMenuActive drives. It must
     * be registered to a PasteProvider.
     */
    private PasteProvider getPasteProvider(String sourceName) {
        return ((PasteProvider)sourceProviderService.getSourceProvider(sourceName));
    }

    /**
     * Выставить активность для всех кнопок контекстного меню
     * @param value - true/false
     */
    public void setActiveAll(boolean value) {
        // добавить систему
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addSystemActive", value);

        // добавить группу компаний
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignGroupActive", value);

        // добавить компанию
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignActive", value);

        // добавить скидку
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addDiscountActive", value);

        // добавить дочернюю скидку
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addDiscountChildActive", value);

        // добавить условие
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addConditionActive", value);

        // добавить счетчик
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCounterActive", value);

        // добавить подарок
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addGiftActive", value);

        // добавить отчет
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addReportActive", value);

        // редактировать
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", value);

        // редактировать набор
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editKitActive", value);

        // редактировать чек
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editCheckActive", value);

        // редактировать позицию
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editPosActive", value);
        // редактировать наследованные свойства
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editLegacyActive", value);

        // редактировать правило
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editRateActive", value);

        // удалить
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", value);

        // скопировать
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", value);

        // Вставить
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.pasteActive", value);

        // вверх
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upEnabled", value);

        // вниз
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downEnabled", value);
        // вверх
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upActive", value);

        // вниз
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downActive", value);

        // Экспорт участка дерева в файл
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.exportSubTreeActive", value);

        // Импорт участка дерева из файла
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.importSubTreeActive", value);

        // Изменить
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.changeActive", value);

        // редактировать правило CALCULATOR
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editCalculateRateActive", value);

        // редактировать индексное правило
        setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editIndexRateActive", value);
    }

    /**
     * Установка активности в зависимости от выбранного типа узла дерева
     * @param object - узел дерева
     */
    public void initialize(Object object) {
        // начинаем с выставления всех в неактивное состояние
        setActiveAll(false);
        // The first matching instanceof wins, so a listed type that extends another listed type
        // must be tested before it. A null or unlisted node leaves everything disabled.
        // changeActive, editCalculateRateActive and editIndexRateActive are reset by
        // setActiveAll as well, so no value from an earlier call carries over.
        if(object instanceof DiscountSystem) {
            // A system whose campaign group is null may receive a new system or campaign group and
            // may export or import a subtree, but it is not deletable. A system that has a group
            // only gains delete. addCampaignActive is set to false explicitly, which matches what
            // setActiveAll already did.
            if(((DiscountSystem)object).getCampaignGroup() == null) {
                // добавить систему
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addSystemActive", true);

                // добавить группу компаний
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignGroupActive", true);

                // добавить компанию
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignActive", false);

                // Экспорт участка дерева в файл
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.exportSubTreeActive", true);

                // Импорт участка дерева из файла
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.importSubTreeActive", true);
            } else {
                // удалить
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);
            }

            // Вставить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.pasteActive", true);
            // Runs after every flag of this branch has been set. Any state that checkPaste writes
            // for this node is therefore not overwritten later in this call. Both system cases,
            // with or without a group, reach it.
            getPasteProvider("su.obvaza.discountmanager.providers.menu.pasteEnabled").checkPaste(object);
        } else if(object instanceof DiscountCampaignGroup) {
            // добавить систему
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addSystemActive", true);

            // добавить группу компаний
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignGroupActive", true);

            // добавить компанию
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCampaignActive", true);

            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);

            // скопировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // Вставить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.pasteActive", true);

            // переместить вверх
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upActive", true);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downActive", true);

            // Move availability is computed only when the group's parent is itself a
            // DiscountCampaignGroup. For a group under any other parent, upEnabled and downEnabled
            // stay false from setActiveAll, while upActive and downActive remain true from the
            // lines above.
            if(((DiscountCampaignGroup)object).getParent() instanceof DiscountCampaignGroup) {
                // The group's place in its parent's subgroup list decides which moves are
                // possible. For example, with three subgroups, the one at index 0 gets up false
                // and down true, the one at index 1 gets both true, and the one at index 2 gets up
                // true and down false.
                int index = ((DiscountCampaignGroup)((DiscountCampaignGroup)object).getParent()).getSubGroups().indexOf(object);
                // A lone subgroup (size 1, index 0) gets both moves false. If indexOf returned -1,
                // up would be false, and down would be true whenever the list is not empty.
                int size = ((DiscountCampaignGroup)((DiscountCampaignGroup)object).getParent()).getSubGroups().size();

                // переместить вверх
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upEnabled", index > 0);

                // переместить вниз
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downEnabled", index < size - 1);
            }

            // Экспорт участка дерева в файл
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.exportSubTreeActive", true);

            // Импорт участка дерева из файла
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.importSubTreeActive", true);

            // Same paste check as for systems, done after the export and import flags are set.
            getPasteProvider("su.obvaza.discountmanager.providers.menu.pasteEnabled").checkPaste(object);
        } else if(object instanceof DiscountCampaign) {
            // добавить скидку
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addDiscountActive", true);

            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);

            // скопировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // Вставить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.pasteActive", true);

            // переместить вверх
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upActive", true);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downActive", true);

            // переместить вверх
            int index = ((DiscountCampaignGroup)((DiscountCampaign)object).getParent()).getDiscountCampaigns().indexOf(object);
            // Requires the campaign's parent to be a DiscountCampaignGroup, because the cast is
            // not guarded. The position comes from the parent's campaign list. For example, with
            // four campaigns, index 0 gives up false and down true, index 3 gives up true and down
            // false, and a single campaign gives both false.
            int size = ((DiscountCampaignGroup)((DiscountCampaign)object).getParent()).getDiscountCampaigns().size();
            // upEnabled and downEnabled carry the position result. upActive and downActive are
            // separate sources and were set to true unconditionally above.
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upEnabled", index > 0);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downEnabled", index < size - 1);

            // Экспорт участка дерева в файл
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.exportSubTreeActive", true);

            // Импорт участка дерева из файла
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.importSubTreeActive", true);

            // Campaigns, like groups, get both export and import before the paste check.
            getPasteProvider("su.obvaza.discountmanager.providers.menu.pasteEnabled").checkPaste(object);
        } else if(object instanceof Discount) {
            // добавить дочернюю скидку
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addDiscountChildActive", true);

            // добавить условие
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addConditionActive", true);

            // добавить счетчик
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addCounterActive", true);

            // добавить подарок
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addGiftActive", true);

            // добавить отчет
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.addReportActive", true);

            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);

            // скопировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // Вставить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.pasteActive", true);

            // переместить вверх
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upActive", true);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downActive", true);


            // переместить вверх
            int index = ((DiscountCampaign)((Discount)object).getParent()).getDiscounts().indexOf(object);
            // Requires the discount's parent to be a DiscountCampaign. The position comes from
            // that campaign's discount list, using the same index and size rule as for campaigns.
            // For example, the second of two discounts gets up true and down false.
            int size = ((DiscountCampaign)((Discount)object).getParent()).getDiscounts().size();
            // Identical sizes and indexes give the same answers as in the campaign branch, because
            // only the list differs.
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upEnabled", index > 0);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downEnabled", index < size - 1);

            // Экспорт участка дерева в файл
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.exportSubTreeActive", true);

            // Discounts get exportSubTreeActive but not importSubTreeActive, which stays false
            // from setActiveAll. The paste check then runs last, as in the branches above.
            getPasteProvider("su.obvaza.discountmanager.providers.menu.pasteEnabled").checkPaste(object);
        } else if(object instanceof DiscountObjectKit) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // Копировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // Изменить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.changeActive", true);

            // редактировать чек
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editCheckActive", true);

            // редактировать позицию
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editPosActive", true);
        } else if(object instanceof DiscountObjectCheck) {
            // Разрешаем изменение свойств
            // редактировать набор
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editKitActive", true);

            // редактировать позицию
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editPosActive", true);

            // редактировать наследованные свойства
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editLegacyActive", true);

            // Изменить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.changeActive", true);

            // НЕ разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", false);

            // Копировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);
        }  else if(object instanceof DiscountObjectPosition) {
            // Разрешаем изменение свойств
            // редактировать набор
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editKitActive", true);

            // Изменить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.changeActive", true);

            // редактировать чек
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editCheckActive", true);

            // редактировать наследованные свойства
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editLegacyActive", true);

            // НЕ разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", false);

            // Копировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);
        } else if(object instanceof DiscountCondition) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // Удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);

            // Копировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // переместить вверх
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upActive", true);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downActive", true);

            // переместить вверх
            int index = ((DiscountCondition)object).getParent().getDiscountConditions().indexOf(object);
            // getParent() here already exposes getDiscountConditions, so no cast is needed.
            // Conditions get move flags by position but no export, import or paste check. For
            // example, with two conditions, index 0 gives up false and down true.
            int size = ((DiscountCondition)object).getParent().getDiscountConditions().size();
            // Same rule as for the other movable nodes: up needs index > 0, and down needs index <
            // size - 1.
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.upEnabled", index > 0);

            // переместить вниз
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.downEnabled", index < size - 1);
        } else if(object instanceof DiscountRateKit || object instanceof DiscountRateKitObject) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);
        } else if(object instanceof DiscountRate) {
            // Разрешаем изменение свойств
            // редактировать правило
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editRateActive", true);

            // Редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // Копировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.copyActive", true);

            // редактировать правило CALCULATOR
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editCalculateRateActive", true);
            // The rate's parent is cast to Discount. A parent of another type fails the cast,
            // while a null parent passes and leads to the else branch below.
            Discount discount = (Discount) ((DiscountRate)object).getParent();
            // Index-rate editing is turned off only when the owning discount's discount object is
            // a DiscountObjectCheck. It is turned on for any other object and when the rate has no
            // parent.
            if (discount != null && discount.getDiscountObject() instanceof DiscountObjectCheck) {
                // Writing false restates what setActiveAll already set. Only the else branch
                // actually changes this flag.
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editIndexRateActive", false);
            } else {
                setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editIndexRateActive", true);
            }
        } else if(object instanceof Gift) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);
        } else if(object instanceof Counter) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);
        } else if(object instanceof Report) {
            // Разрешаем изменение свойств
            // редактировать
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.editActive", true);

            // удалить
            setPopupMenuActive("su.obvaza.discountmanager.providers.menu.deleteActive", true);
        }
    }
}
