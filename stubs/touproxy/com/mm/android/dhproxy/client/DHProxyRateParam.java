// Stand-in for the vendor P2P proxy's rate query result
// (com.mm.android.dhproxy.client.DHProxyRateParam); the code names the type only.
package com.mm.android.dhproxy.client;

public class DHProxyRateParam {
}
