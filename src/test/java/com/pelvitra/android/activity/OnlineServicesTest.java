/*
 * Tests the online-service form reached from Main through a TabActivity host. It covers submitting
 * a case with a camera photo and a held-button voice note, the login and content checks, gallery
 * and video attachments, and removing one before sending. It also checks that the custom video
 * camera releases its recorder when left mid-recording. The tests write the file contents
 * themselves to the paths the screens chose, then pass the result back through onActivityResult or
 * the button's release. Finally they compare the attachments the server's AppBillService stored
 * with those bytes.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvitra.StandInTest;
import com.pelvitra.android.hardwarecall.activity.CustomVideoCamera;
import com.pelvitra.android.hardwarecall.activity.HardWareCallFacade;
import com.pelvitra.standin.AppBillService;
import com.pelvitra.standin.UserService;

public class OnlineServicesTest extends StandInTest {

	/**
	 * Attachment payloads that are only compared byte for byte with what the server stores.
	 */
	private static final byte[] PHOTO = "jpeg".getBytes(), VOICE = "amr voice".getBytes();

	/** Starts the current tab's activity inside its host, as the tab host does (Robolectric's does not). */
	static <T extends Activity> T tab(TabActivity host, Class<T> type) {
		// The current tab's content intent is used to start the child. Setting the host as parent
		// before setup makes the child's getParent() the host, which is why the tests look for
		// started activities on form.getParent().
		Intent content = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> child = Robolectric.buildActivity(type, content);
		shadowOf(child.get()).setParent(host);
		return child.setup().get();
	}

	/** Main's 网上办事, then the tab of that radio button. */
	private static OnlineServiceViewActivity openTab(int radioId) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main's button starts the host. The host is then built from the intent Main started, so
		// it gets the same extras.
		main.findViewById(R.id.onlineser_btn).performClick();
		TabActivity host = Robolectric.buildActivity(OnlineServicesTabHostActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		host.findViewById(radioId).performClick();
		return tab(host, OnlineServiceViewActivity.class);
	}

	/** The text of that view in an activity or a row. */
	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static LinearLayout rows(Activity form) {
		// Holds one row per attachment, in the order the attachments were added.
		return form.findViewById(R.id.attchement_ls);
	}

	private static void touch(View v, int action) {
		// All times, coordinates and meta state are zero; only the action matters to the button.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private UserService.Bill submitted(String content) {
		// Returns the first bill with exactly that content, or null if none was stored.
		return server.get(UserService.class).bills().stream().filter(b -> b.content.equals(content)).findFirst().orElse(null);
	}

	@Test
	public void loggedInUserSubmitsACaseWithAPhotoAndAVoiceNote() throws Exception {
		loginAs("zhangsan", "abc123");
		OnlineServiceViewActivity form = openTab(R.id.osssbtn);
		// The phone field is filled in from the logged-in user.
		assertEquals("13800000001", text(form, R.id.phoneEdit));
		type(form, R.id.keyWordEdit, "占道");
		type(form, R.id.contentEdit, "人行道被摊位占满");
		form.findViewById(R.id.radiofgk).performClick();

		// the camera writes the photo where the screen asked it to
		form.findViewById(R.id.osimgzbtn).performClick();
		// The tab's activity starts the camera through its host, so the request is looked up on
		// the parent.
		Intent camera = shadowOf(form.getParent()).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), PHOTO);
		// Passing null data works because the photo is already in the file the screen chose.
		form.onActivityResult(HardWareCallFacade.IMG_SHOOTING, Activity.RESULT_OK, null);

		// press and hold the recorder; the microphone fills the file it records to
		View rec = form.findViewById(R.id.addaudiobtn);
		touch(rec, MotionEvent.ACTION_DOWN);
		// savePath is only read after the button is pressed down, once the press has started a
		// recording.
		Field path = rec.getClass().getDeclaredField("savePath");
		path.setAccessible(true);
		File voice = new File((String) path.get(rec));
		// The bytes are written before the release, so the size the row shows is the size of
		// VOICE.
		Files.write(voice.toPath(), VOICE);
		touch(rec, MotionEvent.ACTION_UP);

		assertEquals(voice.getName(), text(rows(form).getChildAt(1), R.id.attachname));
		// The size is shown in bytes with a "B" suffix: the nine bytes of VOICE give "9B".
		assertEquals(VOICE.length + "B", text(rows(form).getChildAt(1), R.id.attachsize));
		assertEquals("共2个附件", text(form, R.id.attachtotal));

		form.findViewById(R.id.ossendbtn).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the attachment rows.
		assertEquals(0, rows(form).getChildCount());
		UserService.Bill bill = submitted("人行道被摊位占满");
		assertEquals("13800000001", bill.phone);
		assertEquals("601002", bill.handleType);
		assertFalse(bill.isPublic);
		List<UserService.Attachment> files = server.get(AppBillService.class).attachments(bill.billid);
		assertEquals(2, files.size());
		// Stored attachments keep the order they were added in: the photo first, then the voice
		// note.
		assertArrayEquals(PHOTO, files.get(0).content());
		assertEquals(voice.getName(), files.get(1).fileName());
		assertArrayEquals(VOICE, files.get(1).content());
	}

	@Test
	public void formNeedsALoginAndContentTakesGalleryAndVideoAndDropsRemoved() throws Exception {
		OnlineServiceViewActivity form = openTab(R.id.osqtbtn);
		type(form, R.id.contentEdit, "路灯不亮");
		form.findViewById(R.id.ossendbtn).performClick();
		// Without a login, sending starts the login screen from the host instead of submitting.
		assertEquals(LoginActivity.class.getName(), shadowOf(form.getParent()).getNextStartedActivity().getComponent().getClassName());

		loginAs("lisi", "lisi2015");
		// Content of only spaces is rejected after login.
		type(form, R.id.contentEdit, "  ");
		form.findViewById(R.id.ossendbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		File picture = new File(form.getCacheDir(), "gallery.jpg");
		Files.write(picture.toPath(), PHOTO);
		// The gallery result arrives as a file Uri in the intent's data.
		form.onActivityResult(HardWareCallFacade.IMG_SELECT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// the screen's own video recorder, started and stopped with its one button
		form.findViewById(R.id.addvideobtn).performClick();
		CustomVideoCamera camera = Robolectric.buildActivity(CustomVideoCamera.class,
				shadowOf(form.getParent()).getNextStartedActivityForResult().intent).setup().get();
		// The one button is pressed twice, first to start recording and then to stop it, after
		// which the camera finishes with its result.
		camera.findViewById(R.id.endrecordbtn).performClick();
		camera.findViewById(R.id.endrecordbtn).performClick();
		assertTrue(camera.isFinishing());
		// The camera's own result code and intent are handed back to the form under the video
		// request code.
		form.onActivityResult(HardWareCallFacade.VR, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertTrue(text(rows(form).getChildAt(1), R.id.attachname).endsWith(".3gp"));

		// Removing row 0, the gallery picture, leaves only the video.
		rows(form).getChildAt(0).findViewById(R.id.attachdel).performClick();
		assertEquals("共1个附件", text(form, R.id.attachtotal));
		type(form, R.id.contentEdit, "路灯不亮");
		form.findViewById(R.id.ossendbtn).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		UserService.Bill bill = submitted("路灯不亮");
		// This tab stores the bill under the second user's phone, with its own handleType, and
		// marks it public.
		assertEquals("13900000002", bill.phone);
		assertEquals("601006", bill.handleType);
		assertTrue(bill.isPublic);
		List<UserService.Attachment> files = server.get(AppBillService.class).attachments(bill.billid);
		assertEquals(1, files.size());
		assertTrue(files.get(0).fileName().endsWith(".3gp"));
	}

	@Test
	public void leavingTheVideoScreenWhileRecordingKeepsTheClipAndFreesTheRecorder() throws Exception {
		ComplaintsAddViewActivity add = Robolectric.buildActivity(ComplaintsAddViewActivity.class).setup().get();
		add.findViewById(R.id.lmp3).performClick();
		ActivityController<CustomVideoCamera> video = Robolectric.buildActivity(CustomVideoCamera.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup();
		CustomVideoCamera camera = video.get();
		camera.findViewById(R.id.endrecordbtn).performClick();
		Field field = CustomVideoCamera.class.getDeclaredField("mediaRecorder");
		field.setAccessible(true);
		// The recorder is read while recording, so the same object can be checked after the screen
		// goes away.
		MediaRecorder recorder = (MediaRecorder) field.get(camera);

		// the home key: the screen stops and its surface goes
		video.pause().stop();
		// surfaceDestroyed is called directly with the screen's own holder.
		camera.surfaceDestroyed(((SurfaceView) camera.findViewById(R.id.surface_camera)).getHolder());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(camera.isFinishing());
		// The clip recorded so far is returned as a .3gp file in the result intent.
		assertTrue(shadowOf(camera).getResultIntent().getData().getPath().endsWith(".3gp"));
	}

	@Test
	public void complaintPrototypeLeadsToGovernmentAffairs() {
		ComplaintsAddViewActivity add = Robolectric.buildActivity(ComplaintsAddViewActivity.class).setup().get();
		// The gov button starts GovernmentAffairsActivity.
		add.findViewById(R.id.gov).performClick();
		assertEquals(GovernmentAffairsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}
}
