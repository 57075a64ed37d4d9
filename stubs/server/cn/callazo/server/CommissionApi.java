/*
 * Part of the backend stand-in (see BackendServer): the commission, withdrawal and bank-card calls.
 */
package cn.callazo.server;

class CommissionApi {

	static void register(final BackendServer server) {
	}
}
