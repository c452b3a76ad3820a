// Stand-in for the vendor P2P proxy's event callback (com.mm.android.dhproxy.client); the code
// names the type only.
package com.mm.android.dhproxy.client;

public interface DHProxyEventNotifier {
}
