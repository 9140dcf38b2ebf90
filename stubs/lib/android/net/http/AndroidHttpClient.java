// Stand-in for android.net.http.AndroidHttpClient, which android-all 15 no longer holds.
// WebUtils only tests a client with instanceof and closes it; nothing here creates one.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
