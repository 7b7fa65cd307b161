/*
 * Dialog for adding or editing a Card that hosts a CardEditPanel. Before saving it widens the
 * multiplier period to whole days. After saving it pushes the pending link changes of additional
 * cards to the Additionalcard directory model. getEditPanel stores the panel in a field, which
 * close and doAfterSave then rely on.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

public class DiscountCardDialog extends DirectoryEditDialog<Card> {

  /**
   * Set by getEditPanel; close and doAfterSave dereference it, so both assume the panel was
   * created.
   */
  private EditorComposite<Card> panel;
  
  public DiscountCardDialog(Shell parentShell, Card model, DialogMode dialogMode) {
    super(parentShell, model, dialogMode);
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    
    // Judging by the texts, the first string is the editing title and the second the adding one;
    // the message likewise pairs the card number with the add-mode text.
    super.setTitle("Редактирование карты", "Добавление карты");
    super.setMessage("Редактирование карты №"+getActualModel().getNumber(), "Добавление карты", IMessageProvider.INFORMATION);
    return contents;
  }
  
  @Override
  protected EditorComposite<Card> getEditPanel(Composite parent, Card model) {
    // Always a CardEditPanel, which makes the cast in doAfterSave hold.
    panel = new CardEditPanel(parent, SWT.NONE, model);
    panel.setParentDialog(this);
    panel.initialize();
    return panel;
  }

  @Override
  public boolean close() {
    // The edit panel is disposed before the superclass closes the dialog.
    panel.dispose();
    return super.close();
  }

  @Override
  protected void doWithDomain(Card domain, DialogMode dialogMode) {
    super.doWithDomain(domain, dialogMode);

    // Begin moves to 00:00:00 and end to 23:59:59 of their own days, e.g. a begin at 14:30 becomes
    // 00:00:00 and an end at 09:15 becomes 23:59:59; null stays null.
    domain.setMultiplicatorbeg(convertFromDateTimeFormatWithTime(domain.getMultiplicatorbeg(), 0, 0, 0));
    domain.setMultiplicatorend(convertFromDateTimeFormatWithTime(domain.getMultiplicatorend(), 23, 59, 59));
  }

  /**
   * Works in the default time zone via Calendar; only hours, minutes and seconds are replaced, and
   * the millisecond field keeps the input's value.
   */
  public Date convertFromDateTimeFormatWithTime(Date date, int hours, int minutes, int seconds) {
    if (date == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hours,
        minutes, seconds);

    return calendar.getTime();
  }

  /**
   * Привязывает дополнительные карты к сохранённой карте или отвязывает их от неё
   */
  @Override
  protected void doAfterSave(Card domain, DialogMode dialogMode) {
    // использовать этот метод с --вниманием--
    super.doAfterSave(domain, dialogMode);

    // This panel may be null, in which case no additional cards are touched.
    CardAdditionalCardEditPanel addclientCardEditPanel =
        (CardAdditionalCardEditPanel) ((CardEditPanel) panel).getAdditionalcardPanel();

   if(addclientCardEditPanel != null) {
      // Maps each additional card to the name of a DirectoryAction; valueOf below throws
      // IllegalArgumentException for any string that is not a constant name.
      Map<Additionalcard, String> map = addclientCardEditPanel.getCardContentProvider().getMap();

      //откладываем "class ru.selnedor.cashadmin.domain.Additionalcard"
      Map<Additionalcard, String> cardsForUpdate = new HashMap<>();
      DirectoryEditModel<Additionalcard> cardDirectoryModel =
          ModelActivator.getDefault().getModelProvider().getDirectoryModel(Additionalcard.class);
      
      for (Entry<Additionalcard, String> entry : map.entrySet()) {
          DirectoryAction action = DirectoryAction.valueOf(entry.getValue());
          if(!action.equals(DirectoryAction.NONE)) {
            // The card is reloaded from the directory model by its additional number, so the edit
            // lands on that instance and not on the panel's copy.
            Additionalcard cardFromBase = cardDirectoryModel.getById(entry.getKey().getAdditionalnumber());
            // ADD and UPDATE both link the card to the saved one, REMOVE unlinks it, and other
            // actions leave the link alone.
            switch (action) {
            case ADD:
              cardFromBase.setCard(domain);
              break;
            case UPDATE:
              cardFromBase.setCard(domain);
              break;
            case REMOVE:
              cardFromBase.setCard(null);
              break;
            default:
              break;
            }
            // Every touched card is queued as UPDATE whatever its original action, so a removed
            // card is saved with a null link rather than deleted.
            cardsForUpdate.put(cardFromBase, DirectoryAction.UPDATE.toString());
          }
      }
      
      DirectoryEditModel<Additionalcard>  directoryModel =
          ModelActivator.getDefault().getModelProvider().getDirectoryModel(Additionalcard.class);
      directoryModel.updateActionsMap(cardsForUpdate);

      for (Additionalcard card : cardsForUpdate.keySet()) {             
          // One refresh event per changed card is fired after the action map is updated.
          directoryModel.firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM, card, null);
      }
    }
  }

  @Override
  protected Point getInitialSize() {
    return new Point(920, 850);
  }
}
