// Host stand-in for the Robolectric runs only (not part of the app): Android's SAX parser fills
// localName for documents without namespaces, and every parser of the app matches on it. The
// JVM's default factory leaves localName empty unless namespace awareness is on, so this factory,
// named in META-INF/services on the test and start class path, hands out namespace-aware parsers.
package hostxml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class DeviceSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

	public DeviceSAXParserFactory() {
		delegate.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return delegate.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		delegate.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return delegate.getFeature(name);
	}
}
