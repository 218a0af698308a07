/*
 * Finds a local IPv4 address without any network traffic. It walks the device's interfaces and
 * their addresses in enumeration order and returns the first address that is not loopback. AdsTest
 * compares this value with the IP logged with banner events.
 */
package com.telsaria.idiomccsec.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpUtil {
    /**
     * 本机第一个非回环的IPv4地址，读自网络接口，不联网；没有时返回null
     */
    public static String getNetIp() {
        try {
            // Collections.list turns each Enumeration into a list; a SocketException while
            // enumerating is only logged, and null is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.w(e.getMessage());
        }
        return null;
    }
}
