package com.pelvitra.data.service;

// 手机号码归属地查询
public class MobileService {
}
