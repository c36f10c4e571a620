/*
 * Holds one driver's details, filled field by field, through the full constructor, or from a JSON
 * object. Some JSON keys differ from the field names (photo, helmet, car, victories,
 * f1_world_championship). Age and victory count stay as text, while number, titles and nationality
 * are parsed to int with fallback values.
 */
package azur.mobile.gpmonaco.models.series;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver {
	
	private int id_driver;
	private String type;
	private int number;
	private String name;
	private int world_championship;
	private String id_team;
	private int id_nationality;
	private String photo_name;
	private String helmet_name;
	private String car_name;
	/**
	 * Kept as the raw JSON text, with no numeric parsing.
	 */
	private String age;
	private String victory_count;	
	
	public Driver() {
		super();
	}

	public Driver(int id, String type, int number, String name, int world_championship,
			String id_team, int id_nationality, String photo_name, String helmet_name, String car_name, String age, String victory_count) {
		super();
		id_driver = id;
		this.type = type;
		this.number = number;
		this.name = name;
		this.world_championship = world_championship;
		this.id_team = id_team;
		this.id_nationality = id_nationality;
		this.photo_name = photo_name;
		this.helmet_name = helmet_name;
		this.car_name = car_name;
		this.age = age;
		this.victory_count = victory_count;
	}
	
	/**
	 * Fields are read in declaration order. A missing key or wrong type raises JSONException,
	 * which stops reading, so every field after the failing key keeps its default (0 or null)
	 * while earlier ones stay set.
	 */
	public Driver(JSONObject json) {
		super();
		
		try {
			id_driver = json.getInt("id_driver");
			this.type = json.getString("type");
			
			// The number is read as text and parsed separately. Text that is not a plain integer,
			// such as "" or "12a", gives -1 instead of failing the whole object.
			try{
				this.number = Integer.valueOf(json.getString("number"));	
			}catch (NumberFormatException e){
				this.number = -1;	
			}
			this.name = json.getString("name");
			
			// An unparseable title count falls back to 0 rather than -1, so it cannot be told
			// apart from a parsed zero.
			try {
				
				this.world_championship = Integer.valueOf(json.getString("f1_world_championship"));				
			}catch (NumberFormatException e){
				this.world_championship = 0;
			}
			this.id_team = json.getString("id_team");
			// An unparseable nationality id becomes -1, the same fallback as the number.
			try{
				this.id_nationality = Integer.valueOf(json.getString("id_nationality"));
			} catch (NumberFormatException e){
				this.id_nationality = -1;
			}
			this.photo_name = json.getString("photo");
			this.helmet_name = json.getString("helmet");
			this.car_name = json.getString("car");
			this.age = json.getString("age");
			this.victory_count = json.getString("victories");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}
	
	public String getVictory_count() {
		return victory_count;
	}


	public void setVictory_count(String victory_count) {
		this.victory_count = victory_count;
	}


	public String getAge() {
		return age;
	}


	public void setAge(String age) {
		this.age = age;
	}


	/**
	 * Same field as getId_driver; both accessor pairs read and write id_driver.
	 */
	public int getId() {
		return id_driver;
	}
	
	public void setId(int id) {
		this.id_driver = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getWorld_championship() {
		return world_championship;
	}
	public void setWorld_championship(int world_championship) {
		this.world_championship = world_championship;
	}
	public String getId_team() {
		return id_team;
	}
	public void setId_team(String id_team) {
		this.id_team = id_team;
	}
	public int getId_nationality() {
		return id_nationality;
	}
	public void setId_nationality(int id_nationality) {
		this.id_nationality = id_nationality;
	}

	public String getPhoto_name() {
		return photo_name;
	}

	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}

	public int getId_driver() {
		return id_driver;
	}

	public void setId_driver(int id_driver) {
		this.id_driver = id_driver;
	}

	public String getHelmet_name() {
		return helmet_name;
	}

	public void setHelmet_name(String helmet_name) {
		this.helmet_name = helmet_name;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	
	
}
