package com.alnolin.piclinkppl.testing;

import com.alnolin.piclinkppl.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the stand-in microblogs were sent. */
public class Posts {
	/** The text of the last post to the service ("sina" or "qq"), or null. */
	public static String last(String service) throws Exception {
		JSONArray posts = new JSONArray(HttpUtil.fetch("http://api.sample.example/posts"));
		String text = null;
		// Later matches overwrite earlier ones, so the last post in the server's order wins; posts
		// without picture bytes never count.
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			if (service.equals(post.getString("service")) && post.getInt("picBytes") > 0) {
				text = post.getString("text");
			}
		}
		return text;
	}
}
