/*
 * Implements android.util.Xml.parse under Robolectric with a JDK SAX reader built afresh on each
 * call. The caller's ContentHandler receives every event straight from the reader, and namespace
 * awareness gives it URIs and local names.
 */
package host;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host part: a phone's Xml.parse runs the native expat parser, which Robolectric lacks; here the
 * JDK's namespace-aware SAX parser does the same work.
 */
@Implements(Xml.class)
public class JdkXmlShadow {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			InputSource source = new InputSource(in);
			// Encoding names swap underscores for hyphens: UTF_8 becomes UTF-8, and ISO_8859_1
			// becomes ISO-8859-1.
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			// Wrapped so the method keeps the IOException and SAXException signature of Xml.parse.
			throw new SAXException(e);
		}
	}
}
