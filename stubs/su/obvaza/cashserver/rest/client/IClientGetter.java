// Stand-in for the maker's library su.obvaza.cashserver (support REST client): gives the client of the support server.
package su.obvaza.cashserver.rest.client;

public interface IClientGetter {

	SupportClient getClient();
}
