/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 */
package standin.api;

final class CondiOrderEndpoints {
	private CondiOrderEndpoints() {
	}

	static void register(ApiServer api) {
	}
}
