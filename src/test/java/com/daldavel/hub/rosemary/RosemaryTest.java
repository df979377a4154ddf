/*
 * Tests how RosemaryWSAuth turns server answers into maps. Answer lists come back as lists of
 * strings, with code and message kept joined by '|'. When nothing listens at the server URL, both
 * tasks report the network-offline code with its message text, each in its own shape.
 */
package com.daldavel.hub.rosemary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.daldavel.hub.activity.HubTest;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RosemaryTest {

	@Test
	public void readsAnswerListsAsListsOfStrings() throws Exception {
		// setUp starts the local HubServer; hub() makes sure a HubConstant hub is running.
		new HubTest().setUp();
		HubTest.hub();
		HashMap<String, Object> ret = new RosemaryWSAuth().setJoin("n", "n@example.com", "not-md5", "1");
		assertEquals("220", ret.get("result"));
		// The answer's lists are read as Java lists of strings, with each message entry kept as
		// "code|text".
		assertEquals(Arrays.asList("223"), ret.get("errorcode"));
		assertEquals(Arrays.asList("223|The password is not valid."), ret.get("errormsg"));
	}

	@Test
	public void aServerThatCannotBeReachedGivesTheNetworkMessageToBothTasks() throws Exception {
		Activity main = HubTest.hub().getMainActivity();
		// Binding port 0 picks a free port; closing it at once leaves a port where nothing
		// listens, so connections are refused.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		// The server URL is read from the app's manifest meta-data, so changing it here redirects
		// the calls below; the finally block restores it for later tests in the process.
		Bundle meta = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
				.applicationInfo.metaData;
		String url = meta.getString(Rosemary.META_SERVER_URL);
		meta.putString(Rosemary.META_SERVER_URL, "http://127.0.0.1:" + closed + "/");
		try {
			String text = "Cannot reach the hub server. Check your network connection.";
			HashMap<String, String> check = new RosemaryWSAuth().getStatusExistEmail("n@example.com");
			// The e-mail check puts code and text together in resultmsg, joined by '|'.
			assertEquals("HUB_ERRORMSG_NETWORK_OFFLINE|" + text, check.get("resultmsg"));
			HashMap<String, Object> join = new RosemaryWSAuth().setJoin("n", "n@example.com", "0", "1");
			// The join instead reports type "error" with the code and the text in separate
			// entries.
			assertEquals("error", join.get("type"));
			assertEquals("HUB_ERRORMSG_NETWORK_OFFLINE", join.get("errorcode"));
			assertEquals(text, join.get("errormsg"));
		} finally {
			meta.putString(Rosemary.META_SERVER_URL, url);
		}
	}
}
