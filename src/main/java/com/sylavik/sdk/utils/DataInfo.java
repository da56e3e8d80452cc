package com.sylavik.sdk.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Facts about the device that requests carry.
 */
public class DataInfo {
	private static DataInfo mInstance;

	private DataInfo() {
	}

	public static synchronized DataInfo getInstance() {
		if (mInstance == null) {
			mInstance = new DataInfo();
		}
		return mInstance;
	}

	/** The device's first IPv4 address that is not a loopback one; "" when it has none. */
	public String getIpAddr() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
