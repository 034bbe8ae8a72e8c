package com.pelvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;
import com.pelvitra.standin.UserService;
import com.pelvitra.android.config.Config;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.standin.StandInServer;

/** Runs each test against a fresh backend stand-in on the port of the app's settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	/** -Dstandin.port=N moves the stand-in (and the app's hosts) to another port, for side-by-side runs. */
	static final int PORT = Integer.getInteger("standin.port", StandInServer.PORT);

	protected StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		// The app's own config is loaded from assets first, so the rewrite below edits the values
		// the services read.
		ConfigManager.getInstance().loader(RuntimeEnvironment.getApplication().getAssets());
		Config config = ConfigManager.getInstance().getConfig();
		// Only the ":port" part is swapped, so hosts on the default port move to PORT and any
		// other hosts are left alone.
		config.setWebHost(config.getWebHost().replace(":" + StandInServer.PORT, ":" + PORT));
		config.setWsHost(config.getWsHost().replace(":" + StandInServer.PORT, ":" + PORT));
		// Web service classes read wsHost once at class load, so the rewrite must happen before
		// any of them loads.
		server = StandInServer.start(PORT);
	}

	@After
	public void stopStandIn() {
		server.stop();
		// Removes the logged-in user so one test's login does not carry into the next.
		Cache.getInstance().remove(Cache.CACHE_USERLOGIN_KEY);
	}

	/** Logs in as the app does (a code from the backend, then login) and caches the user. */
	protected SystemUser loginAs(String loginName, String password) throws Exception {
		ComplaintsWebService ws = new ComplaintsWebService();
		ws.getCode(loginName + "^&*" + password + "^&*验证码:");
		// Reads the code the server recorded for this login name, so no message has to be
		// received.
		String code = server.get(UserService.class).lastCode(loginName);
		Object reply = ws.login(loginName + "^&*" + password + "^&*" + code + "^&*000000000000000");
		SystemUser user = (SystemUser) SetValue.bindInstance(SystemUser.class, new JSONObject(reply.toString()).getJSONObject("data"));
		Cache.getInstance().add(Cache.CACHE_USERLOGIN_KEY, user);
		return user;
	}

	/** Runs the main looper until the condition holds (workers post their results there). */
	public static void await(BooleanSupplier condition) {
		// Gives up after 15 s, draining the main looper and then polling every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Waits until the screen has started another (its worker may have to answer first), checks its type and starts it. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		// A one-element array is used because a lambda can only assign to effectively final locals
		// through a holder.
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Clicks the view and starts the screen that the click (or its worker) started. */
	public static <T extends Activity> T next(Activity from, View click, Class<T> type) {
		click.performClick();
		return next(from, type);
	}

	/** The text of the TextView with that id in a screen, a dialog or a view. */
	public static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
