package azur.mobile.gpmonaco.models.access;

/**
 * A car park on the access map. idParking is its number in the live parking feed.
 */
public class AccessCar {

	private float latitude;
	private float longitude;
	private String info;
	private int idParking;

	public AccessCar() {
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIdParking() {
		return idParking;
	}

	public void setIdParking(int idParking) {
		this.idParking = idParking;
	}
}
