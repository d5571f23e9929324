// Stand-in for the device, and the start command (see README): opens check_version against the web service
// stand-in as the launcher would and prints what the user sees.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.example.mmrysurveyapp.Connectivity;
import com.example.mmrysurveyapp.check_version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.SurveyWebService;

@RunWith(RobolectricTestRunner.class)
public class StartDevice {

	public static String start(boolean network, boolean location) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		if (!network) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		if (location) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(16.8);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		}
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ActivityController<check_version> controller = Robolectric.buildActivity(check_version.class).setup();
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != before) {
				return "Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
			}
			if (controller.get().isFinishing()) {
				return "Opened " + shadowOf(controller.get()).getNextStartedActivity().getComponent().getShortClassName();
			}
			Thread.sleep(20);
		}
		return "Nothing shown";
	}

	@Test
	public void run() throws Exception {
		SurveyWebService service = new SurveyWebService(0);
		try {
			Connectivity.URL = service.url();
			String sql = System.getProperty("sql", "");
			if (!sql.isEmpty()) {
				System.out.println("Stand-in ran: " + sql + " -> " + Connectivity.save_record_sql(sql));
			}
			System.out.println(start(!"off".equals(System.getProperty("network")), !"off".equals(System.getProperty("location"))));
		} finally {
			service.stop();
		}
	}
}
