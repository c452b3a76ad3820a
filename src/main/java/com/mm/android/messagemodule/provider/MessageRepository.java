/*
 * Fronts the SaaS provider for linkage, system, push center, user push and video messages, passing
 * TIMEOUT_MS on every request. System, user push and video messages are paged. A refresh requests
 * the first page with range id -1 and replaces the locally held list; a load-more requests the
 * page after the last held id and appends to it. Each paged list has its own lock, held only
 * around local reads and writes, so network calls run unlocked. The load-more methods are also
 * synchronized on the singleton.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageRepository
{
    /**
     * Request timeout in milliseconds, so 15000 is 15 seconds. It is public, static and not final,
     * so any caller can change it for later requests.
     */
    public static int TIMEOUT_MS = 15000;
    private static volatile MessageRepository sInstance;

    private volatile Object pushCenterLock = new Object();

    private byte[] systemLock = new byte[0];

    private byte[] linkageLock = new byte[0];

    private byte[] userPushLock = new byte[0];

    private byte[] unusedLock = new byte[0];

    private volatile Object videoLock = new Object();

    /**
     * Number of messages asked for per page in each paged fetch.
     */
    private int pageSize = 20;

    private AlarmMessageFactory alarmMessages = new AlarmMessageFactory();
    private SystemMessageFactory systemMessages = new SystemMessageFactory();
    private SystemMessageFactory pushCenterMessages = new SystemMessageFactory();
    private UserPushMessageFactory userPushMessages = new UserPushMessageFactory();
    private volatile VideoMessageFactory videoMessages = new VideoMessageFactory();

    private MessageRepository()
    {
    }

    public static MessageRepository getInstance()
    {

        if (sInstance == null)
            synchronized (MessageRepository.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MessageRepository();
                }
            }

        return sInstance;
    }

    /*******************************************************
     * linkage message
     *******************************************************/
    public List<UniLinkageMessageInfo> getLinkageMessages(String token, String channelId, long startTime)
            throws BusinessException
    {
        return ProviderFactory.getSaasProvider().getLinkageMessages(token, channelId, startTime, TIMEOUT_MS);
    }

    /*******************************************************
     * system message
     *******************************************************/
    private List<UniSystemMessageInfo> fetchNewerSystemMessages() throws BusinessException
    {
        // -1 is the same range id refresh uses, so when no messages are held this fetch returns
        // the first page.
        long rangeId = -1;
        synchronized (systemLock)
        {
            if (!systemMessages.isEmpty())
            {
                rangeId = systemMessages.getLastMessage().getId();
            }
        }
        return fetchSystemMessages(rangeId);
    }

    private List<UniSystemMessageInfo> fetchSystemMessages(long rangeId) throws BusinessException
    {
        return ProviderFactory.getSaasProvider().getSystemMessages(rangeId, pageSize, TIMEOUT_MS);
    }

    public List<UniSystemMessageInfo> refreshSystemMessages() throws BusinessException
    {
        // Fetched before taking systemLock, so the network wait does not block other users of the
        // list.
        List<UniSystemMessageInfo> result = fetchSystemMessages(-1);
        synchronized (systemLock)
        {
            // Clearing comes before the empty check, so an empty first page leaves no cached
            // system messages and then throws BusinessException(4003).
            systemMessages.clear();
            if (result != null && result.isEmpty())
            {
                throw new BusinessException(4003);
            }
            systemMessages.addAll(result);
            // Returns a copy of the shared list.
            return new ArrayList<UniSystemMessageInfo>(systemMessages);
        }
    }

    /**
     * The instance lock is shared by all three load-more methods, so only one runs at a time and
     * two calls cannot both read the same last id and append the same page twice.
     */
    public synchronized List<UniSystemMessageInfo> loadMoreSystemMessages() throws BusinessException
    {
        List<UniSystemMessageInfo> result = fetchNewerSystemMessages();
        // A null or empty page throws BusinessException(4003) and leaves the held list as it was.
        if (result == null || result.isEmpty())
        {
            throw new BusinessException(4003);
        }
        synchronized (systemLock)
        {
            systemMessages.addAll(result);
            return new ArrayList<UniSystemMessageInfo>(systemMessages);
        }
    }

    public UniSystemMessageInfo getSystemMessage(long msgId) throws BusinessException
    {
        return ProviderFactory.getSaasProvider().getSystemMessage(msgId, TIMEOUT_MS);
    }
    /*******************************************************
     * push center message
     *******************************************************/

    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages()
            throws BusinessException
    {
        return fetchPushCenterMessages();
    }

    public HashMap<String, UniPushCenterMessageInfo> fetchPushCenterMessages()
            throws BusinessException
    {
        List<String> msgTypes = new ArrayList();

        // Accounts that support user messages request system, user push and video types; other
        // accounts request system messages only.
        if(ProviderFactory.getAccountProvider().isUserMessageSupported()) {
            msgTypes.add(UniMessageInfo.MsgType.SystemMessage.name());
            msgTypes.add(UniMessageInfo.MsgType.UserPushMessage.name());
            msgTypes.add(UniMessageInfo.MsgType.VideoMessage.name());
        }else{
            msgTypes.add(UniMessageInfo.MsgType.SystemMessage.name());
        }
        return ProviderFactory.getSaasProvider().getPushCenterMessages(msgTypes, TIMEOUT_MS);
    }
    /*******************************************************
     * user push message
     *******************************************************/

    private List<UniUserPushMessageInfo> fetchNewerUserPushMessages() throws BusinessException
    {
        long rangeId = -1;
        synchronized (userPushLock)
        {
            if (!userPushMessages.isEmpty())
            {
                rangeId = userPushMessages.getLastMessage().getId();
            }
        }
        return fetchUserPushMessages(rangeId);
    }

    private List<UniUserPushMessageInfo> fetchUserPushMessages(long rangeId)
            throws BusinessException
    {
        return ProviderFactory.getSaasProvider().getUserPushMessages(rangeId, pageSize, TIMEOUT_MS);
    }

    public UniUserPushMessageInfo getUserPushMessage(long msgId) throws BusinessException
    {
        return ProviderFactory.getSaasProvider().getUserPushMessage(msgId, TIMEOUT_MS);
    }

    public List<UniUserPushMessageInfo> refreshUserPushMessages() throws BusinessException
    {
        List<UniUserPushMessageInfo> result = fetchUserPushMessages(-1);
        synchronized (userPushLock)
        {

            userPushMessages.clear();
            // As with system messages, the list is cleared first, so an empty first page leaves it
            // empty before the exception is thrown.
            if (result != null && result.isEmpty())
            {
                throw new BusinessException(4003);
            }
            userPushMessages.addAll(result);
            return new ArrayList<UniUserPushMessageInfo>(userPushMessages);
        }
    }

    public synchronized List<UniUserPushMessageInfo> loadMoreUserPushMessages() throws BusinessException
    {
        List<UniUserPushMessageInfo> result = fetchNewerUserPushMessages();
        if (result == null || result.isEmpty())
        {
            throw new BusinessException(4003);
        }
        synchronized (userPushLock)
        {
            userPushMessages.addAll(result);
            return new ArrayList<UniUserPushMessageInfo>(userPushMessages);
        }
    }

    private List<VideoMessageInfo> fetchVideoMessages(long rangeId, String token, String ip)
            throws BusinessException
    {
        // Unlike the other paged fetches, video requests also pass the caller's token and ip.
        return ProviderFactory.getSaasProvider().getVideoMessages(rangeId, token, ip, pageSize, TIMEOUT_MS);
    }

    private List<VideoMessageInfo> fetchNewerVideoMessages(String token, String ip)
            throws BusinessException
    {
        long rangeId = -1;
        synchronized (videoLock)
        {
            if (!videoMessages.isEmpty())
            {
                VideoMessageInfo latestMsg = videoMessages.getLastMsg();
                // A null last message keeps the range id at -1, so the first page is fetched.
                if (latestMsg != null)
                {
                    rangeId = latestMsg.getId();
                }
            }
        }
        return fetchVideoMessages(rangeId, token, ip);
    }

    public List<VideoMessageInfo> refreshVideoMessages(String token, String ip)
            throws BusinessException
    {
        List<VideoMessageInfo> result = fetchVideoMessages(-1, token, ip);
        synchronized (videoLock)
        {
            videoMessages.clear();
            // A null result clears the list without throwing and returns the empty list, while an
            // empty result throws BusinessException(4003).
            if (result != null)
            {
                if (result.isEmpty())
                {
                    throw new BusinessException(4003);
                }
                videoMessages.add(result);
            }
            return videoMessages.getList();
        }
    }

    public synchronized List<VideoMessageInfo> loadMoreVideoMessages(String token, String ip)
            throws BusinessException
    {
        List<VideoMessageInfo> result = fetchNewerVideoMessages(token, ip);
        if (result == null || result.isEmpty())
        {
            throw new BusinessException(4003);
        }
        synchronized (videoLock)
        {
            videoMessages.add(result);
            return videoMessages.getList();
        }
    }


    public boolean deleteVideoMessages(List<Long> infos) throws BusinessException
    {
        boolean result = ProviderFactory.getSaasProvider().deleteVideoMessages(infos, TIMEOUT_MS);
        if (result)
        {
            // Local entries are removed only when the provider reports the deletion succeeded; a
            // false result leaves them in place.
            videoMessages.remove(infos);
        }
        return result;
    }

    public static UniChannelLatestMessageInfo.ChildType getChildType(String childType)
    {
        // TextUtils.isEmpty treats null and empty alike, and those give Channel. Any other value
        // gives BoxChild if it equals that name ignoring case, and Ap otherwise: "BOXCHILD" gives
        // BoxChild, while "ap" and "xyz" both give Ap.
        if (!TextUtils.isEmpty(childType))
        {
            return childType.equalsIgnoreCase(UniChannelLatestMessageInfo.ChildType.BoxChild.name()) ?
                    UniChannelLatestMessageInfo.ChildType.BoxChild :
                    UniChannelLatestMessageInfo.ChildType.Ap;
        }
        return UniChannelLatestMessageInfo.ChildType.Channel;
    }

    /*******************************************************
     * cache
     *******************************************************/
    public void trimCache(long locaTime)
    {
    }
}
