// Stand-in for the maker's library su.obvaza.cashserver (rights): an action the rights check may switch off.
package su.obvaza.cashserver.security;

public interface SecurityAction {

	boolean isSecurityEnabled();

	void setSecurityEnabled(boolean enabled);
}
