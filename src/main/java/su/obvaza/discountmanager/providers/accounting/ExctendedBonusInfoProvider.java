/*
 * Derives shop, cash, shift and check codes from a session id string. init must run first: it
 * fills two maps keyed by cash id from a REST client and sets inited, and until then every getter
 * returns an empty string. Shop and cash come either from fixed positions of ids starting with
 * "kkm" or from a map lookup of the text before the first "$". Shift and check are the second and
 * third "."-separated tokens.
 */
package su.obvaza.discountmanager.providers.accounting;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import su.obvaza.cashserver.rest.client.IClientGetter;
import su.obvaza.cashserver.rest.domain.CashInfo;
import su.obvaza.cashserver.rest.domain.ShopInfo;
import su.obvaza.discountmanager.Activator;

public class ExctendedBonusInfoProvider {
	/**
	 * Maps a cash id to the code of that cash's parent shop. The value is null when the parent is
	 * missing from the shop list, and getShop turns that into "".
	 */
	private Map<String, String> shopCodes = new HashMap<>();
	private Map<String, String> cashCodes = new HashMap<>();
	public boolean inited = false;
	
	public ExctendedBonusInfoProvider() {
		
	}
	
	public String getShop(String sessionId) {
		String result = "";
		if (inited && StringUtils.isNotEmpty(sessionId)) {
			if (StringUtils.startsWith(sessionId, "kkm")) {
				// Fixed positions: for "kkmABCDEFG" the shop is "ABC" (indexes 3 to 5) and getCash
				// returns "DE" (indexes 6 and 7).
				result = sessionId.substring(3, 6);
			} else {
				// For "c7$x.5.17" the key is "c7". StringUtils.split merges adjacent separators
				// and drops empty tokens, so a leading "$" never gives an empty key.
				String[] arr = StringUtils.split(sessionId, "$");
				if (arr.length > 0) {
					result = StringUtils.defaultString(shopCodes.get(arr[0]));
				}
			}
		}
		return result;
	}
	
	public String getCash(String sessionId) {
		String result = "";
		if (inited && StringUtils.isNotEmpty(sessionId)) {
			if (StringUtils.startsWith(sessionId, "kkm")) {
				result = sessionId.substring(6, 8);
			} else {
				String[] arr = StringUtils.split(sessionId, "$");
				if (arr.length > 0) {
					result = StringUtils.defaultString(cashCodes.get(arr[0]));
				}
			}
		}
		return result;
	}
	
	public String getShift(String sessionId) {
		String result = "";
		if (inited && StringUtils.isNotEmpty(sessionId)) {
			// For "c7$x.5.17" the tokens are "c7$x", "5" and "17", so the shift is "5" and
			// getCheck returns "17". An id with fewer tokens yields "".
			String[] arr = StringUtils.split(sessionId, ".");
			if (arr.length > 1) {
				result = StringUtils.defaultString(arr[1]);
			}
		}
		return result;
	}
	
	public String getCheck(String sessionId) {
		String result = "";
		if (inited && StringUtils.isNotEmpty(sessionId)) {
			String[] arr = StringUtils.split(sessionId, ".");
			if (arr.length > 2) {
				result = StringUtils.defaultString(arr[2]);
			}
		}
		return result;
	}
	
	public void init() {
		// Loading happens only when this system property is set; otherwise inited stays false and
		// the maps stay empty.
		if (System.getProperty("yuki.supportRestIp") != null) {
			IClientGetter clientGetter = Activator.getDefault().getBeanByClass(IClientGetter.class, "supportClientGetter");
			// Shops are collected first so that each cash's parent shop id can be resolved to a
			// shop code in the next loop.
			Map<String, String> shopIds = new HashMap<>();
			for (ShopInfo info : clientGetter.getClient().getShopsEntity().getShopInfosList()) {
				shopIds.put(info.getId(), info.getShopCode());
			}
			for (CashInfo info : clientGetter.getClient().getCashesEntity().getCashes()) {
				cashCodes.put(info.getId(), info.getCashCode());
				shopCodes.put(info.getId(), shopIds.get(info.getParentShop()));
			}
			inited = true;
		}
	}

}
