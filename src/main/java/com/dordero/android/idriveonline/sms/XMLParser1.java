/*
 * Reads SMS backup XML into a list of SMSInfo. In this XML, SMSThread elements carry a threadId
 * and contain SMS elements whose attributes describe one message. The static parseXML builds a DOM
 * and walks each thread's child SMS nodes. The instance method parse instead streams the file
 * through SAX with this object as handler, so startElement remembers the current thread's ID and
 * stamps it on each following SMS. Both paths resolve external entities to empty input and return
 * whatever was collected when an error stops them; only the SAX path reads displayname and sdate.
 */
package com.dordero.android.idriveonline.sms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser1 extends DefaultHandler {

	/**
	 * Accumulates across calls: parsing twice with the same instance returns both files' messages
	 * in one list.
	 */
	List<SMSInfo> smsList = new ArrayList<SMSInfo>();
	SAXParser parser;
	/**
	 * Set on each SMSThread start tag and kept after that thread ends, so an SMS outside any
	 * thread gets the last thread's ID, or null before the first.
	 */
	private String threadId;
	String msgCount;

	public static List<SMSInfo> parseXML(final File file)
			throws FileNotFoundException {

		// The stream is opened before the try, so a missing file throws FileNotFoundException to
		// the caller instead of yielding an empty list; once opened, finally closes it.
		final FileInputStream fis = new FileInputStream(file);
		InputSource is = new InputSource(fis);
		List<SMSInfo> smsInList = new ArrayList<SMSInfo>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// External entities are never loaded.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			Document dom = builder.parse(is);
			final NodeList nodelist = dom.getElementsByTagName("SMSThread");

			for (int i = 0; i < nodelist.getLength(); i++) {
				String threadId = "";

				final Node smsThreadNode = nodelist.item(i);
				final NamedNodeMap attrs_smsThread = smsThreadNode
						.getAttributes();
				// getNamedItem returns null for an absent attribute, so the following getNodeValue
				// throws and the outer catch ends parsing with the messages gathered so far; this
				// holds for every attribute read below.
				Node attr_threadId = attrs_smsThread.getNamedItem("threadId");
				Node attr_msgCount = attrs_smsThread.getNamedItem("msgCount");

				threadId = attr_threadId.getNodeValue();
				String msgCount = attr_msgCount.getNodeValue();

				NodeList childMessageNodes = smsThreadNode.getChildNodes();
				// Child nodes include text and whitespace nodes, hence the name check; SMS
				// elements nested deeper than direct children are not reached.
				for (int j = 0; j < childMessageNodes.getLength(); j++) {
					Node smsNode = childMessageNodes.item(j);
					if (smsNode.getNodeName().equalsIgnoreCase("SMS")) {
						SMSInfo smsInfo = new SMSInfo();

						final NamedNodeMap attrs = smsNode.getAttributes();
						Node nameNode = attrs.getNamedItem("eventid");
						smsInfo.setEventID(nameNode.getNodeValue());
						smsInfo.setThreadId(threadId);
						nameNode = attrs.getNamedItem("address");
						// An empty address, or the literal text "null" in any case, is stored as
						// "Unknown".
						if (nameNode.getNodeValue() != null
								&& !"".equals(nameNode.getNodeValue())
								&& !"null".equalsIgnoreCase(nameNode
										.getNodeValue())) {
							smsInfo.setAddress(nameNode.getNodeValue());
						} else {
							smsInfo.setAddress("Unknown");
						}
						nameNode = attrs.getNamedItem("body");
						smsInfo.setBody(nameNode.getNodeValue());
						nameNode = attrs.getNamedItem("type");
						smsInfo.setType(nameNode.getNodeValue());
						nameNode = attrs.getNamedItem("status");
						smsInfo.setStatus(nameNode.getNodeValue());
						nameNode = attrs.getNamedItem("read");
						smsInfo.setRead(nameNode.getNodeValue());
						nameNode = attrs.getNamedItem("date");
						smsInfo.setDate(nameNode.getNodeValue());
						smsInList.add(smsInfo);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return smsInList;
	}

	public List<SMSInfo> parse(final File f) {
		final SAXParserFactory sax_factory = SAXParserFactory.newInstance();
		final SAXParser saxParser;
		try {
			saxParser = sax_factory.newSAXParser();
			// Passing this as handler sends every start tag to startElement and entity lookups to
			// resolveEntity; on any parser error the exception is printed and the partial list is
			// returned.
			saxParser.parse(f, this);
		} catch (final ParserConfigurationException e) {
			e.printStackTrace();
		} catch (final SAXException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return this.smsList;
	}

	@Override
	public InputSource resolveEntity(final String publicId, final String systemId) {
		// External entities are never loaded.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {

	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {

		if (qName.equalsIgnoreCase("SMSThread")) {
			this.threadId = attributes.getValue("threadId");
			this.msgCount = attributes.getValue("msgCount");
		}

		if (qName.equalsIgnoreCase("SMS")) {

			final SMSInfo smsInfo = new SMSInfo();
			smsInfo.setThreadId(this.threadId);
			// Attributes are matched by name ignoring case and unrecognised ones are skipped, so
			// an SMS missing a field never has that property set.
			for (int i = 0; i < attributes.getLength(); i++) {
				final String name = attributes.getQName(i);
				final String value = attributes.getValue(i);

				if (name.equalsIgnoreCase("eventid")) {
					smsInfo.setEventID(value);
				} else if (name.equalsIgnoreCase("address")) {
					// Unlike parseXML, only an empty address becomes "Unknown"; the text "null" is
					// kept as is.
					if (value != null && !value.equalsIgnoreCase("")) {
						smsInfo.setAddress(value);
					} else {
						smsInfo.setAddress("Unknown");
					}
				} else if (name.equalsIgnoreCase("body")) {
					smsInfo.setBody(value);
				} else if (name.equalsIgnoreCase("type")) {
					smsInfo.setType(value);
				} else if (name.equalsIgnoreCase("status")) {
					smsInfo.setStatus(value);
				} else if (name.equalsIgnoreCase("read")) {
					smsInfo.setRead(value);
				} else if (name.equalsIgnoreCase("date")) {
					smsInfo.setDate(value);
				} else if (name.equalsIgnoreCase("displayname")) {
					if (value != null && !value.equalsIgnoreCase("")) {
						smsInfo.setDisplayName(value);
					} else {
						smsInfo.setDisplayName("Unknown");
					}
				} else if (name.equalsIgnoreCase("sdate")) {
					smsInfo.setsDate(value);
				}
			}
			this.smsList.add(smsInfo);
		}

	}
}
