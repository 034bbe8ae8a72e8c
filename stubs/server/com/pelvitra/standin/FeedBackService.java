// Part of the backend stand-in: the users' feedback (feedBackws).
package com.pelvitra.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackService {

	public record FeedBack(String backInfo, String contact, String userId, String address, String operators) {
	}

	private final List<FeedBack> feedback = new ArrayList<>();

	public FeedBackService(StandInServer server) {
	}

	/** Stores the feedback: "success", or "Error" when its text is empty. */
	public String addFeedBack(Map<String, String> p) {
		String text = p.get("backInfo");
		if (text == null || text.trim().isEmpty()) {
			return "Error";
		}
		feedback.add(new FeedBack(text, p.get("contact"), p.get("userId"), p.get("address"), p.get("operators")));
		return "success";
	}

	/** The feedback stored so far, in order. */
	public List<FeedBack> feedback() {
		return new ArrayList<>(feedback);
	}
}
