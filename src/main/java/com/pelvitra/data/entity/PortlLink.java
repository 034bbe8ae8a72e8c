/*
 * Plain holder pairing a display name with a link address, with unchecked getters and setters; it
 * does not implement Serializable.
 */
package com.pelvitra.data.entity;

/**
 * 门户链接
 */
public class PortlLink {
	private String portlName;// 名称
	private String portlLink;// 链接地址

	public String getPortlName() {
		return portlName;
	}
	public void setPortlName(String portlName) {
		this.portlName = portlName;
	}
	public String getPortlLink() {
		return portlLink;
	}
	public void setPortlLink(String portlLink) {
		this.portlLink = portlLink;
	}
}
