/*
 * Tests of push messages. A prosody XMPP server is started once for the class, and Main is started
 * with a given device id so it signs the device up and asks for XMPPService. The test then builds
 * that service from the requested intent, because Robolectric only records started services. A
 * second Smack client sends messages to device@IP, and the tests read the results from the shadow
 * NotificationManager. Message bodies are split on "&" into title, text and page; a trailing "URL"
 * part opens the page, and without it InitActivity opens. The tests also cover restarts, a second
 * start, reconnection after a lost stream, failed login and a server that is down.
 */
package com.pelvitra.util.openfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pelvitra.StandInTest;
import com.pelvitra.StartApp;
import com.pelvitra.android.activity.InitActivity;
import com.pelvitra.android.activity.Main;
import com.pelvitra.standin.UserService;

/** Push notifications: Main registers the device, XMPPService logs in to prosody and shows each message. */
public class PushTest extends StandInTest {

	/**
	 * The server is static because it is started once per class. The last test stops it and
	 * replaces it with a new process.
	 */
	static Process prosody;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The sender is created on the first send and reused within a test, and stopSender disconnects
	 * it after each test.
	 */
	private org.jivesoftware.smack.XMPPConnection sender;

	@BeforeClass
	public static void startXmpp() throws Exception {
		prosody = StartApp.startProsody();
	}

	@AfterClass
	public static void stopXmpp() throws Exception {
		StartApp.stopProsody(prosody);
	}

	@After
	public void stopSender() {
		if (sender != null) {
			sender.disconnect();
		}
	}

	/** Starts Main on a device with that id and then the service Main asks for, as Android would. */
	private ServiceController<XMPPService> startAsMainDoes(String device) {
		// The device id is the XMPP account name, as send() addresses messages to device@IP.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(device);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// peek leaves the intent in place, so getNextStartedService below can still take it.
		await(() -> shadowOf(main).peekNextStartedService() != null);
		assertTrue(server.get(UserService.class).xmppAccounts().contains(device));
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(XMPPService.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not run a started service, so it is created and started here from
		// Main's own intent.
		ServiceController<XMPPService> service = Robolectric.buildService(XMPPService.class, intent).create().startCommand(0, 1);
		await(() -> service.get().xmppThread.getState() == Thread.State.WAITING); // logged in and listening
		return service;
	}

	/** A second XMPP client (signed up as the app's devices are) sends the body (if any) to the device. */
	private void send(String device, String body) throws Exception {
		if (sender == null) {
			server.get(UserService.class).loginFire(Map.of("deviceId", "sender"));
			sender = client("sender");
		}
		// A null body makes a chat message without a body.
		Message message = new Message(device + "@" + XMPPThread.IP, Message.Type.chat);
		message.setBody(body);
		sender.sendPacket(message);
	}

	/** An XMPP client logged in as that account, with the same resource as the app's. */
	private static org.jivesoftware.smack.XMPPConnection client(String account) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(XMPPThread.IP, XMPPThread.PORT);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		org.jivesoftware.smack.XMPPConnection client = new org.jivesoftware.smack.XMPPConnection(config);
		client.connect();
		// The default Smack resource ("Smack", as in the From extra checked later) matches the
		// app's. Logging in as a device's account therefore takes over the service's session.
		client.login(account, XMPPThread.PWD);
		return client;
	}

	/** Starts the service on a device with that id without Main. */
	private ServiceController<XMPPService> startService(String device) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(device);
		// Without Main, no account is signed up for the device, unless the test signs it up first.
		return Robolectric.buildService(XMPPService.class).create().startCommand(0, 1);
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void aMessageToTheDeviceBecomesANotificationThatOpensItsPage() throws Exception {
		startAsMainDoes("860000000000011");
		String page = server.webHost().substring("http://".length()) + "/SmartLife/notice/1.html";
		// The parts are title, text, page and the "URL" marker that makes a tap open the page.
		send("860000000000011", "停水通知&明日8:00-18:00船山区停水&" + page + "&URL");
		await(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		assertEquals("停水通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("明日8:00-18:00船山区停水", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://" + page, tap.getDataString());
	}

	@Test
	public void withoutURLTheAppOpensAOnePartMessageIsATitleAndTheServiceComesBack() throws Exception {
		ServiceController<XMPPService> service = startAsMainDoes("860000000000012");
		// There is no "URL" marker, so the tap opens InitActivity with the raw body and the
		// sender's full JID as extras.
		send("860000000000012", "办件通知&您的办件已办结&127.0.0.1/notice");
		await(() -> notifications().size() == 1);
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(InitActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("办件通知&您的办件已办结&127.0.0.1/notice", tap.getStringExtra("Body"));
		assertEquals("sender@127.0.0.1/Smack", tap.getStringExtra("From"));

		// a message without a body shows nothing; one of one part is its title
		send("860000000000012", null);
		send("860000000000012", "只有标题");
		// Three messages but only two notifications in all show that the bodyless one added none.
		await(() -> notifications().size() == 2);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("只有标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// restarted on the clock's tick when not running, and by itself when destroyed
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		await(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.destroy();
		// This is checked right after destroy, so the service asks for its own restart during
		// onDestroy.
		assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void anotherStartKeepsTheOneConnectionAndDestroyEndsIt() throws Exception {
		ServiceController<XMPPService> service = startAsMainDoes("860000000000013");
		Thread thread = service.get().xmppThread;
		// A second start command (start id 2) on the running service keeps the same thread and
		// connection.
		service.startCommand(0, 2);
		assertSame(thread, service.get().xmppThread);
		service.destroy();
		await(() -> thread.getState() == Thread.State.TERMINATED);
	}

	@Test
	public void whenTheServerClosesTheStreamTheServiceLogsInAgainAndStillShowsMessages() throws Exception {
		startAsMainDoes("860000000000014");
		org.jivesoftware.smack.XMPPConnection other = client("860000000000014"); // the server ends the service's stream
		await(() -> !other.isConnected()); // the service's new login ends this one in turn
		// A message sent after the new login still becomes a notification.
		send("860000000000014", "办件通知&您的办件已办结");
		await(() -> notifications().size() == 1);
	}

	@Test
	public void aFailedLoginEndsTheThread() throws Exception {
		Thread thread = startService("860000000000015").get().xmppThread; // no account signed up
		await(() -> thread.getState() == Thread.State.TERMINATED);
	}

	@Test
	public void whenThePushServerIsDownAtStartTheServiceTriesAgainFiveSecondsLater() throws Exception {
		// The account is signed up first, so the only reason the first attempt fails is the
		// stopped server.
		server.get(UserService.class).loginFire(Map.of("deviceId", "860000000000016"));
		StartApp.stopProsody(prosody);
		Thread thread = startService("860000000000016").get().xmppThread;
		try {
			// TIMED_WAITING is the thread sleeping before its next attempt. The finally block
			// restarts prosody even if this wait fails, so later tests still have a server.
			await(() -> thread.getState() == Thread.State.TIMED_WAITING);
		} finally {
			prosody = StartApp.startProsody();
		}
		// WAITING means the retry logged in once the server was back.
		await(() -> thread.getState() == Thread.State.WAITING);
	}
}
