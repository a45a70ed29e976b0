package com.oblezo.stub.nativexml;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Stand-in for the device's native SAX parser (Expat) behind android.util.Xml.parse, which the
 * JVM lacks: the JDK's own SAX parser, namespace aware as Android's is.
 */
@Implements(Xml.class)
public class ShadowExpatXml {
	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		// newSAXParser can also throw ParserConfigurationException, unlike Android's Xml.parse,
		// which declares only IOException and SAXException.
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.parse(source);
	}
}
