/*
 * Answers connectivity questions: it picks a non-loopback IP address string from the device's
 * network interfaces, and it reports whether the active network runs over Wi-Fi or cellular. Both
 * connectivity checks split on API level. From Android M (API 23) up, they read the
 * NetworkCapabilities of the active Network. Below that, they fall back to the older NetworkInfo
 * returned by getNetworkInfo. The class holds no state, and each call queries the system afresh.
 */
package com.evlerex.statusvideo.love.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class ConnectionNetworkInfo
{
    public static String getIPAddress(boolean useIPv4)
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs)
                {
                    if (!addr.isLoopbackAddress())
                    {
                        String sAddr = addr.getHostAddress();
                        System.out.println("_IP ADDress..." + sAddr);
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (useIPv4)
                        {
                            if (isIPv4)
                                return sAddr;
                        }
                        else
                        {
                            if (!isIPv4)
                            {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For IPv6 the zone suffix after '%' is cut and the rest is
                                // upper-cased, so fe80::a1%wlan0 becomes FE80::A1.
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }

                }
            }
        }
        catch (Exception ex) { } // exceptions are ignored
        // Reached when no address of the requested family exists or enumeration threw, so callers
        // get an empty string, never null, for "no address".
        return "";
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which is why both
        // callers below check for null before reading it.
        return cm.getActiveNetworkInfo();
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    public static boolean isConnectedWifi(Context context)
    {
        boolean isConnect=false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23, hence the split between the capabilities path
        // and the NetworkInfo path.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            Network network = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(network);

            System.out.println("_If wifi connected ..." +networkCapabilities);
            // getNetworkCapabilities yields null when there is no active network, and that case
            // leaves the result false.
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                isConnect = true;
        }
        else
        {
            NetworkInfo activeNetwork = getNetworkInfo(context);
            System.out.println("_else wifi connected ..." +activeNetwork);
            if (activeNetwork != null)
            {
                if (activeNetwork.isConnected())
                {
                    // Only a network that is fully connected and of TYPE_WIFI counts; one that is
                    // still connecting gives false.
                    isConnect = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        }

        return isConnect;
    }

    /**
     * <p>Checks if there is any connectivity to a mobile network</p>
     */
    public static boolean isConnectedMobile(Context context)
    {
        boolean isConnect=false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Same shape as isConnectedWifi, but checks the cellular transport and TYPE_MOBILE. It
        // looks only at the active network, so while Wi-Fi is the active network this returns
        // false even if mobile data is also up.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            Network network = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                isConnect = true;
        }
        else
        {
            NetworkInfo activeNetwork = getNetworkInfo(context);

            if (activeNetwork != null)
            {
                if (activeNetwork.isConnected())
                {
                    isConnect = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
                }
            }
        }

        return isConnect;
    }
}
