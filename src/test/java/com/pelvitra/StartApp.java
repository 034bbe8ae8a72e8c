package com.pelvitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitra.android.activity.InitActivity;
import com.pelvitra.android.activity.Main;
import com.pelvitra.android.activity.R;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.standin.StandInServer;

/**
 * The start command (README): the stand-in and prosody up, InitActivity launched, Main reached, and a PNG of each
 * screen shown saved under the build folder (screens/).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends StandInTest {

	/** The device id the app reads (TelephonyManager.getDeviceId), its push account. */
	public static final String DEVICE = "860000000000001";

	/**
	 * Shared by the whole class. If startProsody throws, this stays null and stopProsody skips it.
	 */
	static Process prosody;

	@BeforeClass
	public static void startXmpp() throws Exception {
		prosody = startProsody();
	}

	@AfterClass
	public static void stopXmpp() throws Exception {
		stopProsody(prosody);
	}

	@Test
	public void start() throws Exception {
		// Set before InitActivity is built, so the app's first read of the device id already sees
		// DEVICE.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
		InitActivity init = launch();
		save(init, "1-InitActivity");
		// Built from the intent the splash started, so Main gets whatever extras InitActivity put
		// on it.
		Main main = Robolectric.buildActivity(Main.class, next(init)).setup().get();
		TextView weather = main.findViewById(R.id.txtweatherview);
		ViewPager carousel = main.findViewById(R.id.vp);
		// The weather text and the carousel pages are filled by workers, so neither can be read
		// until both have arrived.
		await(() -> weather.getText().toString().contains("℃") && carousel.getAdapter().getCount() > 0);
		Thread.sleep(14000); // the carousel turns after 15 s and shows the next topic's title
		// Page 1 proves one turn happened. The pictures are checked here because their downloads
		// finish on their own.
		await(() -> carousel.getCurrentItem() == 1 && pictures(carousel));
		save(main, "2-Main");
		main.findViewById(R.id.gs_btn).performClick();
		open(shadowOf(main).getNextStartedActivity(), "3-SDQChooseActivity", 0);
		main.findViewById(R.id.llweatherbtn).performClick();
		open(shadowOf(main).getNextStartedActivity(), "4-WeatherViewActivity", R.id.tqqwtxt);
	}

	/** Whether the carousel's pages have their pictures (downloaded on their own threads). */
	private static boolean pictures(ViewPager carousel) {
		// An empty carousel counts as having its pictures.
		for (int i = 0; i < carousel.getChildCount(); i++) {
			// Every page is taken to be an ImageView; any other child would throw
			// ClassCastException.
			if (((ImageView) carousel.getChildAt(i)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	/** Opens the screen and saves it once the text view with that id (if any) shows what its worker fetched. */
	private void open(Intent intent, String name, int loaded) throws Exception {
		// The class comes from the intent's component, so this starts whatever screen the click
		// asked for. asSubclass throws if that class is not an Activity.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		// With loaded 0 the screen is saved as soon as it is set up; the short-circuit keeps
		// findViewById(0) from running.
		await(() -> loaded == 0 || ((TextView) screen.findViewById(loaded)).getText().length() > 0);
		save(screen, name);
	}

	/**
	 * Launches InitActivity as the launcher does, but not into a window, and with frames held back while its ball
	 * spins: Robolectric would run that endless animation at once and the looper would never be idle.
	 */
	public static InitActivity launch() {
		// Paused before create, so no frame can run during create, start or resume.
		ShadowChoreographer.setPaused(true);
		ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).create();
		// Called after create, which reloads the settings, and before start and resume, so the
		// port is already rewritten when the workers read it.
		usePort();
		// postCreate(null) means no saved state, as on a fresh launch. There is no visible() call,
		// so the decor view is never laid out in a window.
		return controller.start().postCreate(null).resume().get();
	}

	/** Waits for the splash to open the next screen; the splash gone, frames run again. Returns that screen's intent. */
	public static Intent next(InitActivity init) {
		// peek leaves the intent in place for getNextStartedActivity below.
		await(() -> shadowOf(init).peekNextStartedActivity() != null);
		// Cleared before frames resume; otherwise the endless spin would run again and the looper
		// would never go idle.
		init.findViewById(R.id.ball).clearAnimation();
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // the frame held back
		return shadowOf(init).getNextStartedActivity();
	}

	/** InitActivity reloads the settings file: point the app at this run's stand-in port again. */
	public static void usePort() {
		com.pelvitra.android.config.Config config = ConfigManager.getInstance().getConfig();
		// Only ":" + StandInServer.PORT is replaced. A host with any other port is left as it is.
		config.setWebHost(config.getWebHost().replace(":" + StandInServer.PORT, ":" + PORT));
		config.setWsHost(config.getWsHost().replace(":" + StandInServer.PORT, ":" + PORT));
	}

	/** The build folder (target, or -Dout=...), from the test config Maven wrote there. */
	static File buildDir() throws Exception {
		Properties p = new Properties();
		// If the resource is missing, in is null and Properties.load throws NullPointerException.
		try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			p.load(in);
		}
		return new File(p.getProperty("android_resource_apk")).getParentFile();
	}

	static void save(Activity activity, String name) throws Exception {
		File dir = new File(buildDir(), "screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) { // not in a window (InitActivity): its layout alone
			root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			DisplayMetrics m = activity.getResources().getDisplayMetrics();
			// With the class's qualifiers (360dp by 640dp at hdpi, 1.5x), this is 540 by 960
			// pixels.
			root.measure(MeasureSpec.makeMeasureSpec(m.widthPixels, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(m.heightPixels, MeasureSpec.EXACTLY));
			root.layout(0, 0, m.widthPixels, m.heightPixels);
		}
		// createBitmap throws on a zero size, so a view that was never laid out still gives a 1 by
		// 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}

	/** Starts prosody (stubs/xmpp/prosody.cfg.lua, its files moved under the build folder) and waits for 127.0.0.1:15222. */
	public static Process startProsody() throws Exception {
		// Absolute, so the paths written into the config do not depend on prosody's working
		// directory.
		File dir = new File(buildDir(), "xmpp").getAbsoluteFile();
		dir.mkdirs();
		File cfg = new File(dir, "prosody.cfg.lua");
		// Every quoted path starting "target/xmpp is moved under this run's build folder. The
		// template is read relative to the working directory.
		Files.writeString(cfg.toPath(), Files.readString(new File("stubs/xmpp/prosody.cfg.lua").toPath())
				.replace("\"target/xmpp", "\"" + dir.getPath()));
		// The output goes to prosody.out for the failure messages. Stdin is /dev/null so prosody
		// never waits on input.
		Process p = new ProcessBuilder("prosody", "--config", cfg.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "prosody.out")).redirectInput(new File("/dev/null")).start();
		// Up to 20 s, polling every 100 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// An accepted connection means prosody is listening; the socket is closed at once.
			try (Socket s = new Socket("127.0.0.1", 15222)) {
				return p;
			} catch (Exception notYet) {
				// Fails at once if prosody has exited, instead of polling for the full 20 s.
				assertTrue("prosody ended, see " + dir, p.isAlive());
				Thread.sleep(100);
			}
		}
		p.destroy();
		throw new AssertionError("prosody did not start, see " + dir);
	}

	public static void stopProsody(Process p) throws Exception {
		if (p != null) {
			p.destroy();
			// Waits for prosody to exit, so the port is free before another class starts prosody
			// again.
			p.waitFor();
		}
	}
}
