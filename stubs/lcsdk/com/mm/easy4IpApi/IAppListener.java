// Stand-in for the vendor cloud component's device-upgrade callbacks (com.mm.easy4IpApi), handed
// to Easy4IpComponentApi.startUpgrade. type: 1 download, 2 upgrade, 3 restart, 4 done.
package com.mm.easy4IpApi;

public interface IAppListener {
    void onPrgress(int type, int progress);

    void onError(int type, int error);

    void onUpgradeFinshed();
}
