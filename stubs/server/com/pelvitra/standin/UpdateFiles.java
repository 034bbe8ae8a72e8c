// Part of the backend stand-in: the app-update files under webHost, /SmartLife/update/version.json and smartlife.apk.
package com.pelvitra.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFiles {

	private static final String PREFIX = "/SmartLife/update/";
	public static final String APK = PREFIX + "smartlife.apk";

	private int versionCode = 2;
	private String versionName = "1.1";

	public UpdateFiles(StandInServer server) {
		server.page(PREFIX, this::serve);
	}

	/** Sets the version offered (the app itself is versionCode 1, "1.0": setting that means no update). */
	public void setVersion(int code, String name) {
		versionCode = code;
		versionName = name;
	}

	public int versionCode() {
		return versionCode;
	}

	public String versionName() {
		return versionName;
	}

	/** {"versionCode", "versionName", "url" (path under webHost), "desc"} */
	public String versionJson() throws JSONException {
		// org.json writes "/" as "\/"; the url is given plainly
		return new JSONObject().put("versionCode", versionCode).put("versionName", versionName).put("url", APK)
				.put("desc", "版本 " + versionName + " 更新内容：\n1. 新增优惠券和订阅功能\n2. 优化天气显示\n3. 修复已知问题").toString()
				.replace("\\/", "/");
	}

	/** The "new version" file: a small zip (like an APK) of about 8 KB, the same for the same version. */
	public byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			store(zip, "assets/version.txt", ("versionCode=" + versionCode + "\nversionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
			byte[] filler = new byte[8192];
			new Random(versionCode).nextBytes(filler);
			store(zip, "classes.dex", filler);
		}
		return bytes.toByteArray();
	}

	private static void store(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setCrc(crc.getValue());
		entry.setTime(1420070400000L);
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}

	private byte[] serve(String path, Map<String, String> query) throws Exception {
		if (path.equals(PREFIX + "version.json")) {
			return versionJson().getBytes(StandardCharsets.UTF_8);
		}
		return path.equals(APK) ? apk() : null;
	}
}
