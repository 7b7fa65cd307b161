// Stand-in for the maker's library su.obvaza.cashserver (support REST client): the "supportClientGetter" bean; the support server is this machine's database (the setting yuki.supportRestIp switches its use on).
package su.obvaza.cashserver.rest.client;

public class DatabaseClientGetter implements IClientGetter {

	private final SupportClient client = new SupportClient();

	@Override
	public SupportClient getClient() {
		return client;
	}
}
