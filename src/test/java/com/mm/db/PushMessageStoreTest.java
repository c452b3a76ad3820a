/*
 * Checks, under Robolectric, what PushMessageDao returns after rows are inserted: which rows
 * deleteExpired keeps, how queryByChannelAndTime pages one device channel's day, and what
 * queryChannelSummaries gives for each type filter. Each test writes rows through store, calls the
 * DAO, and compares the returned times or UID/channel pairs in order. The purge test builds its
 * times relative to the current clock with daysAgo, so its boundaries move with the day it runs;
 * the other tests use fixed timestamps.
 */
package com.mm.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The rules the local alarm lists rest on, in the pushmsgholder table of devicechannel.db: the 7-day
 * purge, one channel's messages by day, and the per-channel summaries of the message centre with
 * their type filter. The Application has created the database at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageStoreTest {

    /**
     * Same pattern as the fixed timestamps in the tests, so generated and literal times compare as
     * strings; Locale.US keeps the digits ASCII whatever the default locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * belongType here is one below the centre's filter value: 0 camera, 1 door station, 2 and 3
     * alarm boxes, which filter 3 both takes.
     */
    private static void store(String uid, String channel, int belongType, String alarmType, String time) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmStrUID(uid);
        holder.setmStrDevName("dev-" + uid);
        holder.setmStrChnNum(channel);
        holder.setmBelongType(belongType);
        holder.setmStrAlarmType(alarmType);
        holder.setmStrDateTime(time);
        holder.setmParseMsg("dev-" + uid + "::1::" + channel + "::" + alarmType + "::" + time);
        holder.setmIsBelong(true);
        PushMessageDao.getInstance().insert2(holder);
    }

    /**
     * Moves back whole calendar days (rolling over month ends) and then sets the clock time, e.g.
     * (6, 0, 0, 0) is midnight six days back; the milliseconds are left as they are, but the
     * format drops them.
     */
    private String daysAgo(int days, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return format.format(calendar.getTime());
    }

    /**
     * Keeps the DAO's order, so the assertions also check the sort.
     */
    private static List<String> times(List<PushMsgHolder> holders) {
        List<String> result = new ArrayList<>();
        for (PushMsgHolder holder : holders) {
            result.add(holder.getmStrDateTime());
        }
        return result;
    }

    @Test
    public void purgeKeepsTodayAndTheSixDaysBeforeIt() {
        String today = daysAgo(0, 8, 0, 0);
        // Midnight six days back is the oldest moment kept, while 23:59:59 seven days back is
        // dropped: the cutoff falls on a day boundary, not on a span of 168 hours from now.
        String sixDaysAgoAtMidnight = daysAgo(6, 0, 0, 0);
        String sevenDaysAgoLate = daysAgo(7, 23, 59, 59);
        String monthAgo = daysAgo(30, 12, 0, 0);
        store("A", "0", 0, "VideoMotion", today);
        store("A", "0", 0, "VideoMotion", sixDaysAgoAtMidnight);
        store("A", "0", 0, "VideoMotion", sevenDaysAgoLate);
        store("B", "1", 1, "CallNoAnswered", monthAgo);

        PushMessageDao.getInstance().deleteExpired();

        // Only the two rows at or after the cutoff are expected back, whatever their belong type.
        List<String> left = times(PushMessageDao.getInstance().queryByBelongType(-1));
        assertEquals(2, left.size());
        assertEquals(true, left.contains(today));
        assertEquals(true, left.contains(sixDaysAgoAtMidnight));
    }

    @Test
    public void oneChannelsDayIsPagedNewestFirstAndEachPageContinuesStrictlyOlder() {
        store("A", "0", 0, "VideoMotion", "2026-12-10 09:00:00");
        store("A", "0", 0, "VideoMotion", "2026-12-10 11:00:00");
        store("A", "0", 0, "CrossLineDetection", "2026-12-10 10:00:00");
        store("A", "0", 0, "VideoMotion", "2026-12-10 08:00:00");
        // another day, another channel, another device: none of them belongs to the page
        store("A", "0", 0, "VideoMotion", "2026-12-11 10:00:00");
        store("A", "1", 0, "VideoMotion", "2026-12-10 10:30:00");
        store("B", "0", 0, "VideoMotion", "2026-12-10 10:30:00");

        // A null continuation time asks for the first page; the 10:00 CrossLineDetection row comes
        // back, so the alarm type does not filter this query.
        List<PushMsgHolder> first = PushMessageDao.getInstance().queryByChannelAndTime("A", "0", null, 2, "2026-12-10");
        assertEquals(java.util.Arrays.asList("2026-12-10 11:00:00", "2026-12-10 10:00:00"), times(first));

        // Passing the last row's time continues strictly below it, so 10:00 is not repeated on the
        // second page.
        List<PushMsgHolder> second = PushMessageDao.getInstance().queryByChannelAndTime("A", "0",
                first.get(first.size() - 1).getmStrDateTime(), 2, "2026-12-10");
        assertEquals(java.util.Arrays.asList("2026-12-10 09:00:00", "2026-12-10 08:00:00"), times(second));

        List<PushMsgHolder> last = PushMessageDao.getInstance().queryByChannelAndTime("A", "0",
                second.get(second.size() - 1).getmStrDateTime(), 2, "2026-12-10");
        // After 08:00 nothing older remains that day, so an empty page marks the end.
        assertEquals(0, last.size());
    }

    @Test
    public void channelSummariesCarryTheNewestMessageAndUnreadCountPerTypeFilter() {
        store("CAM", "0", 0, "VideoMotion", "2026-12-10 09:00:00");
        store("CAM", "0", 0, "CrossLineDetection", "2026-12-10 12:00:00");
        store("CAM", "0", 0, "VideoMotion", "2026-12-10 10:00:00");
        store("CAM", "2", 0, "VideoMotion", "2026-12-10 11:00:00");
        store("VTO", "-10000", 1, "CallNoAnswered", "2026-12-10 13:00:00");
        store("BOX", "-10000", 2, "AlarmBoxAlarm", "2026-12-10 08:00:00");
        store("BOX2", "-10000", 3, "AlarmLocal", "2026-12-10 07:00:00");
        // Marks the CAM channel 2 row as read in the centre, which shows up later as its read
        // count of 1.
        PushMessageDao.getInstance().markCenterRead("CAM", "2");

        // all types: one summary a device channel, the channel with the newest message first
        List<PushMsgHolder> all = PushMessageDao.getInstance().queryChannelSummaries(0);
        List<String> order = new ArrayList<>();
        for (PushMsgHolder holder : all) {
            order.add(holder.getmStrUID() + "/" + holder.getmStrChnNum());
        }
        // Sorted by each channel's newest time: VTO 13:00, CAM/0 12:00, CAM/2 11:00, BOX 08:00,
        // BOX2 07:00.
        assertEquals(java.util.Arrays.asList("VTO/-10000", "CAM/0", "CAM/2", "BOX/-10000", "BOX2/-10000"), order);

        // a summary shows its channel's newest message, its count and how many were read in the centre
        PushMsgHolder camera = all.get(1);
        assertEquals("CrossLineDetection", camera.getmStrAlarmType());
        assertEquals("2026-12-10 12:00:00", camera.getmChannelLatestTime());
        // CAM/0 holds the 09:00, 10:00 and 12:00 rows; CAM/2 is counted apart.
        assertEquals(3, camera.getmChannelCount());
        assertEquals(0, camera.getmChannelReadCount());
        PushMsgHolder readChannel = all.get(2);
        assertEquals(1, readChannel.getmChannelCount());
        assertEquals(1, readChannel.getmChannelReadCount());

        // the filter of the message centre: 1 cameras, 2 door stations, 3 alarm boxes of both kinds
        assertEquals(2, PushMessageDao.getInstance().queryChannelSummaries(1).size());
        List<PushMsgHolder> doors = PushMessageDao.getInstance().queryChannelSummaries(2);
        assertEquals(1, doors.size());
        assertEquals("VTO", doors.get(0).getmStrUID());
        List<PushMsgHolder> boxes = PushMessageDao.getInstance().queryChannelSummaries(3);
        assertEquals(2, boxes.size());
        // BOX at 08:00 sorts before BOX2 at 07:00, newest first within the filter too.
        assertEquals("BOX", boxes.get(0).getmStrUID());
    }
}
