// Part of the stand-in for the Facebook SDK 3.x and its Graph API (a sign-in service, not rebuilt):
// an in-memory graph (Graph) that the caller fills; sessions sign in its login user, and requests
// read and write it. Logins and requests answer on a later turn of the main looper.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Graph {
	public static final class User {
		public final String id;
		public final String firstName;
		public final String email;
		public final String picture;
		// The user's score in this app; null while the user has none.
		public Long score;
		public final Set<String> friends = new LinkedHashSet<String>();
		// Permissions this user refuses when asked.
		public final Set<String> declined = new HashSet<String>();

		User(String id, String firstName, String email, String picture, Long score) {
			this.id = id;
			this.firstName = firstName;
			this.email = email;
			this.picture = picture;
			this.score = score;
		}
	}

	public static final Map<String, User> users = new LinkedHashMap<String, User>();
	// The account a login signs in; with none, logins fail.
	public static String loginUser;
	// The app requests sent from dialogs: their parameters plus "from".
	public static final List<Bundle> appRequests = new ArrayList<Bundle>();

	public static User addUser(String id, String firstName, String email, String picture, Long score) {
		User user = new User(id, firstName, email, picture, score);
		users.put(id, user);
		return user;
	}

	public static void befriend(String a, String b) {
		users.get(a).friends.add(b);
		users.get(b).friends.add(a);
	}

	static User signedIn(Session session) {
		return (session != null && session.isOpened()) ? users.get(session.m_userId) : null;
	}

	static Response handle(Session session, String graphPath, Bundle params, HttpMethod method) {
		User me = signedIn(session);
		if (me == null) {
			return error("An active access token must be used");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		if (path.equals("me") && method == HttpMethod.GET) {
			List<String> fields = Arrays.asList(params.getString("fields", "").replace(" ", "").split(","));
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("id", me.id);
			if (fields.contains("first_name")) {
				result.put("first_name", me.firstName);
			}
			if (fields.contains("email") && me.email != null) {
				result.put("email", me.email);
			}
			if (fields.contains("picture")) {
				result.put("picture", pictureOf(me));
			}
			if (fields.contains("score") && me.score != null) {
				result.put("score", data(Collections.singletonList(scoreOf(me))));
			}
			return new Response(new GraphObject(result), null);
		}
		if (path.equals("me/scores") && method == HttpMethod.POST) {
			if (!session.getPermissions().contains("publish_actions")) {
				return error("publish_actions permission required");
			}
			me.score = Long.parseLong(params.getString("score"));
			return new Response(new GraphObject(Collections.<String, Object>singletonMap("success", true)), null);
		}
		if (path.equals(session.getApplicationId() + "/scores")) {
			List<User> scored = new ArrayList<User>();
			for (User user : circle(me)) {
				if (user.score != null) {
					scored.add(user);
				}
			}
			scored.sort((a, b) -> Long.compare(b.score, a.score));
			List<Object> entries = new ArrayList<Object>();
			for (User user : scored) {
				Map<String, Object> entry = scoreOf(user);
				entry.put("user", idAndName(user));
				entries.add(entry);
			}
			return new Response(new GraphObject(data(entries)), null);
		}
		if (path.equals("me/friends")) {
			List<Object> friends = new ArrayList<Object>();
			for (String id : me.friends) {
				friends.add(idAndName(users.get(id)));
			}
			return new Response(new GraphObject(data(friends)), null);
		}
		// Always answers the JSON form, a "data" map holding the picture URL, whatever the
		// parameters; the Graph API's picture endpoint gives that JSON only when redirect=false is
		// passed, and otherwise redirects to the image itself.
		if (path.endsWith("/picture") && users.containsKey(path.substring(0, path.length() - "/picture".length()))) {
			return new Response(new GraphObject(pictureOf(users.get(path.substring(0, path.indexOf('/'))))), null);
		}
		return error("Unknown path " + graphPath);
	}

	public static void sendAppRequest(Session session, Bundle params) {
		User me = signedIn(session);
		if (me != null) {
			Bundle request = new Bundle(params);
			request.putString("from", me.id);
			appRequests.add(request);
		}
	}

	private static List<User> circle(User me) {
		List<User> circle = new ArrayList<User>();
		circle.add(me);
		for (String id : me.friends) {
			circle.add(users.get(id));
		}
		return circle;
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}

	private static Map<String, Object> data(Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", value);
		return map;
	}

	private static Map<String, Object> pictureOf(User user) {
		return data(Collections.<String, Object>singletonMap("url", user.picture));
	}

	private static Map<String, Object> scoreOf(User user) {
		Map<String, Object> score = new HashMap<String, Object>();
		score.put("score", user.score);
		return score;
	}

	private static Map<String, Object> idAndName(User user) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", user.id);
		map.put("name", user.firstName);
		return map;
	}
}
