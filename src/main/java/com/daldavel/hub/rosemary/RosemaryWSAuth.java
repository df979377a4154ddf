package com.daldavel.hub.rosemary;

import com.daldavel.hub.internal.CSHubInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The hub's account calls, through the hub's Rosemary client.
 */
public class RosemaryWSAuth {

	/**
	 * The client is read from CSHubInternal when this object is made, so CSHubInternal must
	 * already hold it by then.
	 */
	private final Rosemary rosemary = CSHubInternal.getInstance().rosemary;

	/** join_check_info for an e-mail: "result" "100" when it is free. */
	public HashMap<String, String> getStatusExistEmail(String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return strings(rosemary.call("join_check_info", params));
	}

	/** join_check_info for a user name: "result" "100" when it is free. */
	public HashMap<String, String> getStatusExistNickName(String nickName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", nickName);
		return strings(rosemary.call("join_check_info", params));
	}

	/** join: "result" "100" joined, "210" taken, "220" with "errorcode"/"errormsg" lists. */
	public HashMap<String, Object> setJoin(String nickName, String email, String md5Password, String age) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", nickName);
		params.put("email", email);
		params.put("password", md5Password);
		params.put("age", age);
		return rosemary.call("join", params);
	}

	/**
	 * Every value becomes its String.valueOf text, so a null value turns into the text "null", not
	 * a missing key.
	 */
	private static HashMap<String, String> strings(HashMap<String, Object> answer) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : answer.entrySet()) {
			map.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return map;
	}
}
