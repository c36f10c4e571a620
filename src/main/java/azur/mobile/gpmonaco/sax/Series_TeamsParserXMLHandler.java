/*
 * Streams an XML document of team elements into Team objects. Each team element opens a new Team,
 * its known children are copied in as they close, and the Team joins the list when its element
 * ends. getData returns the list built by the last parse, because the list is replaced at each
 * startDocument.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.series.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Series_TeamsParserXMLHandler extends DefaultHandler {
	
	private final String ITEM;
	private final String ID_TEAM;
	private final String TYPE;
	private final String NAME;
	private final String ID_DRIVER_1;
	private final String ID_DRIVER_2;
	private final String PHOTO;
	private final String LOGO;

	private ArrayList<Team> resultArray; // La liste des écuries
	private StringBuffer buffer; 
	private Team currentTeam; 
	/**
	 * Guards child fields, so tags with the same names outside a team element, such as a top-level
	 * name, are skipped.
	 */
	private boolean inItem; 

	public Series_TeamsParserXMLHandler() {
		ITEM = "team";
		ID_TEAM = "id_team";
		TYPE = "type";
		NAME = "name";
		ID_DRIVER_1 = "id_driver_1";
		ID_DRIVER_2 = "id_driver_2";
		PHOTO = "photo";
		LOGO = "logo";
	}
	

	public void processingInstruction(String target, String data)
			throws SAXException {
		super.processingInstruction(target, data);
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<Team>(); // le document commence : on instancie la liste
		
		
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.currentTeam = new Team();
			this.inItem = true;
		}

		

	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (localName.equalsIgnoreCase(ID_TEAM) && this.inItem){
			this.currentTeam.setId_team(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(TYPE) && this.inItem){
			this.currentTeam.setType(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(NAME) && this.inItem){
			this.currentTeam.setName(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(ID_DRIVER_1) && this.inItem){
			// Driver ids must be bare integers: "12" parses, but text with spaces or letters
			// throws NumberFormatException out of the parse.
			this.currentTeam.setId_driver_1(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if(localName.equalsIgnoreCase(ID_DRIVER_2) && this.inItem){
			this.currentTeam.setId_driver_2(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if(localName.equalsIgnoreCase(PHOTO) && this.inItem){
			this.currentTeam.setPhoto(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(LOGO) && this.inItem){
			this.currentTeam.setLogo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			// A team with missing children is still added, with those fields left null or 0.
			this.resultArray.add(currentTeam);
			this.inItem = false;
		}


	}
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text nodes can arrive in several chunks, so each chunk is appended to the buffer of the
		// open element.
		String lecture = new String(ch, start, length); // extraction de la valeur
		if(buffer != null) 
			buffer.append(lecture); 
	}
	
	public ArrayList<Team> getData() {
		return this.resultArray;
	}

}
