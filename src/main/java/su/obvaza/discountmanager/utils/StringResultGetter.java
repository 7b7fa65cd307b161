/*
 * Joins a list of strings into one string. Each element is wrapped in elementWrapper and prefixed
 * with beforeStringSymbol, the elements are separated by the delimiter, and the whole result is
 * enclosed in startElement and endElement. With the defaults, the list a, b gives "a","b". The
 * setters return this, so a caller can adjust a getter in one chained expression before calling
 * getStringFromList.
 */
package su.obvaza.discountmanager.utils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.directory.MyKeyValue;

public class StringResultGetter{
	private String delimeter=",";
	private String startElement="";
	private String endElement="";
	private String elementWrapper="\"";
	private String beforeStringSymbol="";
	
	public StringResultGetter(){}
	public StringResultGetter(String delimeter){
		this.delimeter=delimeter;
	}
	public StringResultGetter(String delimeter,String elementWrapper){
		this(delimeter);
		this.elementWrapper=elementWrapper;
	}
	public StringResultGetter(String delimeter,String elementWrapper,String startElement,String endElement){
		this(delimeter,elementWrapper);
		this.startElement=startElement;
		this.endElement=endElement;
	}
	public StringResultGetter(String delimeter,String elementWrapper,String startElement,String endElement,String beforeStringSymbol){
		this(delimeter,elementWrapper,startElement,endElement);
		this.beforeStringSymbol=beforeStringSymbol;
	}
	public String getStringFromList(List<String> list){
		// A null or empty list gives an empty string, and startElement and endElement are not
		// added.
		if (list!=null&&!list.isEmpty()){
			// The separator closes one element and opens the next. For example, a delimiter of
			// ",", a wrapper of "'" and a prefix of " " give the separator "', '".
			String actualDelimeter = elementWrapper+delimeter+beforeStringSymbol+elementWrapper;
			String string;
			// Continuing the example with the list a, b, this gives " 'a', 'b'". A start of "("
			// and an end of ")" then make it "( 'a', 'b')". StringUtils.join writes a null element
			// as an empty string.
			string = beforeStringSymbol+elementWrapper+StringUtils.join(list, actualDelimeter)+elementWrapper;
			string = startElement + string + endElement;
			return string;
		}else return "";
	}
	public String getStringFromList(String[] array){
		return getStringFromList(Arrays.asList(array));
	}
	public String getStringFromList(Object[] array){
		// Every element must be a MyKeyValue, or Arrays.copyOf throws ArrayStoreException. The
		// list from DirectoryList.getDataValues is then joined like any other list.
		return getStringFromList(DirectoryList.getDataValues(Arrays.copyOf(array, array.length, MyKeyValue[].class)));
	}
	public String getDelimeter() {
		return delimeter;
	}
	public StringResultGetter setDelimeter(String delimeter) {
		this.delimeter = delimeter;
		return this;
	}
	public String getStartElement() {
		return startElement;
	}
	public StringResultGetter setStartElement(String startElement) {
		this.startElement = startElement;
		return this;
	}
	public String getEndElement() {
		return endElement;
	}
	public StringResultGetter setEndElement(String endElement) {
		this.endElement = endElement;
		return this;
	}
	public String getElementWrapper() {
		return elementWrapper;
	}
	public StringResultGetter setElementWrapper(String elementWrapper) {
		this.elementWrapper = elementWrapper;
		return this;
	}
	public String getBeforeStringSymbol() {
		return beforeStringSymbol;
	}
	public StringResultGetter setBeforeStringSymbol(String beforeStringSymbol) {
		this.beforeStringSymbol = beforeStringSymbol;
		return this;
	}
}
