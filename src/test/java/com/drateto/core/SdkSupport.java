package com.drateto.core;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import com.drateto.core.network.Network;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.response.Response;

import standin.TestSupport;

/** Points the SDK at the stand-in quote service the way MyApplication does, and waits for replies. */
final class SdkSupport {
	private SdkSupport() {
	}

	static void pointAtStandIn() throws Exception {
		TestSupport.startServers();
		String url = System.getProperty("standin.quote");
		// AUTH and ECHO get the same single URL, so every registration step goes to one server
		// read from the standin.quote property.
		Network.getInstance().server.put(Network.AUTH, new String[] { url });
		Network.getInstance().server.put(Network.ECHO, new String[] { url });
	}

	/** echo, auth, server groups, market info: RegisterRequest until it reports success. */
	static void register() throws Exception {
		pointAtStandIn();
		RegisterResponse r = await("registration", new RegisterRequest()::send);
		assertTrue(r.sucess);
	}

	/** Sends through the callback and returns the reply; an exception() reply fails the test. */
	@SuppressWarnings("unchecked")
	static <T extends Response> T await(String what, Consumer<IResponseCallback> send) throws InterruptedException {
		Object result = answer(what, send);
		// An exception() reply arrives as its "code message" String, which is not a Response, so
		// it fails here with that text in the message.
		if (!(result instanceof Response)) {
			throw new AssertionError(what + " failed: " + result);
		}
		// The cast is unchecked: a caller asking for the wrong Response subtype gets a
		// ClassCastException where it assigns the result, not here.
		return (T) result;
	}

	/** Sends through the callback and returns the reply, or "code message" from exception(). */
	static Object answer(String what, Consumer<IResponseCallback> send) throws InterruptedException {
		AtomicReference<Object> result = new AtomicReference<>();
		send.accept(new IResponseCallback() {
			@Override
			public void callback(Response response) {
				// compareAndSet against null keeps only the first reply; a later callback or
				// exception cannot replace it.
				result.compareAndSet(null, response);
			}

			@Override
			public void exception(int code, String message) {
				result.compareAndSet(null, code + " " + message);
			}
		});
		// Both callbacks set the result, so this waits for whichever comes first, up to 15000 ms.
		TestSupport.waitFor(what, () -> result.get() != null, 15000);
		return result.get();
	}
}
