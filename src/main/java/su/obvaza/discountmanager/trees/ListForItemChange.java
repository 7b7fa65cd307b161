package su.obvaza.discountmanager.trees;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Класс, содержащий историю изменения значений в каком-нибудь атрибуте
 * Реализована работа по принципу LIFO, с использованием текущего положения (history.get(currentIndex))
 * т.е. при добавлении нового значения (add(String value)) - удаляются все элементы после текущего (историю изменения в прошлом),
 * далее добавляется новое значение.
 * При запросе на getPreviousItem() - возвращается значение элемента, если есть текущий - декремент текущий индекс.
 * При запросе на getNextItem() - если currentItem не последний имеется - итерируем текущий индекс (инкрементом)
 */
class ListForItemChange{
	/**
	 * История изменения.
	 */
	List<String> history = new ArrayList<String>();
	/**
	 * Мета информация для каждого значение в истории изменения (т.е. для history(String value)). 
	 * Тип переменной: List( Map<String, Object>).
	 */
	List<Map<String, Object>> historyMeta = new ArrayList<Map<String,Object>>();
	/**
	 * Макс размер истории изменения attrib
	 */
	private static final int MAX_SIZE = 50;
	/**
	 * Признак того, что values инициализирована.
	 * При добавлении первого значения (add(String value)) = значение переходит в состояние TRUE.
	 */
	private boolean alreadyInited = false;
	/**
	 * Первое значение истории. Выставляется при добавлении первого элемента,
	 * если не было задано ранее через setInitialValue(String).
	 */
	private String firstItem = null;
	/**
	 * Текущий индекс: стоит на итоговом значении (последнем, если не было undo)
	 * или на сохранненом после undo. До инициализации равен -2.
	 */
	private int currentIndex = -2;
	
	public ListForItemChange(){};
	
	/**
	 * Если: <p>
	 * currentIndex >= 0 <p>
	 * currentIndex < history.size() <p>
	 * history.get(currentIndex).equals(value) <p>
	 * <p>То добавляться value не будет, т.к. ничего нового не произошло(start == ""), иначе добавляется.<p>
	 * Увеличиваем current index на нового добавленного.
	 * @param value значение которое нужно добавить. Причем должно отличаться от последнего уже существующего.
	 * @return TRUE - если удалось добавить новое значение, иначге FALSE
	 */
	public boolean add(String value, Map<String, Object> stepMeta){
		// The first call only seeds the history. It stores the value at index 0 and returns false
		// even though the value was stored, so the return value cannot tell a first add from a
		// rejected duplicate.
		if (!alreadyInited){
			if(currentIndex == -2){//если НЕ пустой лист - ошибка!
				currentIndex = 0; //лист начинается с нуля, т.к. это самое первое значение было выставлено
				alreadyInited = true;
				//если первое значение еще не ставилось - то ставим его на место firstItem!
				if (firstItem == null){
					// A value set earlier through setInitialValue takes precedence; firstItem is
					// filled from the first add only while it is still null.
					firstItem = value;
				}
				//добавляем первое значение
				this.history.add(value); 
				this.historyMeta.add(stepMeta);
				return false;
			}else{
				throw new RuntimeException("List can't be null!");
			}
		}else{//все остальные добавления проходят сюда!
			//до добавления значения - проверка, вдруг такое же которое стоит на _текущем месте_ уже есть?
			if((currentIndex >= 0 &&
				currentIndex < history.size() &&
				history.get(currentIndex).equals(value))){/*Только проверка на последнее значение!
				иначе могут появиться повторы подряд(наприер, в комбо, неудобно делать незначимые шаги*/
				return false;
			}
			//удаляем все значения после текущего
			if (currentIndex < history.size()-1){
				// Drops the redo tail. Removing at currentIndex+1 shifts the rest left, so a
				// history of 5 at index 1 loses three entries and ends with size 2. history and
				// historyMeta are trimmed together to stay index-aligned.
				while(currentIndex < history.size()-1){
					this.history.remove(currentIndex+1);
					this.historyMeta.remove(currentIndex+1);
				}
			}
			// After the trimming above, currentIndex is the last index. The oldest entry is
			// dropped once MAX_SIZE entries exist, so the history holds at most MAX_SIZE
			// after an add: 50 drops to 49 here, then the add below makes 50 again.
			if (this.history.size() >= MAX_SIZE){
				this.history.remove(0);
				this.historyMeta.remove(0);
				currentIndex = this.history.size()-1;
			}
			boolean rez = this.history.add(value);
			this.historyMeta.add(stepMeta);
			// currentIndex was size-1 before the add, so the increment lands on the new last
			// entry.
			currentIndex++;
			return rez;
		}			
	}
	
