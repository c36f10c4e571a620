package azur.mobile.gpmonaco;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXException;

/**
 * The SAX parser factory of the Robolectric host (set in the pom). A device's default parser
 * processes namespaces, so handlers get each element's local name; the JVM's parser does that only
 * when namespace aware, so this one starts namespace aware, as on a device.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
