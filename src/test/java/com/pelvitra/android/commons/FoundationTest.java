/*
 * Tests of the app's shared plumbing against the backend in the inherited server field. They cover
 * the web-service call and its JSON binding into Topic entities, error values and SOAP faults, and
 * result delivery by ThreadHelper on the main looper. They also cover file download, image caching
 * and open file handles, a code-built TouchButton, and the removal of skinned screens from the
 * SkinManager observers on destroy.
 */
package com.pelvitra.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.pelvitra.StandInTest;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.controls.SkinActivity;
import com.pelvitra.android.controls.SkinActivityGroup;
import com.pelvitra.android.controls.TouchButton;
import com.pelvitra.data.entity.Topic;
import com.pelvitra.data.jsonservice.JsonTopicService;
import com.pelvitra.data.webservices.TopicWebService;
import com.pelvitra.data.webservices.WeatherIconWebService;
import com.pelvitra.standin.UpdateFiles;
import com.pelvitra.util.ImageUtil;
import com.pelvitra.util.RemoteDownload;

public class FoundationTest extends StandInTest {

	@Test
	@SuppressWarnings("unchecked")
	public void webServiceRoundTripBindsTheReplyIntoEntities() {
		Object reply = TopicWebService.getInstance().getAllTopic();
		// getAllTopic returns an Object that is either the reply text or an exception, so the type
		// is checked first and the value is printed on failure.
		assertTrue(String.valueOf(reply), reply instanceof String);
		List<Topic> topics = (List<Topic>) JsonTopicService.convertTopicList(reply.toString());
		assertTrue(topics.size() >= 3);
		Topic first = topics.get(0);
		assertNotNull(first.getTopTitleName());
		assertNotNull(first.getCreateDate());
		assertNotNull(first.getId());
	}

	@Test
	public void aDownServerComesBackAsIOException() {
		// With the server stopped, the failure comes back as the returned IOException instead of
		// being thrown.
		server.stop();
		Object reply = TopicWebService.getInstance().getAllTopic();
		assertTrue(String.valueOf(reply), reply instanceof IOException);
	}

	@Test
	public void unknownOperationIsAFaultAndEmptyReplyMeansNoIcon() throws Exception {
		String ws = com.pelvitra.android.config.ConfigManager.getInstance().getConfig().getWsHost();
		try {
			// The arguments are the WSDL URL, the namespace and the operation name. A SOAP fault
			// for an unknown operation comes out as an IOException.
			WSHelper.getResponse(ws + "topicws?wsdl", "http://smartlife.xinxin.topic", "noSuchOperation");
			// AssertionError is not an IOException, so it escapes the catch and fails the test
			// when no fault was raised.
			throw new AssertionError("no fault");
		} catch (IOException expected) {
		}
		assertEquals("NoWeather", new WeatherIconWebService().getWeatherIcon("没有这种天气"));
	}

	@Test
	public void threadHelperDeliversResultOnTheMainLooper() {
		final AtomicReference<Thread> worker = new AtomicReference<Thread>();
		final AtomicReference<Object> delivered = new AtomicReference<Object>();
		final IllegalStateException failure = new IllegalStateException("boom");
		// run() throws on the worker thread, and the thrown exception itself is handed to result()
		// as the value.
		new ThreadHelper(new Handler()).dataHander(new ThreadHandler() {
			public Object run() {
				worker.set(Thread.currentThread());
				throw failure;
			}

			public void result(Object result) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				delivered.set(result);
			}
		});
		// result() is posted through the Handler, so the test waits for it before checking.
		await(() -> delivered.get() != null);
		assertSame(failure, delivered.get());
		assertFalse(worker.get() == Looper.getMainLooper().getThread());
	}

	@Test
	public void aFinishedDownloadHasItsFileWhenItReportsComplete() throws Exception {
		final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "smartlife.apk");
		// An array lets the anonymous handler write the size, and -1 shows that complete() never
		// ran.
		final long[] size = { -1 };
		new RemoteDownload(new URL(server.webHost() + UpdateFiles.APK), apk.getPath(), new RemoteDownload.DefaultDownloadHandler() {
			public void complete() {
				size[0] = apk.length();
			}
		}).startDownload();
		// This is asserted without waiting, so startDownload must have written the whole file and
		// called complete() before it returned.
		assertEquals(server.get(UpdateFiles.class).apk().length, size[0]);
	}

	@Test
	public void aDownloadedImageIsCachedAndItsFileClosed() throws Exception {
		Bitmap image = ImageUtil.getRemoteBitMap(server.webHost() + "/SmartLife/images/topic/t1.jpg");
		assertNotNull(image);
		// The canonical path is used because the descriptor links below resolve to canonical
		// targets.
		String cache = new File(Environment.getExternalStorageDirectory() + ConfigManager.getInstance().getConfig().getImagecache()).getCanonicalPath();
		// On Linux, /proc/self/fd holds one symbolic link per file this JVM has open, pointing to
		// that file.
		File[] open = new File("/proc/self/fd").listFiles();
		for (File fd : open) {
			try {
				// A descriptor closed between the listing and this read throws, and it is skipped.
				String target = Files.readSymbolicLink(fd.toPath()).toString();
				assertFalse(target, target.startsWith(cache));
			} catch (IOException gone) {
			}
		}
	}

	@Test
	public void aTouchButtonMadeInCodeBuildsAndTakesTouches() {
		// The one-argument constructor is the one used for a button made in code. The test passes
		// if building it and the down/up touches throw nothing.
		TouchButton button = new TouchButton(RuntimeEnvironment.getApplication());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** A screen and a group on the skin base classes (as GSHostNewsTabHostActivity is), without views. */
	public static class SkinnedScreen extends SkinActivity {
		/**
		 * init and setSkin are left empty so the base classes can run their lifecycle without any
		 * layout.
		 */
		protected void init(Bundle savedInstanceState) {
		}

		protected void setSkin(Context context) {
		}
	}

	/**
	 * The group counterpart of SkinnedScreen. Both register with the SkinManager taken from the
	 * screen, since the count is checked on that manager alone.
	 */
	public static class SkinnedGroup extends SkinActivityGroup {
		protected void init(Bundle savedInstanceState) {
		}

		protected void setSkin(Context context) {
		}
	}

	@Test
	public void skinnedScreensDestroyedWithoutFinishLeaveTheSkinManager() {
		ActivityController<SkinnedScreen> screen = Robolectric.buildActivity(SkinnedScreen.class).setup();
		ActivityController<SkinnedGroup> group = Robolectric.buildActivity(SkinnedGroup.class).setup();
		SkinManager skin = screen.get().getSkinManager();
		int registered = skin.countObservers();
		// The controllers are destroyed without finish(). The drop of exactly two observers shows
		// that each screen removes itself on destroy.
		screen.pause().stop().destroy();
		group.pause().stop().destroy();
		assertEquals(registered - 2, skin.countObservers());
	}
}
