package com.pelvitra.data.service;

// 手机号码归属地查询（InitActivity.getaddress() 只创建对象，未调用任何方法）
public class MobileService {
}
