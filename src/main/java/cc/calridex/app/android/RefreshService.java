/*
 * Runs as a background worker that polls every stored controller, marks each one online or
 * offline, raises a notification for controllers reporting an alarm, then saves state and
 * broadcasts a refresh action. onHandleIntent walks the controller list by index and calls
 * refreshDevice for each entry. refreshDevice turns a Monitor.getStatus result or exception into a
 * status string, where the literal "true" means success. Controller state is shared through the
 * TApplication singleton, which is restored first when it holds no controllers. Notification work
 * is posted to the main thread.
 */
package cc.calridex.app.android;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import cc.calridex.app.android.api.Monitor;
import cc.calridex.app.android.model.TController;

public class RefreshService extends IntentService {

	public static final String TAG = "RefreshService";

	public RefreshService() {
		super(TAG);
	}

	/**
	 * Returns "true" when the state fetched from Monitor was accepted by
	 * TApplication.updateController; any other value is a message. A null result gets exactly one
	 * more identical call before it counts as invalid data. Exceptions never escape: a message
	 * equal to "auth_required", compared ignoring case, is passed back as "auth_required", and
	 * every other failure becomes a generic retrieval error.
	 */
	public String refreshDevice(final String controllerHost,
								String controllerPort, String username,
								String password, String controllerName) {

		String status;
		try {
			TController controller = Monitor.getStatus(controllerHost,
					controllerPort, username, password, controllerName, false);
			if (controller == null) {
				controller = Monitor.getStatus(controllerHost,
						controllerPort, username, password, controllerName, false);
			}
			if (controller != null) {
				Log.d(TAG, "Updating controller [" + controllerHost + ":"
						+ controllerPort + "]");
				if (TApplication.instance().updateController(controller)) {
					status = "true";
				} else {
					status = "Could not update device state. Device model mismatch.";
				}
			} else {
				status = "Inavlid device update data.";
			}
		} catch (Exception e) {
			if (e.getMessage() != null
					&& e.getMessage().equalsIgnoreCase("auth_required")) {
				status = "auth_required";
			} else {
				status = "Could not retrieve controller information.";
			}
		}
		return status;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent");

		// With no controllers in memory, state is restored first. A failed restore is only logged,
		// and the loop below then runs over whatever list is present.
		if (TApplication.instance().getTControllers().length == 0) {
			try {
				TApplication.instance().restoreState();
			} catch (Exception ex) {
				Log.d(TAG, "Restoring state impossible.");
			}
		}

		// The count is read once, before any controller is refreshed.
		for (int i = 0, size = TApplication.instance().getTControllers().length; i < size; i++) {
			TController controller = TApplication.instance()
					.getTController(i);
			final String refreshHost = controller.getDeviceIp().trim();
			String refreshPort = controller.getDevicePort().trim();
			final String username = controller.getUsername();
			final String password = controller.getPassword();
			final String controllerName = controller.getDeviceName();
			Log.d(TAG, "Next controller is [" + refreshHost + ":"
					+ refreshPort + "]");
			String status = refreshDevice(refreshHost, refreshPort, username,
					password, controllerName);

			if ("true".equals(status)) {
				final int index = i;
				final TController fController = TApplication.instance().getTController(i);
				fController.setOnline(true);
				// onHandleIntent runs on a worker thread, so the notification or Toast is posted
				// to the main looper. The alarm flag and ignoreAlarm are read when the runnable
				// runs, not when it is posted.
				final Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fController.isHasAlarm() && !TApplication.ignoreAlarm) {
							Log.d(TAG, "HAS ALARM - " + fController.getDeviceHost());
							String notificationTitle = "Alarm on "
									+ fController.getDeviceHost().trim();
							Intent intent = new Intent(RefreshService.this, SensorsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// The extra is a position in the controller list, so it only points at
							// the right controller while that order is unchanged. The position is
							// also the request code, so each controller keeps its own PendingIntent.
							intent.putExtra("selectedController", Integer.toString(index));
							PendingIntent contentIntent = PendingIntent.getActivity(RefreshService.this, index, intent, PendingIntent.FLAG_IMMUTABLE);

							Notification notification;
							// Without the POST_NOTIFICATIONS grant no notification is built; the
							// user only sees a short Toast.
							if (ActivityCompat.checkSelfPermission(RefreshService.this, Manifest.permission.POST_NOTIFICATIONS) ==
									PackageManager.PERMISSION_GRANTED) {

								NotificationManager notificationManager = (NotificationManager)
										getSystemService(NOTIFICATION_SERVICE);
								// On Android O and later a notification needs a channel, so
								// channel "1000" is created with high importance and vibration the
								// first time it is missing. Older versions instead get the
								// priority set on the builder.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
									if (notificationManager.
											getNotificationChannel("1000") == null) {
										int importance = NotificationManager.IMPORTANCE_HIGH;
										NotificationChannel notificationChannel = new NotificationChannel("1000",
												"Calridex", importance);
										notificationChannel.enableVibration(true);
										notificationChannel.setVibrationPattern
												(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
										notificationManager.createNotificationChannel(notificationChannel);

									}
									NotificationCompat.Builder builder
											= new NotificationCompat.Builder(RefreshService.this,
											"1000");
									builder.setContentTitle(notificationTitle)
											.setSmallIcon(R.drawable.ic_launcher)
											.setContentText("Click to view controller")
											.setDefaults(Notification.DEFAULT_ALL)
											.setAutoCancel(true)
											.setContentIntent(contentIntent)
											.setTicker("TCW Alarm")
											.
													setVibrate(new long[]{100, 200, 300, 400,
															500, 400, 300, 200, 400});
									notification = builder.build();
								} else {
									NotificationCompat.Builder builder
											= new NotificationCompat.Builder(RefreshService.this,
											"1000");
									builder.setContentTitle(notificationTitle)
											.setSmallIcon(R.drawable.ic_launcher)
											.setContentText("Click to view controller")
											.setDefaults(Notification.DEFAULT_ALL)
											.setAutoCancel(true)
											.setTicker("TCW Alarm")
											.setContentIntent(contentIntent)
											.setVibrate(new long[]{100, 200, 300, 400,
													500, 400, 300, 200, 400})
											.setPriority(Notification.PRIORITY_HIGH);
									notification = builder.build();
								}
								// Math.random times 100000, cast to int, gives an id from 0 to
								// 99999, so a new alarm usually adds a notification rather than
								// replacing an earlier one.
								int notId = (int) (Math.random() * 100000);
								notificationManager.notify(notId, notification);
							} else {
								Toast.makeText(RefreshService.this, "Unable to show notification, " +
										"permission denied.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			} else {
				// Any status other than "true", including "auth_required", only marks the
				// controller offline here.
				TApplication.instance().getTController(i).setOnline(false);
			}
		}

		try {
			// State is saved after every controller has been processed, even when some refreshes
			// failed. A save error is only logged and does not stop the broadcast.
			TApplication.instance().saveState();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d(TAG, "Could not save controller state.");
		}
		// setPackage limits the refresh broadcast to receivers inside this app.
		Intent refreshIntent = new Intent("cc.calridex.app.android.action.refresh");
		refreshIntent.setPackage(this.getPackageName());
		sendBroadcast(refreshIntent);
	}
}
