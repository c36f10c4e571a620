/*
 * SAX handler that turns car-park XML into a list of AccessCar. startDocument creates the result
 * list, and startElement opens a new text buffer for every element and a new AccessCar at each
 * car. characters appends text to the buffer. While inside a car, endElement copies the text into
 * the matching field, and it adds the car to the list when the car closes.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.access.AccessCar;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one AccessCar per "car" element. Tag names are matched case-insensitively.
 */
public class AccessCarParserXMLHandler extends DefaultHandler {

	private final String ITEM;
	private final String LATITUDE;
	private final String LONGITUDE;
	private final String INFO;
	private final String ID_PARKING;

	private ArrayList<AccessCar> resultArray; // La liste des parkings
	private StringBuffer buffer;
	private AccessCar currentCar;
	/**
	 * Set when a car opens and cleared when it closes, so field tags outside a car are ignored.
	 */
	private boolean inItem;

	public AccessCarParserXMLHandler() {
		ITEM = "car";
		LATITUDE = "latitude";
		LONGITUDE = "longitude";
		INFO = "info";
		ID_PARKING = "id_parking";
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<AccessCar>();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// characters may deliver one text node in several chunks, hence the appending. Example:
		// <latitude>43.7</latitude> leaves "43.7" here.
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive

		if (localName.equalsIgnoreCase(ITEM)){
			this.currentCar = new AccessCar();
			this.inItem = true;
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equalsIgnoreCase(LATITUDE) && this.inItem){
			// Non-numeric text throws NumberFormatException out of endElement, which ends the
			// parse.
			this.currentCar.setLatitude(Float.parseFloat(buffer.toString()));
			// Once a field is read the buffer is null, so text up to the next element start is
			// dropped.
			buffer = null;
		}
		if (localName.equalsIgnoreCase(LONGITUDE) && this.inItem){
			this.currentCar.setLongitude(Float.parseFloat(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(INFO) && this.inItem){
			this.currentCar.setInfo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ID_PARKING) && this.inItem){
			this.currentCar.setIdParking(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentCar);
			this.inItem = false;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String lecture = new String(ch, start, length); // extraction de la valeur
		if (buffer != null)
			buffer.append(lecture);
	}

	/**
	 * Null before any parse has started. After a parse it is the list built by that parse.
	 */
	public ArrayList<AccessCar> getData() {
		return this.resultArray;
	}

}
