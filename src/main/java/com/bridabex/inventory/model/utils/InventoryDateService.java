package com.bridabex.inventory.model.utils;

import com.bridabex.inventory.model.enums.DayOfWeek;
import com.bridabex.inventory.model.enums.RepetitionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * Computes deadline moments for a repeating schedule around a target date. One Calendar instance
 * is shared and reset by every helper call, so an instance must not be used from two threads at
 * once.
 */
public class InventoryDateService {

    private Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());

    public InventoryDateService() {

    }

    /**
     * Get deadline dates for target date.
     *
     * @param targetDate         date that moves our logic further.
     * @param dateComponents     full date components representing original date.
     * @param repetitionType     repetition type of original date deadline date.
     * @param dayOfWeekSet       allowed day of weeks to be set as deadline dates.
     * @param cutoffMinutes      these many minutes after a past deadline the target date still
     *                           counts towards that deadline
     * @return array of deadline dates in chronological order.
     */

    public Date[] deadlineDates(Date targetDate, DateComponents[] dateComponents, RepetitionType repetitionType,
                                HashSet<DayOfWeek> dayOfWeekSet, Integer cutoffMinutes) {

        // A null repetitionType makes the switch throw NullPointerException before any case is
        // tried.
        switch (repetitionType) {
            case Daily:
                return dailyDeadlineDates(targetDate, dateComponents, dayOfWeekSet, cutoffMinutes);
            case Weekly:
                // Weekly, monthly and yearly schedules look back one period from the target so
                // that a deadline just before the target, still inside the cutoff window, is
                // found.
                return deadlineDates(targetDate, DateHelper.oneWeekAgo(calendar, targetDate), dateComponents, cutoffMinutes);
            case Monthly:
                return deadlineDates(targetDate, DateHelper.oneMonthAgo(calendar, targetDate), dateComponents, cutoffMinutes);
            case Yearly:
                return deadlineDates(targetDate, DateHelper.oneYearAgo(calendar, targetDate), dateComponents, cutoffMinutes);
            case Unknown:
                return new Date[0];
        }
        return new Date[0];
    }

    public Date[] allDeadlineDates(Calendar startDate, final Date targetDate, final DateComponents[] dateComponents,
                                   final int repetitionType, final HashSet<DayOfWeek> dayOfWeekSet) {
        Date date = startDate.getTime();
        List<Date> deadlines = new ArrayList<>();
        // Each pass jumps to one second past the latest generated date, so dates move strictly
        // forward and the loop ends once that point reaches targetDate. An empty dateComponents
        // array makes nextDates.get(-1) throw.
        while (date.before(targetDate)) {
            List<Date> nextDates = Arrays.asList(nextDates(calendar, date, dateComponents));
            Collections.sort(nextDates);
            Date lastDate = nextDates.get(nextDates.size()-1);
            if (lastDate == null) {
                return new Date[0];
            }
            // Adding one second keeps the next pass from generating the same latest date again.
            Date nextDate = DateHelper.dateByAddingTimeIntervalSeconds(1, lastDate);
            if (nextDate != null) {
                date = nextDate;
                List<Date> filteredDates = (List<Date>) CollectionUtils.filteredSetUsingPredicate(new ArrayList<>(nextDates), new CollectionUtils.PredicateBlock() {
                    @Override
                    public boolean callback(Object evaluatedObject) {
                        Date nextDateCandidate = (Date) evaluatedObject;
                        // For daily schedules a date is kept only if its weekday is allowed and it
                        // is not after targetDate. Other types keep only the not-after-targetDate
                        // check.
                        return (repetitionType == RepetitionType.Daily.getValue()) ?
                                !(!dayOfWeekSet.contains(dayOfWeek(nextDateCandidate)) ||
                                        (nextDateCandidate.compareTo(targetDate) > 0)) : !(nextDateCandidate.compareTo(targetDate) > 0);
                    }
                });
                deadlines.addAll(filteredDates);
            }
        }
        Date[] sortedDeadlineDates = deadlines.toArray(new Date[0]);
        Arrays.sort(sortedDeadlineDates);
        return sortedDeadlineDates;
    }

    /**
     * Private deadline dates method called from public accessible deadlineDate method.
     *
     * @param targetDate         subject date that moves our logic further.
     * @param pastDate           archive date from which we get deadline dates.
     * @param dateComponents     full date components representing original date.
     * @return                   array of deadline dates in chronological order.
     */

    private Date[] deadlineDates(final Date targetDate, Date pastDate, DateComponents[] dateComponents, final Integer cutoffMinutes) {
        // These candidates follow pastDate, and only the ones whose cutoff window still covers
        // targetDate are kept.
        Date[] earlierDateCandidates = nextDates(calendar, pastDate, dateComponents);
        List<Date> deadlineDates = (List<Date>) CollectionUtils.filteredSetUsingPredicate(Arrays.asList(earlierDateCandidates), new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                Date pastDate = (Date) evaluatedObject;
                return isWithinInterval(targetDate, pastDate, cutoffMinutes);
            }
        });
        // The earlier deadlines are sorted first and the single upcoming deadline is appended
        // last, so the result stays chronological.
        Collections.sort(deadlineDates);
        Date date = earliestDate(calendar, targetDate, dateComponents);
        if (date != null) {
            deadlineDates.add(date);
        }
        return deadlineDates.toArray(new Date[0]);
    }

    /**
     * Private deadline dates method called from public accessible deadlineDate method.
     *
     * @param targetDate         subject date that moves our logic further.
     * @param dateComponents     full date components representing original date.
     * @param dayOfWeekSet       allowed day of weeks to be asigned as deadline dates.
     * @param cutoffMinutes      these many minutes in advance to target date to be search for deadlines
     * @return                   array of deadline dates in chronological order.
     */

    private Date[] dailyDeadlineDates(final Date targetDate, DateComponents[] dateComponents, final HashSet<DayOfWeek> dayOfWeekSet, int cutoffMinutes) {
        // If no weekday is allowed, no daily deadline can exist.
        if (dayOfWeekSet.isEmpty()) {
            return new Date[0];
        }
        // dayOfWeek calls setTime before this null test runs, so a null targetDate probably fails
        // there rather than returning here.
        DayOfWeek targetDayOfWeek = dayOfWeek(targetDate);
        if (targetDate == null) {
            return new Date[0];
        }
        Date futureDeadlineDate = null;
        List<Date> earlierDateCandidates = new ArrayList<Date>();

        // The earliest moment whose cutoff window could still cover targetDate. With a cutoff of
        // 90 and a target of 00:30, this gives 23:00 on the day before.
        Date earliestPossibleDate = DateHelper.dateByAddingMinutes(calendar, -cutoffMinutes, targetDate);
        if (earliestPossibleDate != null) {
            Date startOfEarliestPossibleDate = DateHelper.startOfDay(calendar, earliestPossibleDate);
            DayOfWeek earliestPossibleDayOfWeek = dayOfWeek(startOfEarliestPossibleDate);
            // The previous day's deadlines are only searched when the window crosses midnight into
            // an allowed weekday.
            if ((earliestPossibleDayOfWeek != null) && (dayOfWeekSet.contains(earliestPossibleDayOfWeek)) &&
                    (DateHelper.daysFromDate(startOfEarliestPossibleDate, targetDate) > 0)) {
                // Add dates of componentsData between now and earliest possible starting from specific date of day,
                // if the earliest possible date occur in next day(24h).
                earlierDateCandidates = new ArrayList<Date>(Arrays.asList(nextDates(calendar, startOfEarliestPossibleDate, dateComponents)));
            }
        }
        if (dayOfWeekSet.contains(targetDayOfWeek)) {
            Date[] targetDateCandidates = nextDates(calendar, targetDate, dateComponents);
            Arrays.sort(targetDateCandidates);
            // After sorting, element 0 is the soonest upcoming deadline on the target day.
            // Deadlines at or before the target come from the start-of-day pass below.
            Date nextDateCandidate = targetDateCandidates[0];
            if (nextDateCandidate != null) {
                DayOfWeek nextDateDayOfWeek = dayOfWeek(nextDateCandidate);
                if (nextDateDayOfWeek != null) {
                    if (dayOfWeekSet.contains(nextDateDayOfWeek)) {
                        futureDeadlineDate = nextDateCandidate;
                    }
                }
            }
            Date startOfTargetDate = DateHelper.startOfDay(calendar, targetDate);
            Date[] dates = nextDates(calendar, startOfTargetDate, dateComponents);
            List<Date> filteredDates = (List<Date>) CollectionUtils.filteredSetUsingPredicate(new ArrayList<Date>(Arrays.asList(dates)), new CollectionUtils.PredicateBlock() {
                @Override
                public boolean callback(Object evaluatedObject) {
                    Date date = (Date) evaluatedObject;
                    return (date.compareTo(targetDate) <= 0);
                }
            });
            earlierDateCandidates.addAll(filteredDates);
        }
        // If nothing upcoming falls on an allowed day, the first deadline on the next allowed
        // weekday is used.
        if (futureDeadlineDate == null) {
            // Find closest value in future for day of week where setting deadline is allowed
            int days = daysToNextAllowedDayOfWeek(targetDayOfWeek, dayOfWeekSet);
            Date nextDate = DateHelper.dateByAddingDays(calendar, days, targetDate);
            if (nextDate != null) {
                Date startOfDay = DateHelper.startOfDay(calendar, nextDate);
                futureDeadlineDate = earliestDate(calendar, startOfDay, dateComponents);
            }
        }

        // Only past deadlines whose cutoff window is still open at targetDate are kept.
        List<Date> deadlineDates = (List<Date>) CollectionUtils.filteredSetUsingPredicate(earlierDateCandidates, new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                Date pastDate = (Date) evaluatedObject;
                return isWithinInterval(targetDate, pastDate, cutoffMinutes);
            }
        });

        if ((futureDeadlineDate != null)) {
            deadlineDates.add(futureDeadlineDate);
        }

        Date[] sortedDeadlineDates = deadlineDates.toArray(new Date[0]);
        Arrays.sort(sortedDeadlineDates);
        return sortedDeadlineDates;
    }

    /**
     * Returns null for weekday values that DayOfWeek maps to Unknown. This changes the shared
     * calendar's time.
     */
    private DayOfWeek dayOfWeek(Date targetDate) {
        calendar.setTime(targetDate);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        DayOfWeek dayOfWeek = DayOfWeek.init(weekday);
        if (dayOfWeek != DayOfWeek.Unknown) {
            return dayOfWeek;
        }
        return null;
    }

    /**
     * Check if target date sits between past date and cutoff date. Cutoff date is pastDate + cutoffMinutes.
     *
     * @param targetDate     check if this date is after pastDate and before cutoffDate
     * @param pastDate       past date
     * @param cutoffMinutes  the difference between cutoffDate and pastDate in minutes
     * @return               true if pastDate.before(targetDate) and cutoffDate.after(targetDate)
     */

    private boolean isWithinInterval(Date targetDate, Date pastDate, Integer cutoffMinutes) {
        // Both bounds are strict. A target equal to pastDate, or exactly at pastDate plus
        // cutoffMinutes, is outside the window.
        if (pastDate.before(targetDate)) {
            Date cutoffDate = DateHelper.dateByAddingMinutes(calendar, cutoffMinutes, pastDate);
            if (cutoffDate != null) {
                return cutoffDate.after(targetDate);
            }
        }
        return false;
    }

    /**
     * Counts the days from the supplied weekday to the next weekday that is part of the set of
     * acceptable weekdays, checking up to a full week ahead.
     *
     * @param targetDayOfWeek    day of week to start counting from
     * @param dayOfWeekSet       weekdays that make a set of acceptable weekdays
     * @return                   number of days to the nearest following weekday included in the set
     */

    private Integer daysToNextAllowedDayOfWeek(DayOfWeek targetDayOfWeek, HashSet<DayOfWeek> dayOfWeekSet) {
        DayOfWeek testDayOfWeek = targetDayOfWeek.nextDayOfWeek();
        int days = 1;
        // The loop stops after a full cycle back to the start day, so the result is at most 7 even
        // if no other day is allowed. A set holding only the start day also gives 7.
        while (!dayOfWeekSet.contains(testDayOfWeek) && (testDayOfWeek != targetDayOfWeek)) {
            testDayOfWeek = testDayOfWeek.nextDayOfWeek();
            days++;
        }
        return days;
    }

    /**
     * Returns n number of dates calculated from provided DateComponents array.
     *
     * @param calendar            calendar used for nextDate calculation
     * @param targetDate          from this date all others are calculated.
     * @param dateComponents      array that defines bases all dates.
     * @return                    array of n number of dates where n = dateComponents.length
     */

    private Date[] nextDates(Calendar calendar, Date targetDate, DateComponents[] dateComponents) {
        // The result keeps the order of dateComponents and may contain nulls if
        // DateHelper.nextDate returns null.
        List<Date> flattenedDateComponents = new ArrayList<>();
        for (DateComponents dateComponent : dateComponents) {
            Date date = DateHelper.nextDate(calendar, targetDate, dateComponent);
            flattenedDateComponents.add(date);
        }
        return flattenedDateComponents.toArray(new Date[0]);
    }

    /**
     * Returns closest date in the future that has matching day part of one of the dates generated from
     * dateComponens.
     *
     * @param calendar           calendar used for earliestDate calculation
     * @param targetDate         from this date all others are calculated
     * @param dateComponents     array that defines bases all dates
     * @return                   closest next date to targetDate
     */

    private Date earliestDate(Calendar calendar, Date targetDate, DateComponents[] dateComponents) {
        // Collections.min throws on an empty dateComponents array.
        return Collections.min(Arrays.asList(nextDates(calendar, targetDate, dateComponents)));
    }

    /**
     * Returns latest date in the future that has matching day part of one of the dates generated from
     * dateComponents.
     *
     * @param calendar           calendar used for latestDate calculation
     * @param targetDate         from this date all others are calculated
     * @param dateComponents     array that defines bases all dates
     * @return                   latest next date to targetDate
     */

    private Date latestDate(Calendar calendar, Date targetDate, DateComponents[] dateComponents) {
        return Collections.max(Arrays.asList(nextDates(calendar, targetDate, dateComponents)));
    }

    public DateComponents cutoffDateComponents(Date targetDate, DateComponents deadlineDateComponents, int cutOffMinutes) {
        Date cutOffDate = cutoffDate(targetDate, deadlineDateComponents, cutOffMinutes);
        if (cutOffDate != null) {
            return DateHelper.dateComponentsFromDate(calendar, cutOffDate);
        }
        return null;
    }

    public DateComponents standardDateComponents(Date date) {
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.setTime(date);
        DateComponents dateComponents = new DateComponents();
        dateComponents.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        dateComponents.setMonth(calendar.get(Calendar.MONTH));
        dateComponents.setYear(calendar.get(Calendar.YEAR));
        dateComponents.setWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        // HOUR gives a 12-hour value from 0 to 11, paired with AM_PM stored as the time unit.
        // MONTH is zero-based, so January is 0.
        dateComponents.setHour(calendar.get(Calendar.HOUR));
        dateComponents.setMinute(calendar.get(Calendar.MINUTE));
        dateComponents.setSecond(calendar.get(Calendar.SECOND));
        dateComponents.setTimeUnit(calendar.get(Calendar.AM_PM));
        return dateComponents;
    }

    /**
     * Cutoff date is the next deadline date calculated from the provided date components, shifted by cutOffMinutes.
     * Returns null if no deadline date can be calculated.
     *
     * @param targetDate            date to be used as subject date in cutOffDate calculation
     * @param deadlineDateComponents definite deadline moment used in cutoff date calcualtion
     * @param cutOffMinutes         minutes added to the definite deadline moment in cutoff date calcualtion
     * @return                      cutoff date that is definite deadline moment plus cutOffMinutes
     */

    private Date cutoffDate(Date targetDate, DateComponents deadlineDateComponents, int cutOffMinutes) {
        // The cutoff is taken from the next deadline after targetDate, not from the one before it.
        // A negative cutOffMinutes moves the cutoff earlier.
        Date deadlineDate = DateHelper.nextDate(calendar, targetDate, deadlineDateComponents);
        if (deadlineDate != null) {
            return DateHelper.dateByAddingMinutes(calendar, cutOffMinutes, deadlineDate);
        }
        return null;
    }

}
