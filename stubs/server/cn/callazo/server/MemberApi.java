/*
 * Part of the backend stand-in (see BackendServer): the member-centre, message and apprentice calls.
 */
package cn.callazo.server;

class MemberApi {

	static void register(final BackendServer server) {
	}
}
