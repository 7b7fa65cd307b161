package su.obvaza.discountmanager.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.binding.BindingKey;

public class FieldsUtils {
	
	private static Logger log = LoggerFactory.getLogger(FieldsUtils.class);

	/**
	 * Отбирает поля, имя которых начинается с префикса prefix (основные поля),
	 * и связывает с каждым основным полем остальные поля, имя которых оканчивается
	 * (без учета регистра) на имя основного поля без префикса.
	 * Поле связывается только с первым подходящим основным полем.
	 * 
	 * @param fields полученнные (все) имеющие аннотации.
	 * @param prefix префикс имени основного поля.
	 * @return мап: основное поле - список связанных с ним полей.
	 */
	public static Map<Field, List<Field>> getAssociatedFields (List<Field> fields, 
			String prefix){
		List<Field> localFildsArray = new ArrayList<Field>();
		Map<Field, List<Field>> splittedFields = new HashMap<Field, List<Field>>();
		Map<String, Field> lowerNameForFields = new HashMap<String, Field>();
		for (Field field: fields){
			if(field.getName().startsWith(prefix)){
				splittedFields.put(field, new ArrayList<Field>());
				// The key is the lowercased name without the prefix: prefix "txt" and field
				// "txtName" give "name", so a field "lblName" is grouped under txtName. When two
				// main fields share a key, only the later one stays in this map, and the earlier
				// one keeps an empty list.
				lowerNameForFields.put(field.getName().toLowerCase().substring(prefix.length()), field);
			}else{
				// Fields that match no key are left out of the result.
				localFildsArray.add(field);
			}
		}
		
		Set<String> s = lowerNameForFields.keySet();
		//ввели массив имен полей, которые подходят под префикс
		//теперь надо поставить поля, которые имеют _такие_ же имена в 
		//нижнем регистре
		fieldLoop:
		for (Field field: localFildsArray){
			String name = field.getName();
			// The keys come from a HashMap. When a name ends with two keys, such as "name" and
			// "lastname", which one gets the field is not fixed.
			for (String str: s){
				if(StringUtils.endsWithIgnoreCase(name, str)){
					splittedFields.get(lowerNameForFields.get(str)).add(field);
					continue fieldLoop;
				}
			}
		}
		return splittedFields;
	}
	
	/**
	 * Проверяет переданные поля fields на тех, имя которых соответсвует паттерну regex,
	 * и возвращает список этих полей.
	 * @param fields - поля, в которых надо отфильтроваться
	 * @param regex - паттерн, по которму надо отфильтровать
	 * @return - список полей, подходящих под паттерн regex!
	 */
	public static List<Field> getFilteredFields(List<Field> fields, String regex){
		List<Field> filteredFields = new ArrayList<Field>();
		for (Field field: fields){
			// String.matches needs the whole name to match, not just a part of it.
			if (field.getName().matches(regex)){
				filteredFields.add(field);
			}
		}
		return filteredFields;
	}
	
	
	
	/**
	 * Копирует из source в target значения свойств, указанных в аннотациях SecurityKey
	 * у объявленных полей класса panel (кроме полей, игнорируемых через BindingKey).
	 * @param source Источник данных (помещается в target)
	 * @param target Куда поместить значения
	 * @param panel Класс, поля которого просматриваются
	 */
	public static void copyOnlyAnnotatedProperties(Object source, Object target, Class panel){
		// Runs only when both objects are non-null and of the same runtime class; otherwise
		// nothing is copied. Only fields declared on panel itself are scanned, not inherited ones.
		// Each property is looked up on the model class by the annotation id.
		if (source != null && target != null && source.getClass().equals(target.getClass())){
		    Class modelClazz = source.getClass();
		    Field[] fields = panel.getDeclaredFields();
		    
		    for (Field field : fields) {
		    	try {
		    		SecurityKey annotation = field.getAnnotation(SecurityKey.class);
		    		BindingKey bindingKey = field.getAnnotation(BindingKey.class);
		    		if (annotation != null && (bindingKey == null || !bindingKey.ignore())){
		    			// PropertyDescriptor needs both a getter and a setter for the id. Any
		    			// failure is logged at warn, and the loop moves on to the next field.
		    			PropertyDescriptor pd = new PropertyDescriptor(annotation.id(), modelClazz);
			    		pd.getWriteMethod().invoke(target, pd.getReadMethod().invoke(source));
		    		}
	    		} catch (Exception e) {
	    			log.warn("exception while copy value for {}: {}", modelClazz.getName(), e.getMessage());
		    	}
		    }
		}
	}
	
	public static <T> T createDiscountObjectByClassName(String className, Class<T> clazz) {
		T disObject = null;
		
		// className must be a simple name inside this package, and the class needs an accessible
		// no-argument constructor. Any failure is logged and null is returned.
		String fullClassName = "su.obvaza.loyaltylib.domain.java.discountsystem." + className;
		try{
			// The cast is unchecked and clazz is not consulted, so a type mismatch shows up as
			// ClassCastException where the caller uses the result.
			disObject = (T)Class.forName(fullClassName).newInstance();
		}catch(Exception e){
			log.warn("Can't create class by className: {} because: {}", className, e.getMessage());
		}
		return disObject;
	}
	
	public static String getDiscountClassNameByObject(Object disObject) {
		String className = null;
		
		if (disObject != null) {
			// Simple name only, the form createDiscountObjectByClassName expects; null for a null
			// object.
			className = disObject.getClass().getSimpleName();
		}
		return className;
	}
}
