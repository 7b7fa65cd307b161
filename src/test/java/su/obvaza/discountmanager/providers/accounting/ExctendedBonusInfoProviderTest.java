package su.obvaza.discountmanager.providers.accounting;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** How the shop, cash, shift and check of a bonus operation are read from its session id. */
public class ExctendedBonusInfoProviderTest {

	private static java.util.List<String> read(ExctendedBonusInfoProvider provider, String sessionId) {
		return Arrays.asList(provider.getShop(sessionId), provider.getCash(sessionId), provider.getShift(sessionId),
				provider.getCheck(sessionId));
	}

	@Test
	public void sessionIdsOfCashRegistersGiveShopCashShiftAndCheckOnlyOnceLoaded() {
		ExctendedBonusInfoProvider provider = new ExctendedBonusInfoProvider();
		// before the start-up job has loaded the support server's data nothing is shown
		assertEquals(Arrays.asList("", "", "", ""), read(provider, "kkm12345.7.15"));
		provider.inited = true;
		// a "kkm" id carries the shop and the cash at fixed places
		assertEquals(Arrays.asList("123", "45", "7", "15"), read(provider, "kkm12345.7.15"));
		// another id names a cash register unknown to the support server: no shop or cash
		assertEquals(Arrays.asList("", "", "7", "15"), read(provider, "cash9$1.7.15"));
		// an id without shift and check, and no id
		assertEquals(Arrays.asList("", "", "", ""), read(provider, "9f1c2d3e-aaaa"));
		assertEquals(Arrays.asList("", "", "", ""), read(provider, null));
	}
}
