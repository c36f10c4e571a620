/*
 * Holds one team's details, built empty, from explicit values, or from a JSON object whose keys
 * match the field names exactly. The two driver ids are ints and the team id is a string.
 */
package azur.mobile.gpmonaco.models.series;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
	
	private String id_team;
	private String type;
	private String name;
	private int id_driver_1;
	private int id_driver_2;
	private String photo;
	private String logo;
	
	
	/**
	 * Leaves every field null or 0; the SAX team handler fills it through setters.
	 */
	public Team() {
		super();
	}


	public Team(String id_team, String type, String name, int id_driver_1,
			int id_driver_2, String photo, String logo) {
		super();
		this.id_team = id_team;
		this.type = type;
		this.name = name;
		this.id_driver_1 = id_driver_1;
		this.id_driver_2 = id_driver_2;
		this.photo = photo;
		this.logo = logo;
	}
	

	/**
	 * Unlike Driver, there are no per-field fallbacks. A missing key or a non-integer driver id
	 * raises JSONException, which stops reading, so that field and all later ones keep their
	 * defaults while earlier ones stay set.
	 */
	public Team(JSONObject json) {
		try {
			this.id_team = json.getString("id_team");
			this.type = json.getString("type");
			this.name = json.getString("name");
			this.id_driver_1 = json.getInt("id_driver_1");
			this.id_driver_2 = json.getInt("id_driver_2");
			this.photo = json.getString("photo");
			this.logo = json.getString("logo");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getId_team() {
		return id_team;
	}

	public void setId_team(String id_team) {
		this.id_team = id_team;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId_driver_1() {
		return id_driver_1;
	}

	public void setId_driver_1(int id_driver_1) {
		this.id_driver_1 = id_driver_1;
	}

	public int getId_driver_2() {
		return id_driver_2;
	}

	public void setId_driver_2(int id_driver_2) {
		this.id_driver_2 = id_driver_2;
	}


	public String getLogo() {
		return logo;
	}


	public void setLogo(String logo) {
		this.logo = logo;
	}


	public String getPhoto() {
		return photo;
	}


	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	
}
