// Part of the backend stand-in: the services it answers, by the path the app's web-service classes use (wsHost + name).
package com.pelvitra.standin;

class Services {

	static void register(StandInServer server) {
		server.service("complaintsws", new UserService(server));
		server.service("appbillws", new AppBillService(server));
		server.service("activuserws", new ActivUserService(server));
		server.page(ForgetPwdPage.PATH, new ForgetPwdPage(server));
		// home, news, coupons, weather, help, subscriptions, feedback, movies and app update
		server.service("topicws", new TopicService(server));
		server.service("newsws", new NewsService(server));
		server.service("portllinkws", new PortlLinkService(server));
		server.service("couponWebServices", new CouponService(server));
		server.service("storeWebServices", new StoreService(server));
		server.service("weatherIconws", new WeatherIconService(server));
		server.service("helpWebService", new HelpService(server));
		server.service("subscribeInfoWebService", new SubscribeService(server));
		server.service("feedBackws", new FeedBackService(server));
		UpdateFiles update = new UpdateFiles(server);
		server.service("regWebService", new RegardingService(server, update));
		// no SOAP operations: registered so that server.get(UpdateFiles.class) finds it
		server.service("updateFiles", update);
		new MoviePage(server);
		{ // water, electricity and gas bills, their payment (bank page, Alipay) and outage notices; one shared state
			Accounts accounts = new Accounts(server);
			server.service("realtimepaymentws", new BillService(accounts));
			server.service("paymentRequestWebService", new PaymentService(accounts));
			server.service("gasQueryWebService", new GasService(accounts));
			server.service("gasquerywebservice", new GasInfoService(accounts));
			server.service("gasPayWebService", new GasPayService(accounts));
			server.service("alipayws", new AlipayService(accounts));
			server.service("stopSDNoticeWebService", new NoticeService());
			server.page("/SmartLife/bank/pay", accounts::bankPage);
		}
	}
}
