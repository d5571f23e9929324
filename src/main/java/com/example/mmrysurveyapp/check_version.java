/*
 * Start-up screen that compares the app version with one row returned by the server and, when they
 * match and a location is available, opens the login screen. check_verson runs in onCreate and on
 * every tap of lin_start_app. It runs the blocking query on a single-thread executor, then posts
 * the outcome to the main thread through mainHandler, where finishCheck shows a dialog or moves
 * on. The checking flag is set before the work starts and cleared in finishCheck, so a second tap
 * cannot start a parallel request.
 */
package com.example.mmrysurveyapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapFault;

public class check_version extends AppCompatActivity {
	private static final String TAG = "VersionCheck";

	private LinearLayout lin_start_app;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean checking;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_version);

		lin_start_app =   findViewById(R.id.lin_start_app);

		lin_start_app.setOnClickListener(v -> check_verson());
		check_verson();

	}

	void check_verson() {
		// Returns early when a check is already running or the activity is closing, so repeated
		// taps never queue duplicate requests.
		if (checking || isFinishing() || isDestroyed()) {
			return;
		}
		if (!Utility.check_network_Available(this)) {
			Utility.msgdlg(this, "Survey App", "No network connection. Connect to Wi-Fi or mobile data and try again.").show();
			return;
		}

		checking = true;
		lin_start_app.setEnabled(false);
		executor.execute(() -> {
			try {
				String response = Connectivity.get_one_row_sql_checked("Select * from version_table");
				// The result is posted to the main thread because finishCheck touches views.
				mainHandler.post(() -> finishCheck(response, null));
			} catch (Exception ex) {
				Log.e(TAG, "Version request failed", ex);
				mainHandler.post(() -> finishCheck(null, ex));
			}
		});
	}

	private void finishCheck(String response, Exception error) {
		// The activity may have closed while the request ran; in that case the result is dropped.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		checking = false;
		lin_start_app.setEnabled(true);

		if (error != null) {
			Utility.msgdlg(this, "Survey App", connectionError(error)).show();
			return;
		}

		if (response == null || response.trim().isEmpty()) {
			Utility.msgdlg(this, "Survey App", "The server returned no version data. Please contact the administrator.").show();
			return;
		}

		// Expected format: "<version>__<message>"
		String[] values = response.trim().split("__", 2);
		// The split limit of 2 keeps any further "__" inside the message: "2.1__Update__now" gives
		// "2.1" and "Update__now". "2.1" alone gives one part and is rejected, while "2.1__" gives
		// an empty message that falls back to the default text.
		if (values.length != 2 || values[0].trim().isEmpty()) {
			Utility.msgdlg(this, "Survey App", "The server returned invalid version data. Please contact the administrator.").show();
			return;
		}

		if (!values[0].trim().equalsIgnoreCase(Utility.ver.trim())) {
			String message = values[1].trim();
			Utility.msgdlg(this, "Survey App", message.isEmpty() ? "Please update the app to the latest version." : message).show();
			return;
		}

		// When Utility.getLat returns 0, the user stays on this screen until location works.
		if (Utility.getLat(this) == 0) {
			Utility.msgdlg(this, "Survey App", "Version verified. Allow location access and enable GPS, then tap Start again.").show();
			return;
		}

		startActivity(new Intent(this, login_page.class));
		finish();
	}

	private String connectionError(Exception error) {
		if (error instanceof SoapFault) {
			return "The server could not complete the version check. Please contact the service administrator.\n\n"
					+ ((SoapFault) error).faultstring;
		}
		if (error instanceof SocketTimeoutException) {
			return "The server did not respond in time. Please try again.";
		}
		if (error instanceof UnknownHostException) {
			return "The server address could not be resolved. Check your network or DNS settings.";
		}
		if (error instanceof ConnectException) {
			return "Could not connect to the server. Please try again later.";
		}
		return "Could not read the server response. Please try again or contact the administrator. Error: "
				+ error.getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		// Drops any posted results and interrupts a running request, so nothing touches the
		// destroyed activity.
		mainHandler.removeCallbacksAndMessages(null);
		executor.shutdownNow();
		super.onDestroy();
	}
}
