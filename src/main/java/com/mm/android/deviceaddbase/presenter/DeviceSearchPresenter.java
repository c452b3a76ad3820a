/*
 * Runs a local network search for the device whose serial is held in DeviceAddManager's config and
 * tells the view the outcome. startSearch opens a wait dialog and starts a DeviceSearcher, which
 * reports back through searchHandler. The first message that arrives stops the search and closes
 * the dialog. A result map is scanned for an entry whose serial matches the configured one, and a
 * match goes to handleSearchResult, which either adds it or hides the list depending on its init
 * status. clearResults separately sends the configured serial and password to the model.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceSearchResultContract;
import com.mm.android.deviceaddbase.dispatcher.DeviceSearcher;
import com.mm.android.deviceaddbase.service.DeviceAddApi;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceSearchPresenter<T extends DeviceSearchResultContract.View2, M extends DeviceAddApi> extends BasePresenter<T> implements DeviceSearchResultContract.Presenter
{
    /**
     * A field initialiser, so it exists before the constructor passes it to DeviceSearcher. It
     * handles messages on the Looper of the thread that creates the presenter.
     */
    private Handler searchHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Every message, whatever its code, ends the search and closes the dialog, so only the
            // first delivered batch is examined.
            searchDispatcher.stopSearch();
            mView.get().hideProgressDialog();

            switch (msg.what)
            {
            // 2: the search delivered its results
            case 2:
                searchResults = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                // An empty map shows the result list as it is and skips the serial scan.
                if (searchResults.size() == 0)
                {
                    mView.get().showResultList();
                    return;
                }

                DEVICE_NET_INFO_EX returnedResult = new DEVICE_NET_INFO_EX();
                boolean snFound = false;
                // Entries are matched on the serial converted from their byte array; the map keys
                // are not used, and the first equal serial ends the loop.
                Iterator iter = searchResults.entrySet().iterator();

                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    DEVICE_NET_INFO_EX temp = (DEVICE_NET_INFO_EX) entry.getValue();
                    String tmpSerialNo = StringUtility.byteArray2String(temp.szSerialNo);
                    LogHelper.d("blue","search sn = "+tmpSerialNo,null);

                    if (DeviceAddManager.getConfig().getSn().equals(tmpSerialNo))
                    {
                        returnedResult = temp;
                        snFound = true;
                        break;
                    }
                }

                if (snFound)
                {
                    handleSearchResult(returnedResult);
                }
                else
                {
                    mView.get().showResultList();
                }
                break;

            default:
                break;
            }
        }
    };

    private DeviceSearcher searchDispatcher;
    M model;
    private HashMap<String, DEVICE_NET_INFO_EX> searchResults;

    public DeviceSearchPresenter(T view)
    {
        super(view);
        // Hands over the handler so that search results come back to this presenter.
        searchDispatcher = new DeviceSearcher(searchHandler);
        model = (M) new DeviceAddManager();
    }

    @Override
    public void startSearch()
    {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait,false);
        searchDispatcher.startSearch();
    }

    @Override
    public void stopSearch()
    {
        mView.get().hideProgressDialog();
        searchDispatcher.stopSearch();
    }

    public void handleSearchResult(DEVICE_NET_INFO_EX returnedResult)
    {
        // Only the last element of the byte array built from byInitStatus is read. For example, an
        // array ending in 1 adds the device to the view, while one ending in 0 hides the list.
        byte[] byteArray = StringUtility.getByteArray(returnedResult.byInitStatus);
        int isEncoder = byteArray[byteArray.length - 1];
        if (isEncoder == 1)
        {
            mView.get().addResult(returnedResult);
        }
        else
        {
            mView.get().hideResultList();
        }

    }

    @Override
    public void clearResults()
    {
        // With no configured password nothing is sent; otherwise the device serial and password go
        // to the model.
        String pwd = DeviceAddManager.getConfig().getPwd();

        if (TextUtils.isEmpty(pwd))
        {
            return;
        }
        else
        {
            model.changeDevicePassword(DeviceAddManager.getConfig().getSn(), pwd);
        }
    }

}
