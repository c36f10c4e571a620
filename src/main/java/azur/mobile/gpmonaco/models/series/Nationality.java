package azur.mobile.gpmonaco.models.series;

/**
 * Nationality record, filled through setters by the XML handler; photo_flag names the flag picture.
 */
public class Nationality {
	
	private int id_nationality;
	private String photo_flag;
	
	public Nationality() {
		super();
	}

	public int getId_nationality() {
		return id_nationality;
	}

	public void setId_nationality(int id_nationality) {
		this.id_nationality = id_nationality;
	}

	public String getPhoto_flag() {
		return photo_flag;
	}

	public void setPhoto_flag(String photo_flag) {
		this.photo_flag = photo_flag;
	}
}
