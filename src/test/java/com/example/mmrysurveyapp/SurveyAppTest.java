/*
 * Robolectric tests that run the app's Connectivity calls and start-up check against a local SOAP
 * service over an in-memory SQLite database. @Before starts a new service on a free port and
 * points Connectivity.URL at it, so tables one test edits or drops never reach the next; @After
 * stops it. Start-up cases go through StartDevice.start, which reports the dialog text shown or
 * the activity opened.
 */
package com.example.mmrysurveyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.StartDevice;
import webservice.SurveyWebService;

@RunWith(RobolectricTestRunner.class)
public class SurveyAppTest {
	private SurveyWebService service;

	@Before
	public void startService() throws Exception {
		service = new SurveyWebService(0);
		Connectivity.URL = service.url();
	}

	@After
	public void stopService() throws Exception {
		service.stop();
	}

	private static String start() throws InterruptedException {
		return StartDevice.start(true, true);
	}

	@Test
	public void readsAndSavesRecords() {
		// Rows are expected joined by newlines and, in the next check, the columns of one row
		// joined by two underscores.
		assertEquals("ana\nben\ncho", Connectivity.get_records_sql("select user_name from user_table"));
		assertEquals("1.0__Please update Survey App to version 2.0.", Connectivity.get_one_row_sql("Select * from version_table"));
		assertEquals("1", Connectivity.save_record_sql("update user_table set user_name='dee' where user_id=2"));
		assertEquals("dee", Connectivity.find_one_record_sql("select user_name from user_table where user_id=2"));
		// send_sms is expected to return the new sms_log id, which is then used to read the stored
		// text back.
		String id = Connectivity.send_sms("Saved");
		assertEquals("Saved", Connectivity.find_one_record_sql("select str from sms_log where id=" + id));
		assertTrue(Connectivity.get_records_sql("select * from no_table").contains("no such table: no_table"));
	}

	@Test
	public void checkDbConnectivityTellsDbAndNetworkErrorsApart() throws Exception {
		// 1 stands for service and database working, 2 for a database error once user_table is
		// dropped, 0 for a stopped service.
		assertEquals(1, Connectivity.check_db_connectivity());
		Connectivity.save_record_sql("drop table user_table");
		assertEquals(2, Connectivity.check_db_connectivity());
		service.stop();
		assertEquals(0, Connectivity.check_db_connectivity());
		assertTrue(Connectivity.find_one_record_sql("select 1").startsWith("java.net.ConnectException"));
		// A running service is put back so that @After has one to stop.
		service = new SurveyWebService(0);
	}

	@Test
	public void randomValueGivesOneTwoAndThree() {
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 200; i++) {
			seen.add(Connectivity.get_random_value());
		}
		assertEquals(Set.of(1, 2, 3), seen);
	}

	@Test
	public void sameVersionOpensLoginPage() throws Exception {
		assertEquals("Opened .login_page", start());
	}

	@Test
	public void versionDataIsChecked() throws Exception {
		// Each step edits the database the previous one left: a newer version shows the stored
		// message, an empty message gives a default text, and a table without a message column is
		// reported as invalid data.
		Connectivity.save_record_sql("update version_table set version='2.0'");
		assertEquals("Dialog: Please update Survey App to version 2.0.", start());
		Connectivity.save_record_sql("update version_table set message=''");
		assertEquals("Dialog: Please update the app to the latest version.", start());
		Connectivity.save_record_sql("drop table version_table; create table version_table(version); insert into version_table values('1.0')");
		assertEquals("Dialog: The server returned invalid version data. Please contact the administrator.", start());
	}

	@Test
	public void deviceStateIsCheckedBeforeLogin() throws Exception {
		assertEquals("Dialog: Version verified. Allow location access and enable GPS, then tap Start again.", StartDevice.start(true, false));
		assertEquals("Dialog: No network connection. Connect to Wi-Fi or mobile data and try again.", StartDevice.start(false, true));
	}

	@Test
	public void serverErrorsAreTold() throws Exception {
		Connectivity.save_record_sql("drop table version_table");
		assertTrue(start().endsWith("no such table: version_table)"));
		service.stop();
		assertEquals("Dialog: Could not connect to the server. Please try again later.", start());
		// Names under .invalid never resolve, which gives the unresolved-address dialog.
		Connectivity.URL = "http://unknown-host.invalid/survey_app_webservice/webservice.asmx";
		assertEquals("Dialog: The server address could not be resolved. Check your network or DNS settings.", start());
		service = new SurveyWebService(0);
	}
}
