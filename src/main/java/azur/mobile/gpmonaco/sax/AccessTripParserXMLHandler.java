/*
 * SAX handler that collects one AccessTrip per trip element, with day, path and info.
 * startDocument resets the result list and startElement starts a new text buffer. characters fills
 * that buffer, and endElement stores it in the current trip's matching field. When a trip closes
 * it is appended to the list that getData returns.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.access.AccessTrip;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one AccessTrip per "trip" element. Tag names are matched case-insensitively.
 */
public class AccessTripParserXMLHandler extends DefaultHandler {

	private final String ITEM;
	private final String DAY;
	private final String PATH;
	private final String INFO;

	private ArrayList<AccessTrip> resultArray; // La liste des trajets
	private StringBuffer buffer;
	private AccessTrip currentTrip;
	/**
	 * Field tags count only while this is true, from a trip start to its end.
	 */
	private boolean inItem;

	public AccessTripParserXMLHandler() {
		ITEM = "trip";
		DAY = "day";
		PATH = "path";
		INFO = "info";
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<AccessTrip>();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// A new buffer per element keeps only the text of the element now closing.
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive

		if (localName.equalsIgnoreCase(ITEM)){
			this.currentTrip = new AccessTrip();
			this.inItem = true;
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equalsIgnoreCase(DAY) && this.inItem){
			// Integer.parseInt does not trim, so "<day> 24</day>" throws NumberFormatException and
			// stops parsing.
			this.currentTrip.setDay(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(PATH) && this.inItem){
			this.currentTrip.setPath(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(INFO) && this.inItem){
			this.currentTrip.setInfo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			// Added even if some fields were absent, which leaves them at 0 or null.
			this.resultArray.add(currentTrip);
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
	 * Returns resultArray itself, null before startDocument.
	 */
	public ArrayList<AccessTrip> getData() {
		return this.resultArray;
	}

}
