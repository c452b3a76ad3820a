/*
 * Drives the month-level record list screen. dispatchBundleData reads the selected date, record
 * type, device, channel count and flags from the launching bundle, sends the month label, date,
 * count, visibility and enablement to the view, and then starts a download for that year and
 * month. The download goes through a PlayPresenter helper that shares this presenter's model.
 * setRecordType and setRecordDate replace the stored selection. buildIntent returns that selection
 * to the caller, and refreshList writes it into the process-wide PlaybackConfig singleton.
 * dispatchBundleData must run before setTypeRange or refreshList, because both dereference the
 * recordType it sets.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlaybackConfig;
import com.mm.android.playmodule.mvp.contract.RecordListContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModelImpl;
import com.mm.android.playmodule.presenter.PlayPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackDatePresenter<T extends RecordListContract.View2, M extends PlaybackRecordModel> extends BasePresenter<T> implements RecordListContract.Presenter {
    private Date date;
    private PBRecordType recordType;
    private int channelNum;
    private Device device;
    /**
     * When true, this flag hides the list and makes canShowPlayback false; isNorthAmericaDevice
     * has the same effect.
     */
    private boolean boolParam = false;
    private boolean isPaas;
    private boolean isNorthAmericaDevice;
    M model;
    PlayPresenter queryHelper;

    public PlayBackDatePresenter(T view) {
        super(view);
        // The cast is unchecked and the model is always a PlaybackRecordModelImpl; the same
        // instance is passed to queryHelper, so both objects work on one model.
        model = (M) new PlaybackRecordModelImpl();
        queryHelper = new PlayPresenter(mView, this, null, model);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A null bundle leaves every field at its default and starts no query, so later calls that
        // read recordType will fail.
        if (bundle == null) {
            return;
        }
        date = (Date) bundle.getSerializable("seria_param");
        recordType = (PBRecordType) bundle.getSerializable("type");
        boolParam = bundle.getBoolean("bool_param");
        isPaas = bundle.getBoolean("is_paas");
        isNorthAmericaDevice = bundle.getBoolean("is_northAmerica_device");
        device = (Device) bundle.getSerializable("devSN");
        channelNum = bundle.getInt("channelNum");
        // recordType must be present in the bundle, or this dereference throws before any other
        // view update runs.
        mView.get().showListCount(recordType.getRecordType());
        mView.get().showListMessage(TimeUtils.Date2String(date, "yyyy/MM"));
        mView.get().showListDate(date);
        mView.get().setListVisible(!(boolParam || isNorthAmericaDevice));
        // The list is enabled only when the date falls in the current month or an earlier one, so
        // future months cannot be opened.
        mView.get().setListEnabled(TimeUtils.isCurrentMonthOrBefore(TimeUtils.Date2Calendar(date)));
        Calendar calendar = TimeUtils.Date2Calendar(date);
        // Calendar.MONTH is zero-based, so a March date gives 2 here and 3 is passed; setTypeRange
        // receives the year and month through its typeStart and typeEnd parameters.
        setTypeRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public List<PBRecordType> getRecordTypes() {
        Context context = mView.get().getContextInfo();
        List<PBRecordType> types = new ArrayList<>();
        // The numeric codes -1 (all) through 3 are what recordType.getRecordType returns
        // elsewhere, and the add order below is the order the view lists them.
        PBRecordType PBRecordType_All = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_all), -1);
        PBRecordType PBRecordType_Normal = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_normal), 0);
        PBRecordType PBRecordType_Alarm = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_alarm), 1);
        PBRecordType PBRecordType_Motion = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_motion), 2);
        PBRecordType PBRecordType_Smart = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_smart), 3);
        types.add(PBRecordType_All);
        types.add(PBRecordType_Normal);
        types.add(PBRecordType_Alarm);
        types.add(PBRecordType_Motion);
        types.add(PBRecordType_Smart);
        return types;
    }

    @Override
    public void setTypeRange(int typeStart, int typeEnd) {
        // Without a device from the bundle the download is skipped silently.
        if (device != null) {
            queryHelper.startDownload(device, channelNum, isPaas, typeStart, typeEnd, String.valueOf(recordType.getRecordType()));
        }
    }

    public void setRecordType(PBRecordType recordType) {
        this.recordType = recordType;
    }

    @Override
    public void setRecordDate(Date date) {
        this.date = date;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra("type", recordType);
        intent.putExtra("seria_param", date);
        return intent;
    }

    @Override
    public void refreshList() {
        // Store the selected start time and record type for playback
        PlaybackConfig.getInstance().setStartTime(TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm:ss"));
        PlaybackConfig.getInstance().setType(recordType.getRecordType());

    }

    public boolean canShowPlayback() {
        // Uses the same flags that hide the list in dispatchBundleData, so playback is offered
        // exactly when the list is visible.
        return !boolParam && !isNorthAmericaDevice;
    }
}
