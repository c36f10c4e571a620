/*
 * Plain data holder for one programme entry in a list of Items. isSeparator always returns false,
 * so list code treats every Event as a regular row rather than a header. All fields are strings
 * set through setters, including the timestamp and the duration.
 */
package azur.mobile.gpmonaco.models.program;

import azur.mobile.gpmonaco.Item;

/**
 * One programme session. Detail and type hold the names of string resources.
 */
public class Event implements Item {

	private String hour;
	private String detail;
	/**
	 * Kept as text, and nothing in this class parses it.
	 */
	private String timestamp;
	private String type;
	private String duration;


	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public boolean isSeparator() {
		return false;
	}
}
