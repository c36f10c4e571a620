package azur.mobile.gpmonaco.models.access;

/**
 * A point shown on the access map: a station, a stop or a grandstand entrance.
 */
public class AccessPosition {

	private float latitude;
	private float longitude;
	private String name;
	private String info;

	public AccessPosition() {
		super();
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
