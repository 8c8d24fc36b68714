/*
 * Stands in for the Android platform's SAX parser factory, which the JVM under Robolectric does
 * not have. On Android, SAXParserFactory.newInstance() gives a parser that processes namespaces
 * unless told otherwise, so the app's SAX handlers receive each element's localName. The JDK's
 * default factory does not, and hands them an empty localName. This factory keeps the Android
 * default (namespace processing on until a caller sets it) and lets the JDK's own parser do the
 * parsing. It is named in src/main/resources/META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
package platform;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PlatformSAXParserFactory extends SAXParserFactory {

    private final SAXParserFactory jdkFactory = SAXParserFactory.newDefaultInstance();

    public PlatformSAXParserFactory() {
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        jdkFactory.setNamespaceAware(isNamespaceAware());
        jdkFactory.setValidating(isValidating());
        return jdkFactory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdkFactory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdkFactory.getFeature(name);
    }
}
