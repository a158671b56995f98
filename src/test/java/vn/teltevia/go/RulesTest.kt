/*
 * Pins down cn.jzvd's helpers on plain JVM input: the padding and naming of dates, differences in
 * days and seconds, size suffixes in image URLs, money grouping and random ranges. It also covers
 * chip JSON parsing, whether a home entry can be serialized and the exact query strings that
 * ApiUrl builds. Each test calls the helpers directly on fixed values and compares the result with
 * a literal.
 */
package vn.teltevia.go

import cn.jzvd.ApiUrl
import cn.jzvd.GetDateStringFromDate
import cn.jzvd.GetDoubleCharacterForNumber
import cn.jzvd.GetFormattedDateTimeString
import cn.jzvd.GetFullDateStringFromDate
import cn.jzvd.GetSecondsDiffFromOldAndNewDate
import cn.jzvd.IsTwoDateSameDay
import cn.jzvd.ModifyDateFrameIfNeeded
import cn.jzvd.ReplaceUrlDefaultSizeToSize
import cn.jzvd.formatFullMoney
import cn.jzvd.getDayOfWeekString
import cn.jzvd.random
import cn.jzvd.api.Category
import cn.jzvd.api.ChipJSON
import cn.jzvd.api.HomeData
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

/** The rules of cn.jzvd's CommonMethods and ApiUrl. */
class RulesTest {
    /**
     * Builds a local-time Date. clear() zeroes the seconds and milliseconds first, and month is
     * 1-based here while Calendar's is 0-based, hence month - 1.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, 0) }.time

    @Test
    fun datesArePaddedAndNamed() {
        assertEquals("09:30", ModifyDateFrameIfNeeded("9:30"))
        assertEquals("10:30", ModifyDateFrameIfNeeded("10:30"))
        assertEquals("05", GetDoubleCharacterForNumber(5))
        assertEquals("12", GetDoubleCharacterForNumber(12))
        assertEquals("2018-07-09", GetDateStringFromDate(date(2018, 7, 9)))
        assertEquals("Thứ Hai, Ngày 09/07/2018", GetFullDateStringFromDate(date(2018, 7, 9)))
        // Day numbers follow Calendar's count, 1 for Sunday through 7 for Saturday; 8 falls
        // through to a generic form that carries the number.
        assertEquals("Chủ Nhật", getDayOfWeekString(1))
        assertEquals("Thứ Bảy", getDayOfWeekString(7))
        assertEquals("Thứ 8", getDayOfWeekString(8))
        // The second argument selects the narrower separator with single spaces.
        assertEquals("2018-07-09  |  08:05", GetFormattedDateTimeString("2018-07-09 08:05"))
        assertEquals("2018-07-09 | 08:05", GetFormattedDateTimeString("2018-07-09 08:05", true))
    }

    @Test
    fun daysAndSecondsBetweenDates() {
        assertTrue(IsTwoDateSameDay(date(2018, 7, 9, 1), date(2018, 7, 9, 23)))
        assertFalse(IsTwoDateSameDay(date(2018, 7, 9, 23), date(2018, 7, 10, 1)))
        val start = date(2018, 7, 9)
        // 1999 ms gives 1, so partial seconds are dropped; with the dates swapped, 90000 ms back
        // gives -90.
        assertEquals(1L, GetSecondsDiffFromOldAndNewDate(start, Date(start.time + 1999)))
        assertEquals(-90L, GetSecondsDiffFromOldAndNewDate(Date(start.time + 90_000), start))
    }

    @Test
    fun sizesMoneyAndRandomNumbers() {
        // Every 100x100 in the URL is replaced by the given size, here both of them. A URL without
        // it comes back unchanged, and with no size given 640x360 is used.
        assertEquals("http://a/img_360x270_360x270.png", ReplaceUrlDefaultSizeToSize("http://a/img_100x100_100x100.png", 360, 270))
        assertEquals("http://a/img_640x360.png", ReplaceUrlDefaultSizeToSize("http://a/img_100x100.png"))
        assertEquals("http://a/img.png", ReplaceUrlDefaultSizeToSize("http://a/img.png", 1, 1))
        assertEquals("1,234,567", formatFullMoney(1234567))
        assertEquals("999", formatFullMoney(999))
        // 500 draws from 1..3 are expected to hit all three values, which shows that both ends are
        // included.
        assertEquals(setOf(1, 2, 3), (1..500).map { (1..3).random() }.toSet())
    }

    @Test
    fun chipAnswersKeepTheirStreamsAndHomeEntriesWithABlockSerialize() {
        // The deserializer must keep each entry's src field.
        val chips = ChipJSON.Deserializer().deserialize("""{"errCode":1,"errMsg":"","data":[{"name":"A","channel":"7","src":"s","type":"video"}]}""")
        assertEquals("s", chips.data.single().src)
        val block = Category("9", "Tin", "1", "", "news", "", emptyList(), emptyList(), 1, "")
        // writeObject throws if anything reachable from HomeData is not Serializable, so the test
        // passes only if the null field and the Category with empty lists can be written.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(HomeData(null, block))
    }

    @Test
    fun apiUrlsCarryTheirParametersAsGiven() {
        // Parameters are passed through as given, so empty strings still appear as empty keys;
        // type is added only by the methods that take it.
        assertEquals("http://tv-portal.example/api/news/latest?page=1&limit=10&start_date=&keyword=&category_id=5&group_code=vovtv&type=video",
            ApiUrl.getNewsList(1, 10, "", "", "5", "video"))
        assertEquals("http://tv-portal.example/api/video/latest?page=2&limit=10&start_date=&keyword=k&category_id=0&group_code=vovtv",
            ApiUrl.getVideoList(2, 10, "", "k", 0))
        assertEquals("http://media-api.example/api/news/latest?page=1&limit=20&start_date=d&keyword=&category_id=0&group_code=vovtv&type=hotel",
            ApiUrl.getTinTucList(1, 20, "d", "", 0, "hotel"))
        assertEquals("http://tv-portal.example/api/schedule/get?type=video&dateplay=2018-07-09&group_code=vovtv&channel=1",
            ApiUrl.getSchedule("video", "2018-07-09", "1"))
        assertEquals("http://tv-portal.example/api/ott?item_id=c1p2_2018-07-09&station=vov&code=video", ApiUrl.getOtt("c1p2_2018-07-09"))
        assertEquals("http://tv-portal.example/api/destination?group_code=vovtv", ApiUrl.getChip())
        // getPlayAddById returns a format pattern whose width is filled in later with
        // String.format.
        assertEquals("http://ad-player.example/vi/embed/x1.html?width=640", String.format(ApiUrl.getPlayAddById("x1"), 640))
        assertEquals("http://api.openweathermap.org/data/2.5/weather?lat=21.0&lon=105.8&appid=YOUR_OPENWEATHERMAP_APP_ID",
            ApiUrl.getCurrentWeather(21.0, 105.8))
    }
}
