package azur.mobile.gpmonaco.models.access;

/**
 * A trip answer: day of month, path as written in tripsTrain / tripsBus, and info, the name of
 * the string resource shown to the user.
 */
public class AccessTrip {

	private int day;
	private String path;
	private String info;

	public AccessTrip() {
		super();
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
