/*
 * Mutable bean that a parser fills field by field through its setters, which is why it has a
 * no-argument constructor. Coordinates are floats. tel stays null unless set, and ServicesActivity
 * checks for that before adding a marker snippet.
 */
package azur.mobile.gpmonaco.models.services;

/**
 * A service on the circuit map: its position, picture url, info text and phone number.
 */
public class ServicePosition {

	private float latitude;
	private float longitude;
	private String urlPics;
	private String info;
	private String tel;


	public ServicePosition() {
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

	public String getUrlPics() {
		return urlPics;
	}

	public void setUrlPics(String urlPics) {
		this.urlPics = urlPics;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
