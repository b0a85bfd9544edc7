/*
 * Groups the NodeData entries for one country with a type string.
 */
package com.almelin.fensafen.model.server;

import java.util.List;

/**
 * 国家节点Bean类
 */
public class CountryData{
	/**
	 * 国家
	 */
    public String country;

	/**
	 * 节点列表
	 */
    public List<NodeData> useServerList;

	/**
	 * 类型
	 */
    public String procType;

	/**
	 * The fields are public as well as having accessors, so code may set them directly and skip
	 * the setters; procType here is text, while NodeData keeps an int.
	 */
	public String getCountry() {
		return country;
	}

	public String getProcType() {
		return procType;
	}

	public List<NodeData> getUseServerList() {
		return useServerList;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProcType(String procType) {
		this.procType = procType;
	}

	public void setUseServerList(List<NodeData> useServerList) {
		this.useServerList = useServerList;
	}

	@Override
	public String toString() {
		return "CountryData{" +
				"country='" + country + '\'' +
				", useServerList=" + useServerList +
				", procType='" + procType + '\'' +
				'}';
	}
}
