/*
 * Tests DateTimeUtils with the default zone fixed to Tokyo and the locale to US. Both JVM defaults
 * are saved before each test and restored after it. The remaining checks cover SDCardUtils against
 * Robolectric's shadowed storage state and StatFs, FileInfo's name, type and size text, and
 * GeoInfo's parsing and range check.
 */
package com.soldarix.lib.klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.soldarix.lib.klib.model.FileInfo;
import com.soldarix.lib.klib.model.GeoInfo;
import com.soldarix.lib.klib.utils.DateTimeUtils;
import com.soldarix.lib.klib.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates with a fixed zone and locale; storage, files and geo positions. */
@RunWith(RobolectricTestRunner.class)
public class KlibUtilsTest {
    /**
     * The JVM defaults found before the test, restored in restore().
     */
    private TimeZone zone;
    private Locale locale;

    @Before
    public void fixZoneAndLocale() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // Tokyo is UTC+9 with no daylight saving, so a fixed offset drives every expected string.
        // For example, 10:20 Tokyo formats as 01:20 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void datesParseFormatCompareAndCount() throws Exception {
        Date date = DateTimeUtils.convertStringToDate("2024-03-06 10:20:30", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024/03/06 10:20", DateTimeUtils.convertDateToString(date, "yyyy/MM/dd HH:mm"));
        assertEquals("2024-03-06 01:20", DateTimeUtils.convertDateToString(date, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("UTC")));
        assertEquals("wed", DateTimeUtils.getDayTextOfWeek(date));

        Date next = DateTimeUtils.convertStringToDate("2024-03-08 01:00:00", "yyyy-MM-dd HH:mm:ss");
        assertTrue(DateTimeUtils.isBeforeDay(date, next));
        assertFalse(DateTimeUtils.isSameDay(date, next));
        // Under two days lie between 06 10:20 and 08 01:00, yet the count is 3. Days are counted
        // by calendar date and inclusively (6, 7, 8), which is also why the same date gives 1.
        assertEquals(3, DateTimeUtils.getDaysBetweenDates(next, date));
        assertEquals(1, DateTimeUtils.getDaysBetweenDates(date, date));
        Date longAgo = DateTimeUtils.convertStringToDate("2020-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        // 2020 has 366 days and 2021 has 365; 2022 adds 31 + 28 + 12 = 71 days. That makes 802
        // days apart, and 803 counted inclusively.
        assertEquals(803, DateTimeUtils.getDaysBetweenDates(DateTimeUtils.convertStringToDate("2022-03-13 00:00:00", "yyyy-MM-dd HH:mm:ss"), longAgo));
        // The autumn clock change adds an hour to these 20 days.
        Calendar fallStart = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        fallStart.set(2025, Calendar.NOVEMBER, 1);
        Calendar fallEnd = (Calendar) fallStart.clone();
        fallEnd.set(Calendar.DAY_OF_MONTH, 20);
        // November 1 and 20 are 19 dates apart, so the inclusive count is 20 despite the extra
        // hour.
        assertEquals(20, DateTimeUtils.getDaysBetweenDates(fallEnd, fallStart));

        assertEquals(1357002000000L, DateTimeUtils.parseRFC3339Date("2013-01-01T01:00:00Z").getTime());
        // The six-digit fraction keeps only its milliseconds, 123.
        assertEquals(1357002000123L, DateTimeUtils.parseRFC3339Date("2013-01-01T01:00:00.123456Z").getTime());
        // 06:30 at +05:30 and 20:00 the previous day at -05:00 both resolve to 01:00Z, the same
        // instant as the first line.
        assertEquals(1357002000000L, DateTimeUtils.parseRFC3339Date("2013-01-01T06:30:00+05:30").getTime());
        assertEquals(1357002000000L, DateTimeUtils.parseRFC3339Date("2012-12-31T20:00:00-05:00").getTime());

        // Starts as the current moment, so it must be in the current week until it is moved back
        // 52 weeks.
        Calendar lastYear = Calendar.getInstance();
        assertTrue(DateTimeUtils.isInCurrentWeek(lastYear.getTime(), Locale.US));
        lastYear.add(Calendar.WEEK_OF_YEAR, -52);
        assertFalse(DateTimeUtils.isInCurrentWeek(lastYear.getTime(), Locale.US));
    }

    @Test
    public void storageFileInfoAndGeoInfo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SDCardUtils.isMounted());
        // Registers 100 blocks with 20 free and 10 available. The space reported is the 10
        // available blocks times the shadow's 4096-byte block size, not the free count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, SDCardUtils.getAvailableSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // A read-only mount counts as not mounted.
        assertFalse(SDCardUtils.isMounted());

        File file = File.createTempFile("clip", ".mp4");
        // 1536 zero bytes: 1536 / 1024 = 1.5, shown as "1.5 KB". The type comes back as the file
        // extension.
        Files.write(file.toPath(), new byte[1536]);
        FileInfo info = new FileInfo(file.getAbsolutePath());
        assertEquals(file.getName(), info.getFileName());
        assertEquals("mp4", info.getMimeType());
        assertEquals(1536, info.getFileSizeLong());
        assertEquals("1.5 KB", info.getFileSizeStr());
        info.setFileSizeLong(3L * 1024 * 1024 + 300 * 1024);
        // 3 MB plus 300 KB is about 3.293 MB, shown to one decimal as 3.3.
        assertEquals("3.3 MB", info.getFileSizeStr());

        GeoInfo geo = new GeoInfo("35.68", "139.76");
        assertEquals("35.68,139.76", geo.toString());
        assertTrue(geo.isLegal());
        geo.setLat("north");
        // A latitude that does not parse leaves the previous value of 35.68 in place.
        assertEquals(35.68, geo.lat, 0);
        geo.setGeo(91, 0);
        // Latitude 91 is outside the plus or minus 90 range, so the position is no longer legal.
        assertFalse(geo.isLegal());
    }
}
