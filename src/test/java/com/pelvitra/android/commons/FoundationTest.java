package com.pelvitra.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import android.os.Handler;
import android.os.Looper;

import com.pelvitra.StandInTest;
import com.pelvitra.data.entity.Topic;
import com.pelvitra.data.jsonservice.JsonTopicService;
import com.pelvitra.data.webservices.TopicWebService;
import com.pelvitra.data.webservices.WeatherIconWebService;

public class FoundationTest extends StandInTest {

	@Test
	@SuppressWarnings("unchecked")
	public void webServiceRoundTripBindsTheReplyIntoEntities() {
		Object reply = TopicWebService.getInstance().getAllTopic();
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
		server.stop();
		Object reply = TopicWebService.getInstance().getAllTopic();
		assertTrue(String.valueOf(reply), reply instanceof IOException);
	}

	@Test
	public void unknownOperationIsAFaultAndEmptyReplyMeansNoIcon() throws Exception {
		String ws = com.pelvitra.android.config.ConfigManager.getInstance().getConfig().getWsHost();
		try {
			WSHelper.getResponse(ws + "topicws?wsdl", "http://smartlife.xinxin.topic", "noSuchOperation");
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
		await(() -> delivered.get() != null);
		assertSame(failure, delivered.get());
		assertFalse(worker.get() == Looper.getMainLooper().getThread());
	}
}
