package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.access.AccessParking;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the live parking feed: one AccessParking per "parking" element, with its number, its
 * status ("libre" when free) and the places left. Tag names are matched case-insensitively.
 */
public class AccessParkingParserXMLHandler extends DefaultHandler {

	private final String ITEM;
	private final String NUM;
	private final String STATUS;
	private final String PLACES;

	private ArrayList<AccessParking> resultArray; // La liste des parkings
	private StringBuffer buffer;
	private AccessParking currentParking;
	private boolean inItem;

	public AccessParkingParserXMLHandler() {
		ITEM = "parking";
		NUM = "num";
		STATUS = "status";
		PLACES = "places";
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<AccessParking>();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive

		if (localName.equalsIgnoreCase(ITEM)){
			this.currentParking = new AccessParking();
			this.inItem = true;
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equalsIgnoreCase(NUM) && this.inItem){
			this.currentParking.setNum(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(STATUS) && this.inItem){
			this.currentParking.setStatus(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(PLACES) && this.inItem){
			this.currentParking.setPlacesDispo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentParking);
			this.inItem = false;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String lecture = new String(ch, start, length); // extraction de la valeur
		if (buffer != null)
			buffer.append(lecture);
	}

	public ArrayList<AccessParking> getData() {
		return this.resultArray;
	}

}
