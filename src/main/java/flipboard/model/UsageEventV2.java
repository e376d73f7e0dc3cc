/*
 * Models one usage-tracking event: an action and category, a product type, a Properties snapshot
 * of device, user and session facts taken when the event is built, and a free-form event_data map.
 * Callers fill event_data through set(), then hand the event off with submit(), which only
 * enqueues it on the shared uploader. submitNow() tries to send it at once as a high-priority
 * file, and submitNowInBackground() runs that same path on the upload executor.
 */
package flipboard.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$Uploader;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class UsageEventV2 extends JsonSerializable {

	// data access
	public Properties properties;
	/**
	 * Filled only through set(); both constructors create it empty.
	 */
	public FLObject event_data;

	public final UsageEventV2$EventAction event_action;
	public final UsageEventV2$EventCategory event_category;
	/**
	 * The two-argument constructor fixes this to android; only the three-argument one accepts
	 * notification.
	 */
	public final ProductType prod_type;

	public UsageEventV2(UsageEventV2$EventAction eventAction, UsageEventV2$EventCategory eventCategory) {
		this.event_action = eventAction;
		this.event_category = eventCategory;
		this.prod_type = ProductType.android;
		// Both constructors read FlipboardManager.instance and UsageManagerV2.instance here, so
		// both singletons must exist before any event is built.
		this.properties = new Properties(FlipboardManager.instance);
		this.event_data = new FLObject();
	}

	public UsageEventV2(UsageEventV2$EventAction eventAction, UsageEventV2$EventCategory eventCategory, ProductType product) {
		this.event_action = eventAction;
		this.event_category = eventCategory;
		this.prod_type = product;
		this.properties = new Properties(FlipboardManager.instance);
		this.event_data = new FLObject();
	}


	/*
	property stuff
      */

	public void set(String key, Object value) {
		// A null key is ignored without error.
		if (key != null) {
			if (this.event_data == null) {
				// Both shown constructors create event_data, so this is reached only if the field
				// was reassigned to null or the object was built another way.
				throw new RuntimeException("Attempting to set values on a usage event that was initialized without using the designated constructor (takes event_action and event_category)");
			}
			// A null value removes the key, so set(k, null) clears an earlier entry instead of
			// storing null.
			if (value == null) {
				this.event_data.remove(key);
			} else {
				this.event_data.set(key, value);
			}
		}
	}

	/**
	 * Returns this so calls can be chained, e.g. new UsageEventV2(a, c).set(k1, v1).set(k2,
	 * v2).submit().
	 */
	public UsageEventV2 set(UsageEventV2$CommonEventData key, Object value) {
		this.set(key.toString(), value);
		return this;
	}


	/*
    submit
      */

	public void submit() {
		UsageManagerV2.instance.uploader.enqueue(this);
	}

	public void submitNow() {
		UsageManagerV2$Uploader uploader = UsageManagerV2.instance.uploader;

		// On the main thread this throws in developer mode; otherwise it only logs and still goes
		// on to do the blocking file and network work.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (FlipboardManager.instance.developerMode) {
				throw new RuntimeException("Wrong thread. This method does network calls, so don't run it on the UI thread");
			} else {
				Log.main.error("Wrong thread. This method does network calls, so don't run it on the UI thread");
			}
		}

		// With uploadImmediately set, the file path is skipped and the event goes on the normal
		// queue.
		if (FlipboardManager.instance.uploadImmediately) {
			uploader.enqueue(this);
		} else {
			try {
				// write JSON file
				File file = new File(uploader.manager.usageDir, Format.format("highprio-%s-%s-%s.json", event_action, event_category, System.currentTimeMillis()));
				RandomAccessFile fileWriter = new RandomAccessFile(file, "rw");

				UsageManagerV2$Uploader.writeHeader(fileWriter);
				UsageManagerV2$Uploader.writeEscaped(fileWriter, toString().getBytes());
				UsageManagerV2$Uploader.writeFooter(fileWriter);
				fileWriter.close();

				// upload or enqueue file
				try {
					// On IOException the event is put back on the normal queue, so it is still
					// sent later; the finally block deletes the file whether or not the upload
					// succeeded.
					UsageManagerV2$Uploader.uploadFile(file);
				} catch (IOException xc) {
					uploader.enqueue(this);
					Log.main.error("Failed to upload high priority usage right away, putting it on the normal schedule", xc);
				} finally {
					file.delete();
				}
			} catch (Exception xc) {
				// Any other failure, including a failed file write, is only logged and the event
				// is not enqueued.
				Log.main.error(xc);
			}
		}
	}

	public void submitNowInBackground() {
		// Runs submitNow() off the main thread on uploadExecutor, so the main-thread check in
		// submitNow() is not triggered.
		new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... objects) {
				submitNow();
				return null;
			}
		}.executeOnExecutor(UsageManagerV2.instance.uploadExecutor);
	}


	public static class Properties {

		public String unique_id;
		public String session_id;
		public int uid;
		public long time;
		public int time_offset;
		public String app_version;
		public String os;
		public String os_version;
		public String device_model; // device manufacturer
		public String device_version; // handset model
		public String appmode;
		public String locale;
		public String lang;
		public String oem_preload;
		public String ab_tests;
		public String variant;
		public String user_content_guide;
		public String carrier;
		public String network;

		@SuppressWarnings("unused")
		public Properties() {

		}

		public Properties(FlipboardManager flipboardManager) {
			unique_id = flipboardManager.udid;
			session_id = UsageManagerV2.instance.launchKey;

			try {
				// parseInt also throws NumberFormatException on a null uid, so a missing or
				// non-numeric uid is recorded as 0.
				uid = Integer.parseInt(flipboardManager.user.uid);
			} catch (NumberFormatException xc) {
				xc.printStackTrace();
				Log.main.error(xc);
				uid = 0;
			}

			time = System.currentTimeMillis();
			time_offset = UsageManagerV2.instance.timezoneOffsetMinutes;
			app_version = FlipboardManager.instance.getAppVersion();
			os = "android";
			// Joins the release string and the API level with a slash, e.g. "<release>/<sdk>".
			os_version = Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
			device_model = Build.MANUFACTURER;
			device_version = Build.MODEL;
			appmode = flipboardManager.appMode;
			Locale l = Locale.getDefault();
			locale = l.toString();
			lang = l.getLanguage();

			oem_preload = flipboardManager.getOemPreload();

			ab_tests = Experiments.getExperiments();
			if (FlipboardManager.isChina) {
				// Outside the China build, variant stays null.
				variant = "china";
			}
			// Empty string when no userInfo is loaded.
			user_content_guide = FlipboardManager.instance.userInfo != null ? FlipboardManager.instance.userInfo.locale : "";

			TelephonyManager telephonyManager = (TelephonyManager) flipboardManager.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			carrier = telephonyManager.getNetworkOperatorName();
			network = NetworkManager.instance.getNetworkTypeName();
		}


	}

	public enum SocialCardNavFrom {
		detail_button,
		layout_button,
		layout_item
	}

	public enum DetailItemNavFrom {
		layout
	}


	public enum AppEnterNavFrom {
		sstream,
		web,
		widget,
		push_notification,
		share,
		system_settings,
		reminder_notification,
		flipboard_data_lib,
		facebook_app
	}

	public enum SourceData {
		id,
		service_id,
		original_id,
		original_service_id
	}

	public enum EventDataDisplayStyle {
		display,
		hide
	}

	public enum ProductType {
		android,
		notification
	}

	// Do not serialize
	public transient UsageEventV2 next;
}
