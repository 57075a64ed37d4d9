/*
 * Part of the backend stand-in (see BackendServer): the quick-application, store and city calls.
 */
package cn.callazo.server;

class LoanApi {

	static void register(final BackendServer server) {
	}
}
