package azur.mobile.gpmonaco.models.access;

/**
 * One car park of the live parking feed: its number, its status ("libre" when free) and the
 * places left.
 */
public class AccessParking {

	private String num;
	private String status;
	private String placesDispo;

	public AccessParking() {
		super();
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlacesDispo() {
		return placesDispo;
	}

	public void setPlacesDispo(String placesDispo) {
		this.placesDispo = placesDispo;
	}
}
