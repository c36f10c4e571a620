/*
 * Loads the event schedule from five raw XML resources into five separate lists, one list per
 * parse, using the program SAX handler. getProgram is the only code here that fills the lists; the
 * rest are plain getters and setters over them.
 */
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

public class Program {
	
	/**
	 * Parsed first, so it is set whenever any of the day lists below is set.
	 */
	private ArrayList<Event> eventArrayFE; 
	private ArrayList<Event> eventArrayFirstDay; 
	private ArrayList<Event> eventArraySecondDay; 
	private ArrayList<Event> eventArrayThirdDay; 
	private ArrayList<Event> eventArrayFourthDay;

	
	
	public ArrayList<Event> getEventArraySecondDay() {
		return eventArraySecondDay;
	}



	public void setEventArraySecondDay(ArrayList<Event> eventArraySecondDay) {
		this.eventArraySecondDay = eventArraySecondDay;
	}



	public ArrayList<Event> getEventArrayThirdDay() {
		return eventArrayThirdDay;
	}



	public void setEventArrayThirdDay(ArrayList<Event> eventArrayThirdDay) {
		this.eventArrayThirdDay = eventArrayThirdDay;
	}



	public ArrayList<Event> getEventArrayFourthDay() {
		return eventArrayFourthDay;
	}



	public void setEventArrayFourthDay(ArrayList<Event> eventArrayFourthDay) {
		this.eventArrayFourthDay = eventArrayFourthDay;
	}



	public ArrayList<Event> getEventArrayFirstDay() {
		return eventArrayFirstDay;
	}



	public void setEventArrayFirstDay(ArrayList<Event> eventArrayFirstDay) {
		this.eventArrayFirstDay = eventArrayFirstDay;
	}



	public ArrayList<Event> getEventArrayFE() {
		return eventArrayFE;
	}



	public void setEventArrayFE(ArrayList<Event> eventArrayFE) {
		this.eventArrayFE = eventArrayFE;
	}



	/**
	 * Parses the five resources in a fixed order, using one parser and one handler. Returns null
	 * unless the four F1 day lists were all set.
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
		// One handler serves all five parses. Its startDocument swaps in a fresh list each time,
		// so every getData call returns a distinct list and earlier days are not overwritten.
		ProgramParserXMLHandler handler = new ProgramParserXMLHandler(); 
		try {
			
			// Each parse must finish before its getData call. If one throws, the catch skips every
			// later step and leaves those lists null, so the check below discards the whole
			// program.
			parseur.parse(context.getResources().openRawResource( R.raw.feprogram13 ), handler);
			program.setEventArrayFE(handler.getData());
						
			parseur.parse(context.getResources().openRawResource( R.raw.program25 ), handler);
			program.setEventArrayFirstDay(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program26 ), handler);
			program.setEventArraySecondDay(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program27 ), handler);
			program.setEventArrayThirdDay(handler.getData());
			
			parseur.parse(context.getResources().openRawResource( R.raw.program28 ), handler);
			program.setEventArrayFourthDay(handler.getData());
			

			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Example: if program27 fails to read, the third and fourth day lists stay null and null
		// is returned, even though the FE list and the first two days were parsed.
		if (program.getEventArraySecondDay() == null || program.getEventArrayThirdDay() == null || program.getEventArrayFourthDay() == null || program.getEventArrayFirstDay() == null)
			program = null;
		
	
		return program;
	}

}
