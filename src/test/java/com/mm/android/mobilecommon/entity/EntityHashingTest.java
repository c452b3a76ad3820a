/*
 * Builds pairs of entities that differ only in fields outside their identity and checks that
 * equals and hashCode agree. Each pair must compare equal, a HashSet holding the first must report
 * containing the second, and adding the second must leave one element.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Entities that are equal by their keys are kept once in a hash set and found by an equal key. */
public class EntityHashingTest {

    private static DownloadTask task(String filePath) {
        // Every argument but filePath is fixed, so two tasks differ only in where the file is
        // saved.
        return new DownloadTask("clip.dav", "4K01234PAZ00001", filePath, 12L, "region", "/record/12",
                2048L, 0L, 0f, "2024-05-01 10:00:00", 0, "0", 1714557600000L, "", "", "admin123", 0);
    }

    @Test
    public void aDownloadOfTheSameRecordSavedToAnotherPathIsTheSameTask() {
        DownloadTask first = task("/sdcard/records/clip.dav");
        DownloadTask again = task("/sdcard/records/clip(1).dav");
        // Equal even though the saved path differs, so the path plays no part in the task's
        // identity.
        assertEquals(first, again);
        Set<DownloadTask> tasks = new HashSet<>();
        tasks.add(first);
        assertTrue(tasks.contains(again));
        tasks.add(again);
        assertEquals(1, tasks.size());
    }

    private static UniAlarmMessageInfo alarm(long id, String name, String... pictures) {
        // Only id, name and picture list are set, so two alarms can differ in name and pictures
        // alone.
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(id);
        info.setName(name);
        info.setPicurlArray(Arrays.asList(pictures));
        return info;
    }

    @Test
    public void anAlarmReadAgainWithItsPicturesIsTheSameEntry() {
        UniAlarmMessageInfo listed = alarm(7001L, "Gate");
        // Same id 7001 but a different name and one picture URL; it must still equal and hash like
        // the listed alarm.
        UniAlarmMessageInfo detailed = alarm(7001L, "Front gate", "https://127.0.0.1/alarm/7001.jpg");
        assertEquals(listed, detailed);
        Set<UniAlarmMessageInfo> alarms = new HashSet<>();
        alarms.add(listed);
        assertTrue(alarms.contains(detailed));
        alarms.add(detailed);
        assertEquals(1, alarms.size());
    }
}
