/*
 * Part of the backend stand-in (see BackendServer): the full application's calls and pages.
 */
package cn.callazo.server;

class ApplicationApi {

	static void register(final BackendServer server) {
	}
}
