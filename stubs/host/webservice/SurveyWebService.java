// Stand-in for the survey web service (webservice.asmx): SOAP 1.1 on localhost, each qry run on a fresh
// SQLite database made from survey.sql. No SMS gateway: send_sms keeps the text in sms_log.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class SurveyWebService {
	public static final String PATH = "/survey_app_webservice/webservice.asmx";
	private final Connection db;
	private final HttpServer server;

	public SurveyWebService(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (Statement st = db.createStatement()) {
			st.executeUpdate(Files.readString(Path.of("stubs/host/webservice/survey.sql")));
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + PATH;
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// the app's envelope holds no white space: Envelope > Body > request > its one property
			Node request = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getFirstChild().getFirstChild();
			String method = request.getLocalName();
			String result = answer(method, request.getFirstChild().getTextContent());
			body = "<" + method + "Response xmlns=\"http://developer.example/\">"
					+ (result == null ? "" : "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
					+ "</" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String method, String arg) throws SQLException {
		switch (method) {
			case "get_one_row_sql":
				return rows(arg, 1);
			case "get_all_records_sql":
				return rows(arg, Integer.MAX_VALUE);
			case "get_one_record_sql":
				try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(arg)) {
					return rs.next() ? rs.getString(1) : "";
				} catch (SQLException e) {
					return null;
				}
			case "save_record_sql":
				try (Statement st = db.createStatement()) {
					return String.valueOf(st.executeUpdate(arg));
				}
			case "send_sms":
				try (PreparedStatement st = db.prepareStatement("insert into sms_log(str) values(?)")) {
					st.setString(1, arg);
					st.executeUpdate();
					ResultSet keys = st.getGeneratedKeys();
					keys.next();
					return keys.getString(1);
				}
			default:
				throw new SQLException("Unknown method " + method);
		}
	}

	private String rows(String qry, int limit) throws SQLException {
		StringBuilder out = new StringBuilder();
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(qry)) {
			int columns = rs.getMetaData().getColumnCount();
			for (int row = 0; row < limit && rs.next(); row++) {
				out.append(row == 0 ? "" : "\n");
				for (int c = 1; c <= columns; c++) {
					out.append(c == 1 ? "" : "__").append(rs.getString(c));
				}
			}
		}
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
