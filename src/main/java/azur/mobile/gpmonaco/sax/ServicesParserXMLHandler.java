/*
 * Converts an XML list of position elements into ServicePosition objects. Latitude and longitude
 * are parsed as floats, the other children are kept as text, and each position is added to the
 * list when its element closes. The list is recreated on startDocument, so getData reflects only
 * the most recent parse.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.services.ServicePosition;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServicesParserXMLHandler extends DefaultHandler {
	
	private final String ITEM;
	private final String LATITUDE;
	private final String LONGITUDE;
	private final String URL;
	private final String INFO;
	private final String TEL;

	private ArrayList<ServicePosition> resultArray; // La liste des positions
	private StringBuffer buffer; 
	private ServicePosition currentPosition; 
	/**
	 * True only inside a position element; fields met elsewhere are not stored.
	 */
	private boolean inItem; 



	public ServicesParserXMLHandler() {
		ITEM = "position";
		LATITUDE= "latitude";
		LONGITUDE = "longitude";
		URL = "url";
		INFO = "info";
		TEL = "tel";
		
	}
	

	public void processingInstruction(String target, String data)
			throws SAXException {
		super.processingInstruction(target, data);
	}


	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<ServicePosition>(); 
	}


	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.currentPosition = new ServicePosition();
			this.inItem = true;
		}
	}


	public void endElement(String uri, String localName, String name)
			throws SAXException {
	
		if (localName.equalsIgnoreCase(LATITUDE) && this.inItem){
			// Float.parseFloat trims surrounding whitespace, so " 1.5 " parses. Empty or
			// non-numeric text throws NumberFormatException, which escapes the parse.
			this.currentPosition.setLatitude(Float.parseFloat(buffer.toString()));
			buffer = null;
		}		
		if (localName.equalsIgnoreCase(LONGITUDE) && this.inItem){
			this.currentPosition.setLongitude(Float.parseFloat(buffer.toString()));
			buffer = null;
		}
		if(localName.equalsIgnoreCase(URL) && this.inItem){
			// The url tag is stored through setUrlPics.
			this.currentPosition.setUrlPics(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(INFO) && this.inItem){
			this.currentPosition.setInfo(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(TEL) && this.inItem){
			this.currentPosition.setTel(buffer.toString());
			buffer = null;
		}
		if(localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentPosition);
			this.inItem = false;
		}

	}


	/**
	 * Chunked text for one element is joined in the buffer. After a field is stored the buffer is
	 * null, and further text is dropped.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String lecture = new String(ch, start, length); // extraction de la valeur
		if(buffer != null) 
			buffer.append(lecture); 
	}
	

	public ArrayList<ServicePosition> getData() {
		return this.resultArray;
	}

}
