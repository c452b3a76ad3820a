/*
 * Replaces the three android.util.Xml.parse overloads under Robolectric. Each overload sets up a
 * namespace-aware pull parser on its input and hands it to feed, which walks the parser's events
 * and calls the SAX ContentHandler in document order. Setup and parse errors surface as
 * SAXException; the String form goes through the Reader form.
 */
package com.mm.android;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Host part: Android parses SAX with its native Expat library, which Robolectric does not ship.
 * This shadow feeds android.util.Xml.parse's ContentHandler from Robolectric's working pull parser.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // The encoding constant's name with underscores turned to hyphens is its charset name,
            // e.g. UTF_8 gives "UTF-8".
            parser.setInput(in, encoding.name().replace('_', '-'));
        } catch (XmlPullParserException e) {
            throw new SAXException(e);
        }
        feed(parser, handler);
    }

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in);
        } catch (XmlPullParserException e) {
            throw new SAXException(e);
        }
        feed(parser, handler);
    }

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            parse(new StringReader(xml), handler);
        } catch (IOException e) {
            // A StringReader reads from memory, so an IOException is not expected and is raised as
            // an error rather than declared.
            throw new AssertionError(e);
        }
    }

    private static void feed(XmlPullParser parser, ContentHandler handler) throws IOException, SAXException {
        try {
            handler.startDocument();
            // Starts from the current event, START_DOCUMENT after setInput, so no event is
            // skipped; next() reports only tags, text and the document's end, so comments and
            // processing instructions never reach the handler.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    AttributesImpl attributes = new AttributesImpl();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // The local name also fills the qualified-name slot, and every attribute
                        // gets type "CDATA".
                        attributes.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                                parser.getAttributeName(i), "CDATA", parser.getAttributeValue(i));
                    }
                    // Elements likewise pass their local name as the qualified name.
                    handler.startElement(parser.getNamespace(), parser.getName(), parser.getName(), attributes);
                } else if (event == XmlPullParser.END_TAG) {
                    handler.endElement(parser.getNamespace(), parser.getName(), parser.getName());
                } else if (event == XmlPullParser.TEXT) {
                    char[] text = parser.getText().toCharArray();
                    // Each text event reaches the handler as one characters call covering the
                    // whole run.
                    handler.characters(text, 0, text.length);
                }
            }
            handler.endDocument();
        } catch (XmlPullParserException e) {
            throw new SAXException(e);
        }
    }
}
