/*
 * SAX handler that builds one AccessPosition per position element, reading latitude, longitude,
 * name and info. Every element start replaces the text buffer, and a position start also creates
 * the object being filled. Element ends copy the buffered text into that object only while inItem
 * is true. The closing position tag appends the object to resultArray, which getData returns after
 * parsing.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.access.AccessPosition;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one AccessPosition per "position" element. Tag names are matched case-insensitively.
 */
public class AccessPositionParserXMLHandler extends DefaultHandler {

	private final String ITEM;
	private final String LATITUDE;
	private final String LONGITUDE;
	private final String NAME;
	private final String INFO;

	private ArrayList<AccessPosition> resultArray; // La liste des positions
	private StringBuffer buffer;
	private AccessPosition currentPosition;
	/**
	 * True only between a position start and its end. A name or info tag outside a position is
	 * skipped.
	 */
	private boolean inItem;

	public AccessPositionParserXMLHandler() {
		ITEM = "position";
		LATITUDE = "latitude";
		LONGITUDE = "longitude";
		NAME = "name";
		INFO = "info";
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<AccessPosition>();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Each element begins with an empty buffer, so <name>Gare</name> leaves exactly "Gare" in
		// it.
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive

		if (localName.equalsIgnoreCase(ITEM)){
			this.currentPosition = new AccessPosition();
			this.inItem = true;
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equalsIgnoreCase(LATITUDE) && this.inItem){
			// Float.parseFloat ignores surrounding blanks but throws NumberFormatException on
			// other text, stopping the whole parse.
			this.currentPosition.setLatitude(Float.parseFloat(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(LONGITUDE) && this.inItem){
			this.currentPosition.setLongitude(Float.parseFloat(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(NAME) && this.inItem){
			this.currentPosition.setName(buffer.toString());
			// Cleared so that whitespace between this tag and the next start is not collected.
			buffer = null;
		}
		if (localName.equalsIgnoreCase(INFO) && this.inItem){
			this.currentPosition.setInfo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentPosition);
			this.inItem = false;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text arriving while the buffer is null, for example after a field has just closed, is
		// discarded.
		String lecture = new String(ch, start, length); // extraction de la valeur
		if (buffer != null)
			buffer.append(lecture);
	}

	/**
	 * Null until startDocument has run.
	 */
	public ArrayList<AccessPosition> getData() {
		return this.resultArray;
	}

}
