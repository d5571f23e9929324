// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope over HTTP.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// A null soapAction is sent as the quoted text null here, while ksoap2 sends an empty
		// quoted action.
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
				envelope.parse(body);
			}
		} finally {
			connection.disconnect();
		}
	}
}
