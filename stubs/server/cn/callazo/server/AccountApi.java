/*
 * Part of the backend stand-in (see BackendServer): the account calls (register, log in, SMS codes, passwords, phone).
 */
package cn.callazo.server;

class AccountApi {

	static void register(final BackendServer server) {
	}
}
