/*
 * Builds a list of Driver objects from an XML document. A driver element starts a new Driver,
 * known child elements are stored through setters when they close, and the Driver is added when
 * its own element ends. Age and victories have no matching tags, so they stay null on drivers
 * built here. The list is replaced at each startDocument.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.series.Driver;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Series_DriversParserXMLHandler extends DefaultHandler {
	
	private final String ITEM;
	private final String ID;
	private final String TYPE;
	private final String NUMBER;
	private final String NAME;
	private final String WORLD_CHAMPS;
	private final String ID_TEAM;
	private final String ID_NATIONALITY;
	private final String PHOTO;
	private final String HELMET;
	private final String CAR;
	
	private ArrayList<Driver> resultArray;
	/**
	 * Holds the text received since the last element opened. It is set to null once a field has
	 * been stored, so whitespace between tags is not appended until the next startElement.
	 */
	private StringBuffer buffer; 
	private Driver currentDriver; 
	private boolean inItem; 


	public Series_DriversParserXMLHandler() {
		ITEM = "driver";
		ID = "id_driver";
		TYPE = "type";
		NUMBER = "number";
		NAME = "name";
		WORLD_CHAMPS = "f1_world_championship";
		ID_TEAM = "id_team";
		ID_NATIONALITY = "id_nationality";
		PHOTO = "photo";
		HELMET = "helmet";
		CAR = "car";
		
	}
	

	public void processingInstruction(String target, String data)
			throws SAXException {
		super.processingInstruction(target, data);
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<Driver>(); // le document commence : on instancie la liste
	
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.currentDriver = new Driver();
			this.inItem = true;
		}

	}
	
	public void endElement(String uri, String localName, String name)
	throws SAXException {
	
		// Integer.parseInt accepts only a bare integer: "7" works, while " 7 " or "" throws
		// NumberFormatException. That exception is unchecked and propagates out of the parser's
		// parse call, unlike Driver's JSON constructor, which falls back to -1 or 0.
		if (localName.equalsIgnoreCase(ID) && this.inItem){
			this.currentDriver.setId(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(TYPE) && this.inItem){
			this.currentDriver.setType(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(NUMBER) && this.inItem){
			this.currentDriver.setNumber(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		// Element names are compared case-insensitively, so <Name> and <NAME> also match.
		if(localName.equalsIgnoreCase(NAME) && this.inItem){
			this.currentDriver.setName(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(WORLD_CHAMPS) && this.inItem){
			this.currentDriver.setWorld_championship(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if(localName.equalsIgnoreCase(ID_TEAM) && this.inItem){
			this.currentDriver.setId_team(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(ID_NATIONALITY) && this.inItem){
			this.currentDriver.setId_nationality(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if(localName.equalsIgnoreCase(PHOTO) && this.inItem){
			this.currentDriver.setPhoto_name(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(HELMET) && this.inItem){
			this.currentDriver.setHelmet_name(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(CAR) && this.inItem){
			this.currentDriver.setCar_name(buffer.toString());
			buffer = null;
		}
		// The inItem check is not applied here: closing a driver element always appends the
		// current Driver and leaves the item state.
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentDriver);
			this.inItem = false;
		}
		
	}


	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String lecture = new String(ch, start, length); 
		if(buffer != null) 
			buffer.append(lecture); 
	}
	
	public ArrayList<Driver> getData() {
		return this.resultArray;
	}

}
