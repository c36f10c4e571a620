package azur.mobile.gpmonaco.models.program;

import android.content.Context;

import azur.mobile.gpmonaco.R;
import azur.mobile.gpmonaco.sax.ProgramParserXMLHandler;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Holds five event lists. getProgram parses each one from its own raw XML resource.
 */
public class Program {
	
	private ArrayList<Event> eventArray09; 
	private ArrayList<Event> eventArray21; 
	private ArrayList<Event> eventArray22; 
	private ArrayList<Event> eventArray23; 
	private ArrayList<Event> eventArray24;

	
	
	public ArrayList<Event> getEventArray22() {
		return eventArray22;
	}



	public void setEventArray22(ArrayList<Event> eventArray22) {
		this.eventArray22 = eventArray22;
	}



	public ArrayList<Event> getEventArray23() {
		return eventArray23;
	}



	public void setEventArray23(ArrayList<Event> eventArray23) {
		this.eventArray23 = eventArray23;
	}



	public ArrayList<Event> getEventArray24() {
		return eventArray24;
	}



	public void setEventArray24(ArrayList<Event> eventArray24) {
		this.eventArray24 = eventArray24;
	}



	public ArrayList<Event> getEventArray21() {
		return eventArray21;
	}



	public void setEventArray21(ArrayList<Event> eventArray21) {
		this.eventArray21 = eventArray21;
	}



	public ArrayList<Event> getEventArray09() {
		return eventArray09;
	}



	public void setEventArray09(ArrayList<Event> eventArray09) {
		this.eventArray09 = eventArray09;
	}



	/**
	 * Parses the five resources in a fixed order, using one parser and one handler. Returns null
	 * unless lists 21 to 24 were all set.
	 */
	public static Program getProgram(Context context){
		
		SAXParserFactory fabrique = SAXParserFactory.newInstance(); 
		SAXParser parseur = null; 
		Program program = new Program();
		
		try {
			parseur = fabrique.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} 
		// One handler serves all five parses. Its startDocument makes a fresh list each time, so
		// each getData call returns only the document just parsed.
		ProgramParserXMLHandler handler = new ProgramParserXMLHandler(); 
		try {
			
			parseur.parse(context.getResources().openRawResource( R.raw.feprogram13 ), handler);
			// getData has to be read right after each parse, before the next parse replaces the
			// handler's list.
			program.setEventArray09(handler.getData());
						
			parseur.parse(context.getResources().openRawResource( R.raw.program25 ), handler);
			program.setEventArray21(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program26 ), handler);
			program.setEventArray22(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program27 ), handler);
			program.setEventArray23(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program28 ), handler);
			program.setEventArray24(handler.getData());
			

			
		} catch (SAXException e) {
			// An exception stops the remaining parses, so their lists stay null and the check
			// below turns the result into null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (program.getEventArray22() == null || program.getEventArray23() == null || program.getEventArray24() == null || program.getEventArray21() == null)
			program = null;
		
	
		return program;
	}

}
