package com.mm.android.mobilecommon.entity.message;

/**
 * Alarm message types as the push and message servers name them. Callers compare the raw type
 * string with name() ignoring case, so only the names matter, not the order.
 */
public enum UniAlarmMessageType {
    alarmPIR, videoMotion, mobileDetect, human, videoBlind, objectMoved, hoveringAlarm,
    lowPower, wireLessDevLowPower, alkElec, litElec, electricity, electricAbnormal, batteryAbnormal,
    moveAlarm, noMoveAlarm, noZigbeeAir, magnetomerAlarm, sensorAbnormal, wirelessSignal,
    openDoorAbnormal, beOpenedDoor, notOpenedDoor, engineOpenedDoor, pressTheDoor, hijackAlarm,
    urgencyAlarm, waterAlarm, faultAlarm, checkAlarm, smokeAlarm, fireAlarm,
    highTemAbnormal, lowTemAbnormal, highHumAbnormal, lowHumAbnormal, vocAbnormal, pm25Abnormal,
    callEvent, callBellEvent, callNoAnswered,
    cloudStorageStrategyExpire, deviceShare,
    upgradeSuccess, upgradeFail, accessUpgradeSuccess, accessUpgradeFail,
    whiteLightOn, whiteLightOff, sirenOn, sirenOff, searchLightOn, searchLightOff
}
