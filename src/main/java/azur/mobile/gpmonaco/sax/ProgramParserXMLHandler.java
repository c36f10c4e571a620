/*
 * Turns an XML program into a list of Event objects as a SAX parser streams through it. Each event
 * element starts a new Event, and the text of its child elements is copied into that Event. The
 * Event is appended when the event element closes. The list is rebuilt at each startDocument, so
 * one instance can be reused across parses.
 */
package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.program.Event;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProgramParserXMLHandler extends DefaultHandler {
	
	private final String ITEM;
	private final String HOUR;
	private final String DETAIL;
	private final String TIMESTAMP;
	private final String TYPE;
	private final String DURATION;

	
	private ArrayList<Event> resultArray; // La liste des événements
	/**
	 * Collects the text of the element most recently opened. It is null after a field has been
	 * stored, so stray text is ignored until the next element opens.
	 */
	private StringBuffer buffer; 
	private Event currentEvent; 
	/**
	 * True between an event's start and end tags; child fields outside an event are ignored.
	 */
	private boolean inItem; 

	


	public ProgramParserXMLHandler() {
		ITEM = "event";
		HOUR = "hour";
		DETAIL = "detail";
		TIMESTAMP = "timestamp";
		TYPE = "type";
		DURATION = "duration";
		
	}
	

	public void processingInstruction(String target, String data)
			throws SAXException {
		super.processingInstruction(target, data);
	}


	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<Event>();
	}


	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// A fresh buffer for each element keeps text from earlier siblings out of the current
		// value.
		this.buffer = new StringBuffer(); 
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.currentEvent = new Event();
			this.inItem = true;
		}
		if (localName.equalsIgnoreCase(HOUR)){
		}
		if (localName.equalsIgnoreCase(DETAIL)){

		}		
		if(localName.equalsIgnoreCase(TYPE)){
		}	
		if(localName.equalsIgnoreCase(TIMESTAMP)){

		}	
		if(localName.equalsIgnoreCase(DURATION)){
			
		}		
	}


	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.equalsIgnoreCase(HOUR) && this.inItem){
			this.currentEvent.setHour(buffer.toString());
			buffer = null;
		}		
		if (localName.equalsIgnoreCase(DETAIL) && this.inItem){
			this.currentEvent.setDetail(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(TIMESTAMP) && this.inItem){
			this.currentEvent.setTimestamp(buffer.toString());
			buffer = null;
		}		
		if (localName.equalsIgnoreCase(DURATION) && this.inItem){
			this.currentEvent.setDuration(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(TYPE) && this.inItem){
			this.currentEvent.setType(buffer.toString());
			buffer = null;
		}
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentEvent);
			this.inItem = false;
		}


	}


	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one text node in several chunks, so text is appended rather than
		// assigned.
		String lecture = new String(ch, start, length); 
		if(buffer != null) buffer.append(lecture);
	}
	

	public ArrayList<Event> getData() {
		return this.resultArray;
	}

}
