// Stand-in for the vendor P2P proxy's remote port query result
// (com.mm.android.dhproxy.client.DHProxyRemotePortInfo); the code names the type only.
package com.mm.android.dhproxy.client;

public class DHProxyRemotePortInfo {
}