	/**
	 * @return TRUE - если очередь уже проинициализирована первым значением.
	 */
	public boolean isHistoryInitialized(){
		return alreadyInited;
	}
	
	/**
	 * Если лист histor изменения нулевой - ошибка, иначе: <p>
	 * переменная item - инициализируется ссылкой на предыдущий объект(если есть) 
	 * и curIndi = УМЕНЬШАЕТСЯ на 1!
	 * @return копию(ссылку на) предыдущего атрибута o
	 */
	public String getPreviousItem(){
		if (history.isEmpty()){
			throw new RuntimeException("List can't be null!");
		}else{
			String item = null;
			// Returns the entry that becomes current: for [a,b,c] at index 2 it returns b and
			// moves to 1. At index 0 it returns null and the index stays put.
			if(currentIndex > 0 && currentIndex <= history.size()-1){//если текущий не первый в последовательности
				item = history.get(currentIndex-1);//тогда возвращаем предыдущий
			}
			if(currentIndex > 0 && currentIndex < history.size()){//если текущий не первый в последовательности
				currentIndex--;
			}
			return item;
		}		
	}

	/**
	 * Если лист history изменения нулевой - ошибка, иначе:<p>
	 * переменная item - инициализируется ссылкой на следующий объект(если есть)
	 * и curInd = УВЕЛИЧИВАЕТСЯ на 1!
	 * @return копию(ссылку на) следуюущий атрибута(если есть)
	 */
	public String getNextItem(){
		if (history.isEmpty()){
			throw new RuntimeException("List can't be null!");
		}else{
			String item = null;
			// Mirror of getPreviousItem: at the last entry it returns null and the index does not
			// move.
			if(currentIndex >= 0 && currentIndex < history.size()-1){//если текущий не последний в последовательности
				item = history.get(currentIndex+1);//тогда возвращаем следующий
			}
			if(currentIndex >= 0 && currentIndex < history.size()-1){//если текущий не последний в последовательности
				currentIndex++;
			}
			return item;
		}		
	}
	
	/**
	 * Если инициализированности листу не проходили - очередь пуста.<p>
	 * Если currentItem == 0, то указатель стоит ровно в начале списка.<p>
	 * Если currentItem == sieze - 1,  то указатель стоит в конце списка.<p>
	 * Иначе где-то по середине.
	 * @return EMPTY, FIRST, MIDDLE, LAST
	 */
	public HistoryItemPlace getPlaceOfPointer(){
		if(!alreadyInited){
			return HistoryItemPlace.EMPTY;
		}else{
			if(currentIndex == 0){
				// A single entry reports EMPTY, like an uninitialised history, since there is
				// nothing to step to. This check must come before the LAST check, which size 1
				// would also match.
				if(history.size() == 1){
					return HistoryItemPlace.EMPTY;
				}
				return HistoryItemPlace.FIRST;
			}else if(currentIndex == history.size()-1){
				return HistoryItemPlace.LAST;
			}else{
				return HistoryItemPlace.MIDDLE;
			}
		}
	}
	
	/**
	 * @return копию первого значения item в листе history
	 */
	public String getFirstValue(){
		// Throws until the first add, even if setInitialValue was already called.
		if(history.isEmpty() || firstItem == null){
			throw new RuntimeException("List can't be null!");
		}else{
			return firstItem;
		}
	}
	
	/**
	 * Должен вызываться вне листа для инициализации первого значения firstItem.
	 * Если новое значение не null - заменяем им firstItem, иначе ничего не заменяем.
	 * @param firstItem первое значение.
	 * @return всегда false.
	 */
	public boolean setInitialValue(String firstItem){
		// Can replace firstItem at any time, also after the first add; the history itself is not
		// touched.
		if(firstItem != null){
			this.firstItem = firstItem;
		}
		return false;
	}
	
	/**
	 * Если лист изменения не проинициализирован на момент запроса - ошибка, иначе вернет value, на котором в данный момент стоит historyIndex.
	 * @return value по history лист attrib изменения 
	 */
	public String getCurrentItem(){
		if(alreadyInited){
			return history.get(currentIndex);
		}else{
			throw new RuntimeException("List can't be null!");
		}
	}
	
	public Map<String, Object> getCurrentHistoryMeta(){
		// No initialisation check: before the first add the index is -2 and ArrayList.get throws
		// IndexOutOfBoundsException.
		return this.historyMeta.get(currentIndex);
	}
}
