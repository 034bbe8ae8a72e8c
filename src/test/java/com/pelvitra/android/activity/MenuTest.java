/*
 * Drives the items of Main's menu and the screens they open: feedback, subscriptions, the update
 * check and download, help and about, and the login guard plus exit. The menu is not searched
 * inside Main's own views. Instead, menu walks every window root that WindowManagerGlobal holds
 * for a view showing the item's title and clicks it. Results are checked both on screen, through
 * toasts, dialogs and started intents, and in what the server's services recorded. A test that
 * stops the server expects the failure toast of the screen it is on.
 */
package com.pelvitra.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvitra.StandInTest;
import com.pelvitra.android.commons.AppManager;
import com.pelvitra.standin.FeedBackService;
import com.pelvitra.standin.SubscribeService;
import com.pelvitra.standin.UpdateFiles;

/** The home menu (Main's feedback button): feedback, account, subscriptions, update, help and about, exit. */
public class MenuTest extends StandInTest {

	/** Opens Main's menu with its button and taps the item with that title, as a user does. */
	private static void menu(Main main, String title) {
		// The main looper is idled after the menu button and again after the click, so work posted
		// to the main looper runs before the caller checks anything. Roots are searched in the
		// order their names come back, and the first matching view is clicked.
		main.findViewById(R.id.feedbackbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View item = find(windows.getRootView(name), title);
			if (item != null) {
				item.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu item " + title);
	}

	private static View find(View view, String text) {
		// The title must match the whole text exactly. The first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test in the loop condition means views that are not groups are never
		// searched.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown dialog that holds the view with that id, or null. */
	private static Dialog dialogWith(int id) {
		// Only dialogs that are still showing count, so a dismissed dialog that held the same id
		// yields null.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().orElse(null);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The subscribe/unsubscribe button of the source row with that name. */
	private static View sourceButton(View list, String name) {
		// The name's TextView is taken to sit two levels below its row, and the row holds the
		// button. find returns null for an unknown name, which then throws here.
		return ((View) find(list, name).getParent().getParent()).findViewById(R.id.sourceScribel);
	}

	private boolean subscribed(int userId, int sourceId) {
		// This checks the server's recorded subscriptions for the given user and source ids, not
		// the screen.
		return server.get(SubscribeService.class).subscriptions().stream().anyMatch(s -> s.userId() == userId && s.sourceId() == sourceId);
	}

	@Test
	public void feedbackIsSentAndThanked() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		menu(main, "意见反馈");
		FeedBakViewActivity feedback = next(main, FeedBakViewActivity.class);
		type(feedback, R.id.backInfotxt, "南门路灯坏了");
		type(feedback, R.id.contacttxt, "13800000001");
		type(feedback, R.id.operatorstxt, "中国移动");
		feedback.findViewById(R.id.feedbacksumbitBtn).performClick();
		// Closing the screen is the sign that the submission went through; the toast and the
		// stored record are checked afterwards.
		await(feedback::isFinishing);
		assertEquals("提交成功！感谢您的建议", ShadowToast.getTextOfLatestToast());
		// Only the first stored entry is read, so the test expects this to be the first feedback
		// the server received.
		FeedBackService.FeedBack stored = server.get(FeedBackService.class).feedback().get(0);
		assertEquals("南门路灯坏了", stored.backInfo());
		assertEquals("13800000001", stored.contact());
		assertEquals("中国移动", stored.operators());
	}

	@Test
	public void feedbackNeedsTextAndContactAndStaysOpenWhenSendingFails() {
		FeedBakViewActivity feedback = Robolectric.buildActivity(FeedBakViewActivity.class).setup().get();
		View submit = feedback.findViewById(R.id.feedbacksumbitBtn);
		// the description takes text (the keyboard offers letters), on several lines
		int input = ((EditText) feedback.findViewById(R.id.backInfotxt)).getInputType();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, input);
		// A description of only spaces is rejected as empty; the contact field holds a valid value
		// so that only the description fails.
		type(feedback, R.id.backInfotxt, "  ");
		type(feedback, R.id.contacttxt, "13800000001");
		submit.performClick();
		assertEquals("内容描述不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.backInfotxt, "意见");
		type(feedback, R.id.contacttxt, "");
		submit.performClick();
		assertEquals("联系方式不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.contacttxt, "13800000001");
		server.stop();
		submit.performClick();
		await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// When the send fails, the screen stays open, so what the user typed is not lost.
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void subscribingMovesASourceToMyListAndBack() throws Exception {
		loginAs("zhangsan", "abc123");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		menu(main, "订阅");
		ScribelActivity screen = next(main, ScribelActivity.class);
		ViewGroup types = screen.findViewById(R.id.typeListLayout);
		View list = screen.findViewById(R.id.sourceListLayout);
		// The list first shows the sources of the starting type; the test waits for them before
		// tapping.
		await(() -> find(list, "12345热线") != null);
		assertTrue(find(list, "遂宁发布") != null);
		types.findViewWithTag("生活").performClick();
		await(() -> find(list, "遂宁美食") != null);
		// The subscriber count is a sibling of the name, inside the name's parent view.
		assertEquals("860订阅量", ((TextView) ((View) find(list, "遂宁水务").getParent()).findViewById(R.id.sourceNum)).getText().toString());
		sourceButton(list, "遂宁水务").performClick();
		await(() -> subscribed(1, 4));
		types.getChildAt(0).performClick(); // 我的
		await(() -> find(list, "12345热线") != null);
		sourceButton(list, "遂宁水务").performClick();
		await(() -> !subscribed(1, 4));
		// Unsubscribing from the "my" list removes only that subscription; the user's other one is
		// kept.
		assertTrue(subscribed(1, 2));
		types.findViewWithTag("生活").performClick();
		await(() -> find(list, "遂宁美食") != null);
		// After unsubscribing, the source is listed again under its own type.
		assertTrue(find(list, "遂宁水务") != null);
	}

	@Test
	public void subscriptionsOpenedAgainHoldOnlyTheirOwnTypes() throws Exception {
		loginAs("zhangsan", "abc123");
		// Reads the screen's private list field by reflection.
		Field list = ScribelActivity.class.getDeclaredField("list");
		list.setAccessible(true);
		// Two separate openings: the second would show it if types from an earlier opening were
		// kept and added again.
		for (int i = 0; i < 2; i++) {
			ScribelActivity screen = Robolectric.buildActivity(ScribelActivity.class).setup().get();
			ViewGroup types = screen.findViewById(R.id.typeListLayout);
			await(() -> types.getChildCount() > 1);
			assertEquals(types.getChildCount() - 1, ((List<?>) list.get(screen)).size()); // all but 我的
			screen.findViewById(R.id.scribleBack).performClick();
		}
	}

	@Test
	public void updateIsOfferedOnlyWhenNewerAndDownloadsTheFile() throws Exception {
		UpdateFiles files = server.get(UpdateFiles.class);
		// The server reports the same version that the about screen shows later, so no update is
		// offered.
		files.setVersion(1, "1.0");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		menu(main, "检查更新");
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialogWith(R.id.ljupdatebtn));
		files.setVersion(2, "1.1");
		menu(main, "检查更新");
		await(() -> dialogWith(R.id.ljupdatebtn) != null);
		Dialog offer = dialogWith(R.id.ljupdatebtn);
		assertEquals("发现新版本 1.1", ((TextView) offer.findViewById(R.id.txtTsTitle)).getText().toString());
		// Pressing update downloads the file. The install intent being started marks the end of
		// the download.
		offer.findViewById(R.id.ljupdatebtn).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The progress dialog reached 100 and, as checked on the next line, is no longer showing.
		assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progress)).getProgress());
		assertNull(dialogWith(R.id.update_progress));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must hold exactly the bytes the server served.
		assertArrayEquals(files.apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		server.stop();
		menu(main, "检查更新");
		await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpShowsTopicsAndAnArticleAndAboutShowsTheVersion() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		menu(main, "帮助关于");
		// The help-and-about menu opens a list dialog: item 0 leads to help and item 1 to about.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		HelpActivity help = next(main, HelpActivity.class);
		ViewGroup groups = help.findViewById(R.id.helpGroupId);
		// A group with this tag appearing is taken as the sign that the help groups have loaded.
		await(() -> groups.findViewWithTag("12345热线") != null);
		View group = groups.findViewWithTag("缴费帮助");
		group.performClick();
		ViewGroup topics = group.findViewById(R.id.listLayout);
		assertEquals(View.VISIBLE, topics.getVisibility());
		// Opening a group shows its topics; this group has two.
		assertEquals(2, topics.getChildCount());
		topics.getChildAt(1).performClick();
		HelpByOneActivity article = next(help, HelpByOneActivity.class);
		await(() -> text(article, R.id.helpTheme).equals("缴费后多久到账"));
		assertTrue(text(article, R.id.helpInfo).startsWith("银行卡或支付宝缴费成功后"));

		menu(main, "帮助关于");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		RegradingActivity about = next(main, RegradingActivity.class);
		await(() -> text(about, R.id.desc1).equals("客服热线：12345"));
		assertEquals("版本号: 1.0", text(about, R.id.visDate));
		assertEquals("最新版本 1.1", text(about, R.id.visInfo));
		assertEquals("12345城市服务", text(about, R.id.regTitle));
	}

	@Test
	public void helpGroupsFoldAndReloadWithoutDoubling() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup groups = help.findViewById(R.id.helpGroupId);
		await(() -> groups.findViewWithTag("12345热线") != null);
		int shown = groups.getChildCount();
		// Reloading must rebuild the groups, not add a second set, so the child count stays the
		// same.
		help.findViewById(R.id.again).performClick();
		await(() -> groups.findViewWithTag("12345热线") != null);
		assertEquals(shown, groups.getChildCount());
		View group = groups.findViewWithTag("账号帮助");
		ViewGroup topics = group.findViewById(R.id.listLayout);
		// Two taps open and then close the group. A closed group is emptied as well as hidden, and
		// opening it again builds its two topics anew.
		group.performClick();
		group.performClick();
		assertEquals(View.GONE, topics.getVisibility());
		assertEquals(0, topics.getChildCount());
		group.performClick();
		assertEquals(2, topics.getChildCount());
		assertEquals("忘记密码怎么办", ((TextView) topics.getChildAt(1).findViewById(R.id.listByOne)).getText().toString());
		server.stop();
		help.findViewById(R.id.again).performClick();
		await(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void accountAndSubscriptionsNeedALoginAndExitClosesTheApp() throws Exception {
		// AppManager's stack is static: drop the screens earlier tests left in it (their app is gone)
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		menu(main, "账户");
		// Without a login, the account item starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, "订阅");
		ScribelActivity screen = next(main, ScribelActivity.class);
		// The subscriptions screen does open without a login, but it finishes itself at once and
		// starts the login screen.
		assertTrue(screen.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		loginAs("lisi", "lisi2015");
		menu(main, "账户");
		assertEquals(UserAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main, "退出");
		// Exit asks for confirmation in a dialog. Its btnOne button finishes Main.
		dialogWith(R.id.btnOne).findViewById(R.id.btnOne).performClick();
		assertTrue(main.isFinishing());
	}
}
