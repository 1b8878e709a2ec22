package com.ralrazo.iospro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历: adds a one-hour event to the phone's calendar (needs READ/WRITE_CALENDAR).
 */
public class Util {

    /** Minutes before the start for the reminder choices 不提醒, 正点, 5分钟 … 5天 (0..8). */
    private static final int[] REMIND_MINUTES = {-1, 0, 5, 15, 30, 60, 24 * 60, 3 * 24 * 60, 5 * 24 * 60};
    /** Repeat rules for the choices 不重复, 按天, 按周, 按月, 按年 (0..4). */
    private static final String[] RRULES = {null, "FREQ=DAILY", "FREQ=WEEKLY", "FREQ=MONTHLY", "FREQ=YEARLY"};

    /**
     * @param startMillis start of the event, epoch milliseconds
     * @param remind      reminder choice as on the 提醒 list: 0 none, 1 on time, 2..8 earlier
     * @param repeat      repeat choice as on the 重复 list: 0 none, 1 day, 2 week, 3 month, 4 year
     */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis, int remind, int repeat) {
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (repeat > 0 && repeat < RRULES.length) {
            event.put(CalendarContract.Events.RRULE, RRULES[repeat]);
            event.put(CalendarContract.Events.DURATION, "PT1H");
        } else {
            event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
        }
        boolean alarm = remind > 0 && remind < REMIND_MINUTES.length;
        event.put(CalendarContract.Events.HAS_ALARM, alarm ? 1 : 0);
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri != null && alarm) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES[remind]);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }

    /** The first calendar on the phone, or -1 when there is none. */
    private static long getCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
