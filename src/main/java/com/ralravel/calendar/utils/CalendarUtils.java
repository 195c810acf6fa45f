/*
 * Adds and removes events with an alert reminder in the system calendar through the calendar
 * content provider. addCalendarEventRemind gets the app's calendar id, creating the calendar the
 * first time, then inserts the event and then a reminder tied to the new event's id.
 * deleteCalendarEventRemind finds events by exact title, description and start, and deletes them.
 * Both report through an optional listener: onFailed with a Status naming the step that failed, or
 * onSuccess once every step worked. A RuntimeException from the provider is reported as
 * _EVENT_ERROR.
 */
package com.ralravel.calendar.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

/** Events with a reminder in the system calendar, through the CalendarContract provider. */
public class CalendarUtils {
    /**
     * Identifies the app's own calendar: calendarAccount looks the calendar up by this account
     * name and creates it under the same name. A different value would create a second calendar
     * and lose track of events in the first.
     */
    private static final String ACCOUNT_NAME = "calendar@ralravel.com";

    public interface onCalendarRemindListener {
        /**
         * _CALENDAR_ERROR means no calendar id or no cursor. _EVENT_ERROR means an event insert or
         * delete failed, or the provider threw. _REMIND_ERROR means the reminder insert returned
         * null.
         */
        enum Status {
            _CALENDAR_ERROR, _EVENT_ERROR, _REMIND_ERROR
        }

        void onSuccess();

        void onFailed(Status status);
    }

    /** Epoch millis of a local date and time; month is 1..12. */
    public static long remindTimeCalculator(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() also zeroes the milliseconds, so equal arguments give equal millis.
        // deleteCalendarEventRemind matches DTSTART exactly and depends on this.
        calendar.clear();
        // Calendar months count from 0, so month 1 becomes January (0).
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    /** Adds an event with one reminder previousMinutes before its start; rRule may be empty. */
    public static void addCalendarEventRemind(Context context, String title, String description, long beginTimeMillis,
                                              long endTimeMillis, int previousMinutes,
                                              onCalendarRemindListener listener, String rRule) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // A SecurityException or other runtime error from this lookup ends in the catch below
            // as _EVENT_ERROR, not _CALENDAR_ERROR.
            long calendarId = calendarAccount(resolver);
            if (calendarId < 0) {
                failed(listener, onCalendarRemindListener.Status._CALENDAR_ERROR);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, beginTimeMillis);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires an event time zone on insert.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The provider takes DTEND for a single event, but RRULE with DURATION for a repeating
            // one. The duration is in whole seconds: begin and end 90 minutes apart are 5400000
            // ms, giving "P5400S"; an end before the begin gives "P0S".
            if (TextUtils.isEmpty(rRule)) {
                event.put(CalendarContract.Events.DTEND, endTimeMillis);
            } else {
                event.put(CalendarContract.Events.RRULE, rRule);
                event.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (endTimeMillis - beginTimeMillis) / 1000) + "S");
            }
            // insert returns null when the provider does not add the row.
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                failed(listener, onCalendarRemindListener.Status._EVENT_ERROR);
                return;
            }
            ContentValues reminder = new ContentValues();
            // parseId reads the new event's row id from the end of the returned uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // The alert fires previousMinutes before DTSTART.
            reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                failed(listener, onCalendarRemindListener.Status._REMIND_ERROR);
                return;
            }
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (RuntimeException e) {
            // no calendar provider, or the calendar permission is not granted
            failed(listener, onCalendarRemindListener.Status._EVENT_ERROR);
        }
    }

    /** Deletes the events with this title and description that start at startMillis. */
    public static void deleteCalendarEventRemind(Context context, String title, String description, long startMillis,
                                                 onCalendarRemindListener listener) {
        // try-with-resources closes the cursor on every path. DTSTART is compared against the text
        // of startMillis, so the start must be the exact value used when the event was added.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DESCRIPTION + " = ? AND "
                        + CalendarContract.Events.DTSTART + " = ?",
                new String[]{title, description, String.valueOf(startMillis)}, null)) {
            if (cursor == null) {
                failed(listener, onCalendarRemindListener.Status._CALENDAR_ERROR);
                return;
            }
            // Each match is deleted in turn. The first delete that removes nothing stops with
            // _EVENT_ERROR, and earlier deletions remain done. No match at all still ends in
            // onSuccess.
            while (cursor.moveToNext()) {
                Uri event = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, cursor.getLong(0));
                if (context.getContentResolver().delete(event, null, null) < 1) {
                    failed(listener, onCalendarRemindListener.Status._EVENT_ERROR);
                    return;
                }
            }
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (RuntimeException e) {
            failed(listener, onCalendarRemindListener.Status._EVENT_ERROR);
        }
    }

    /** The id of the app's calendar, made when missing; -1 without a calendar provider. */
    private static long calendarAccount(ContentResolver resolver) {
        // The first calendar with the app's account name is used, and its cursor is closed before
        // any insert below.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                new String[]{ACCOUNT_NAME}, null)) {
            if (cursor == null) {
                return -1;
            }
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, "calendar");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "万年历");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Calendars can be inserted only as a sync adapter, so the uri carries
        // CALLER_IS_SYNCADAPTER with the account name and type. These must match the values set
        // above.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // A -1 here makes addCalendarEventRemind report _CALENDAR_ERROR.
        return created == null ? -1 : ContentUris.parseId(created);
    }

    private static void failed(onCalendarRemindListener listener, onCalendarRemindListener.Status status) {
        if (listener != null) {
            listener.onFailed(status);
        }
    }
}
