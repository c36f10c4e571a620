package azur.mobile.gpmonaco.sax;

import azur.mobile.gpmonaco.models.series.Nationality;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one Nationality per "nationality" element. Tag names are matched case-insensitively.
 */
public class Series_NationalitiesParserXMLHandler extends DefaultHandler {
	
	private final String ITEM;
	private final String ID_NATIONALITY;
	private final String PHOTO_FLAG;

	private ArrayList<Nationality> resultArray;
	private StringBuffer buffer; 
	private Nationality currentNationality; 
	private boolean inItem; 

	public Series_NationalitiesParserXMLHandler() {
		ITEM = "nationality";
		ID_NATIONALITY = "id_nationality";
		PHOTO_FLAG = "photo_flag";
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.resultArray = new ArrayList<Nationality>(); // le document commence : on instancie la liste
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		this.buffer = new StringBuffer(); // On met en buffer la valeur balisée quand elle arrive
		
		if (localName.equalsIgnoreCase(ITEM)){
			this.currentNationality = new Nationality();
			this.inItem = true;
		}
	}

	/**
	 * Fields are set only inside a nationality element. The id uses parseInt, so an empty or
	 * non-numeric id throws NumberFormatException and ends the parse.
	 */
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
		if (localName.equalsIgnoreCase(ID_NATIONALITY) && this.inItem){
			this.currentNationality.setId_nationality(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase(PHOTO_FLAG) && this.inItem){
			this.currentNationality.setPhoto_flag(buffer.toString());
			buffer = null;
		}
		if (localName.equalsIgnoreCase(ITEM)){
			this.resultArray.add(currentNationality);
			this.inItem = false;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String lecture = new String(ch, start, length); // extraction de la valeur
		if(buffer != null) 
			buffer.append(lecture); 
	}
	
	public ArrayList<Nationality> getData() {
		return this.resultArray;
	}

}
