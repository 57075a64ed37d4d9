/*
 * Part of the backend stand-in (see BackendServer): the order and my-loan calls.
 */
package cn.callazo.server;

class OrderApi {

	static void register(final BackendServer server) {
	}
}
