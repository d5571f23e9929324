// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request, reads the answer or its Fault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Never read in this stub, while ksoap2 uses dotNet to change how the request is written.
	 */
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object bodyIn;

	/**
	 * The version is ignored here, unlike ksoap2, which keeps it; this stub always writes SOAP
	 * 1.1.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(bodyOut.namespace).append("\">");
		for (Map.Entry<String, Object> p : bodyOut.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		skipTo(parser, "Body");
		parser.nextTag();
		if (parser.getName().equals("Fault")) {
			skipTo(parser, "faultstring");
			bodyIn = new SoapFault(parser.nextText());
		} else {
			bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? new SoapPrimitive(parser.nextText()) : null;
		}
	}

	private static void skipTo(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
		while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals(name))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No " + name + " in the SOAP response");
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
