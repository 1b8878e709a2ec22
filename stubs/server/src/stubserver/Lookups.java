// Stands in for the third-party data services and content lists the app reads; see the class comment.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static stubserver.ReplacementServer.fail;
import static stubserver.ReplacementServer.m;

/**
 * Stands in for the third-party data services behind the app (weather, horoscope, holidays, today
 * in history, exchange rates, dream dictionary, postcodes, ID card parsing) and the backend's
 * content lists (news channels, banners, tools, share card, pages). Every answer is computed from
 * the request, the date and the small data files in stubs/server.
 */
class Lookups {

    private final File dir;
    private final List<String[]> cities, history, currencies, dreams, places, regions, site;
    private final Map<Integer, String[]> moving = new TreeMap<>();
    private final List<String[]> signs = new ArrayList<>(), texts = new ArrayList<>();
    private final Map<String, String> elements = new LinkedHashMap<>();
    private int[] aspect;

    Lookups(File dir) throws IOException {
        this.dir = dir;
        cities = read("cities.txt");
        history = read("history.txt");
        currencies = read("currencies.txt");
        dreams = read("dreams.txt");
        regions = read("regions.txt");
        site = read("site.txt");
        for (String[] l : read("holidays.txt")) moving.put(Integer.parseInt(l[0]), l);
        for (String[] l : read("horoscope.txt")) {
            if (l[0].equals("sign")) signs.add(l);
            else if (l[0].equals("text")) texts.add(l);
            else if (l[0].equals("element")) elements.put(l[1], l[2]);
            else if (l[0].equals("aspect")) {
                aspect = new int[12];
                for (int i = 0; i < 12; i++) aspect[i] = Integer.parseInt(l[i + 1]);
            }
        }
        // "@pid|province|cid|city" heads "did|district|postcode": flattened to one row per district
        places = new ArrayList<>();
        String[] city = null;
        for (String[] l : read("postcodes.txt")) {
            if (l[0].startsWith("@")) {
                city = l;
                city[0] = city[0].substring(1);
            } else {
                places.add(new String[]{city[0], city[1], city[2], city[3], l[0], l[1], l[2]});
            }
        }
    }

    private List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    /** A number in [0,1) fixed by its arguments: the day-to-day variation of weather and luck. */
    private static double noise(long a, long b, long c) {
        long h = a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ c * 0x165667B19E3779F9L;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return (h >>> 11) / (double) (1L << 53);
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static List<Object> page(List<?> all, String page, String size, int dfltSize) {
        int p = Math.max(1, parseInt(page, 1));
        int n = Math.min(50, Math.max(1, parseInt(size, dfltSize)));
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    // ---------------------------------------------------------------- address and weather

    private String[] city(String id) {
        for (String[] c : cities) if (c[0].equals(id)) return c;
        return cities.get(0);
    }

    /** The nearest city of the table; missing or bad coordinates give the default city (北京). */
    Object address(String lat, String lng) {
        String[] best = cities.get(0);
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lng), min = Double.MAX_VALUE;
            if (Math.abs(la) <= 90 && Math.abs(lo) <= 180) {
                for (String[] c : cities) {
                    double dLa = Math.toRadians(Double.parseDouble(c[2]) - la);
                    double dLo = Math.toRadians(Double.parseDouble(c[3]) - lo) * Math.cos(Math.toRadians(la));
                    double d = dLa * dLa + dLo * dLo;
                    if (d < min) {
                        min = d;
                        best = c;
                    }
                }
            }
        } catch (Exception e) {
            // not a coordinate: the default city
        }
        return m("code", 1, "msg", "ok", "data", m("code", best[0], "name", best[1]));
    }

    private static final String[] WINDS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    /** The seasonal position of a day: 0 in mid-January, 1 in mid-July. */
    private static double season(LocalDate d) {
        return (1 - Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.25)) / 2;
    }

    private static double normal(String[] c, int jan, int jul, double season) {
        return Double.parseDouble(c[jan]) + (Double.parseDouble(c[jul]) - Double.parseDouble(c[jan])) * season;
    }

    private static boolean wet(String[] c, LocalDate d) {
        return noise(Long.parseLong(c[0]), d.toEpochDay(), 1) < normal(c, 8, 9, season(d));
    }

    /**
     * A city's sky, high, low and humidity of a day: the climate normals of its season (columns
     * Jan/Jul high, low, wet-day share, humidity) plus a day-to-day swing.
     */
    private static Object[] sky(String[] c, LocalDate d) {
        long id = Long.parseLong(c[0]), n = d.toEpochDay();
        double s = season(d), swing = 2.5 * Math.sin(n * 0.61 + id) + 1.5 * Math.sin(n * 0.23 + 2.0 * id);
        double hi = normal(c, 4, 6, s) + swing, lo = normal(c, 5, 7, s) + swing * 0.7, hum = normal(c, 10, 11, s);
        double strength = noise(id, n, 2), cloud = noise(id, n, 3);
        String sky;
        if (wet(c, d)) {
            hi -= 2;
            hum += 15;
            if (hi <= 1) sky = "雪";
            else if (lo <= 0 && hi <= 5) sky = "雨夹雪";
            else if (hi >= 27 && strength < 0.5) sky = "雷阵雨";
            else sky = strength < 0.3 ? "大雨" : "小雨";
        } else if (cloud > 0.93 && hum > 65 && s < 0.5) {
            sky = "大雾";
        } else {
            sky = cloud < 0.4 ? "晴" : cloud < 0.75 ? "多云" : "阴";
            if (sky.equals("晴")) hum -= 10;
        }
        return new Object[]{sky, Math.round(Math.max(hi, lo + 2)), Math.round(lo), Math.round(Math.max(10, Math.min(98, hum)))};
    }

    /** One day's weather; the night turns to rain when rain is coming the next day. */
    private static Map<String, Object> weatherDay(String[] c, LocalDate d) {
        long id = Long.parseLong(c[0]), n = d.toEpochDay();
        Object[] day = sky(c, d);
        String next = (String) sky(c, d.plusDays(1))[0];
        String night = day[0].equals("大雾") ? "阴"
                : !wet(c, d) && next.contains("雨") && !next.contains("雪") ? "多云转雨" : (String) day[0];
        int wind = ((season(d) < 0.5 ? 7 : 3) + (int) Math.round((noise(id, n, 4) - 0.5) * 4) + 8) % 8;
        int scale = 1 + (int) (noise(id, n, 5) * 4) + (wet(c, d) ? 1 : 0);
        return m("date", d.toString(), "text_day", day[0], "text_night", night, "high", String.valueOf(day[1]),
                "low", String.valueOf(day[2]), "wind_direction", WINDS[wind], "wind_scale", String.valueOf(scale),
                "humidity", String.valueOf(day[3]));
    }

    private static String air(String[] c, LocalDate d) {
        double level = Double.parseDouble(c[12]) + (1 - season(d)) * (Double.parseDouble(c[12]) - 1) * 0.5
                + noise(Long.parseLong(c[0]), d.toEpochDay(), 6) * 1.5 - (wet(c, d) ? 1 : 0);
        return level < 1.6 ? "优" : level < 2.8 ? "良" : level < 3.6 ? "轻度污染" : "中度污染";
    }

    /** Today and the next two days for a city code (unknown or null: the default city). */
    Object weather(String code, LocalDate today) {
        String[] c = city(code);
        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < 3; i++) daily.add(weatherDay(c, today.plusDays(i)));
        Map<String, Object> weather = m("results", List.of(m("location", m("id", c[0], "name", c[1]), "daily", daily)));
        Map<String, Object> airnow = m("results", List.of(m("air", m("city", m("quality", air(c, today))))));
        return m("code", 1, "msg", "ok", "data", m("weather", weather, "airnow", airnow));
    }

    // ---------------------------------------------------------------- horoscope

    /** Days from J2000.0 to noon (Beijing time) of a date. */
    private static double j2000(LocalDate d) {
        return d.toEpochDay() - 10957 - 4 / 24.0;
    }

    private static double norm(double deg) {
        return ((deg % 360) + 360) % 360;
    }

    /** Ecliptic longitudes (low precision) of the moon, sun, Mars, Jupiter and Saturn. */
    private static double moon(double d) {
        return norm(218.316 + 13.176396 * d + 6.289 * Math.sin(Math.toRadians(134.963 + 13.064993 * d)));
    }

    private static double sun(double d) {
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        return norm(280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
    }

    private static double planet(double d, double l0, double rate) {
        return norm(l0 + rate * d);
    }

    /** The score of a house (a sign index) by the sign a body's longitude falls in. */
    private int score(double longitude, int house) {
        return aspect[((int) (longitude / 30) - house + 24) % 12];
    }

    private static final String[] ASPECTS = {"整体", "健康", "爱情", "财富", "工作"};
    private static final int[] HOUSE = {0, 5, 4, 1, 9};

    /** The scores of the five aspects (ASPECTS order) of a sign over a period of days. */
    private int[] scores(int sign, LocalDate from, LocalDate to, String period) {
        int[] s = new int[5];
        for (int a = 0; a < 5; a++) {
            double sum = 0;
            int days = 0;
            for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1), days++) {
                double d = j2000(day);
                int house = (sign + HOUSE[a]) % 12;
                if (period.equals("month")) {
                    sum += 0.5 * score(sun(d), house) + 0.5 * score(planet(d, 355.45, 0.52403), house);
                } else if (period.equals("year")) {
                    sum += 0.6 * score(planet(d, 34.35, 0.08309), house) + 0.4 * score(planet(d, 50.08, 0.03346), house);
                } else {
                    sum += 0.6 * score(moon(d), house) + 0.4 * score(sun(d), house)
                            + 5 * Math.sin(Math.toRadians(moon(d) * 3 + a * 40 + sign * 30));
                }
                if (!period.equals("day") && !period.equals("week")) day = day.plusDays(period.equals("year") ? 29 : 6);
            }
            s[a] = (int) Math.max(20, Math.min(99, Math.round(sum / days)));
        }
        return s;
    }

    private String text(String aspectName, int score, int variant) {
        int band = score >= 80 ? 3 : score >= 60 ? 2 : 1;
        List<String> pool = new ArrayList<>();
        for (String[] t : texts) if (t[1].equals(aspectName) && t[2].equals(String.valueOf(band))) pool.add(t[3]);
        return pool.get(Math.floorMod(variant, pool.size()));
    }

    private Map<String, Object> luck(int sign, LocalDate from, LocalDate to, String period, String word, boolean day) {
        int[] s = scores(sign, from, to, period);
        int variant = (int) (from.toEpochDay() + sign);
        List<Object> fonums = new ArrayList<>(), fodeses = new ArrayList<>();
        // today/tomorrow fonums by position: overall, work, love, wealth, health, number, colour, match
        int[] order = {0, 4, 2, 3, 1};
        for (int i : order) fonums.add(m("name", ASPECTS[i] + (i == 1 ? "指数" : "运势"), "des", String.valueOf(s[i])));
        String[] sg = signs.get(sign), colours = sg[3].split(","), matches = sg[4].split(",");
        if (day) {
            fonums.add(m("name", "幸运数字", "des", String.valueOf(1 + Math.floorMod(sign * 7 + from.toEpochDay() * 3, 9))));
            fonums.add(m("name", "幸运颜色", "des", colours[Math.floorMod(variant, colours.length)]));
            fonums.add(m("name", "速配星座", "des", matches[Math.floorMod(from.toEpochDay(), matches.length)]));
        }
        // fodeses: the week screen reads overall, love, wealth, work; the others overall, -, love, wealth, work
        int[] shown = period.equals("week") ? new int[]{0, 2, 3, 4, 1} : new int[]{0, 1, 2, 3, 4};
        for (int i : shown) {
            String des = word + text(ASPECTS[i], s[i], variant + i);
            if (i == 0) des += elements.get(sg[2]);
            fodeses.add(m("name", ASPECTS[i] + "运势", "des", des));
        }
        return m("fonums", fonums, "fodeses", fodeses);
    }

    /** The sign of a date by the sun's longitude. */
    private int sunSign(LocalDate d) {
        return (int) (sun(j2000(d)) / 30);
    }

    /** Today, tomorrow, this week, month and year of a sign (unknown: the sign of today). */
    Object horoscope(String name, LocalDate today) {
        int sign = sunSign(today);
        for (int i = 0; i < signs.size(); i++) if (signs.get(i)[1].equals(name)) sign = i;
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate month = today.withDayOfMonth(1), year = today.withDayOfYear(1);
        Map<String, Object> content = m(
                "today", luck(sign, today, today, "day", "今日", true),
                "tomorrow", luck(sign, today.plusDays(1), today.plusDays(1), "day", "明日", true),
                "week", luck(sign, monday, monday.plusDays(6), "week", "本周", false),
                "month", luck(sign, month, month.plusMonths(1).minusDays(1), "month", "本月", false),
                "year", luck(sign, year, year.plusYears(1).minusDays(1), "year", "今年", false));
        return m("code", 1, "msg", "ok", "url", "", "wait", "",
                "data", m("currentdate", today.toString(), "name", signs.get(sign)[1], "content", content));
    }

    // ---------------------------------------------------------------- holidays

    /**
     * The days off of the asked year followed by those of the next year, in date order, so that
     * days to come are listed all year round.
     */
    Object holidays(String yearText) {
        int year = parseInt(yearText, ReplacementServer.today().getYear());
        if (!moving.containsKey(year)) return fail("暂无该年份的节假日数据");
        List<Object> data = holidayDays(year);
        data.addAll(holidayDays(year + 1));
        return m("code", 1, "msg", "ok", "data", data);
    }

    /**
     * The days off of a year (no make-up working days): the statutory days of each holiday, moved
     * on past a day another holiday holds, then joined to the weekend days next to them.
     */
    private List<Object> holidayDays(int year) {
        List<Object> data = new ArrayList<>();
        String[] l = moving.get(year);
        if (l == null) return data;
        LocalDate spring = day(year, l[1]);
        List<Object[]> rules = new ArrayList<>();
        rules.add(new Object[]{"元旦", LocalDate.of(year, 1, 1), 1});
        rules.add(year >= 2025 ? new Object[]{"春节", spring.minusDays(1), 4} : new Object[]{"春节", spring, 3});
        rules.add(new Object[]{"清明节", day(year, l[2]), 1});
        rules.add(new Object[]{"劳动节", LocalDate.of(year, 5, 1), year >= 2025 ? 2 : 1});
        rules.add(new Object[]{"端午节", day(year, l[3]), 1});
        rules.add(new Object[]{"国庆节", LocalDate.of(year, 10, 1), 3});
        rules.add(new Object[]{"中秋节", day(year, l[4]), 1});
        TreeMap<LocalDate, String> off = new TreeMap<>();
        // Each holiday gets only its statutory days plus any weekend days touching them. The
        // official State Council schedules instead swap weekend days for make-up working days,
        // which usually gives National Day about a week off. So this list is shorter than the
        // official one. For 2024, when the file has that year: Oct 1–3 fall on Tuesday to
        // Thursday, and Sep 30 and Oct 4 are weekdays. Only those three days are listed, where the
        // official break ran Oct 1–7.
        for (Object[] r : rules) {
            LocalDate d = (LocalDate) r[1];
            while (off.containsKey(d)) d = d.plusDays(1);
            LocalDate first = d, last = d;
            for (int i = 0; i < (Integer) r[2]; i++, last = d, d = d.plusDays(1)) {
                while (off.containsKey(d)) d = d.plusDays(1);
                off.put(d, (String) r[0]);
            }
            for (d = first.minusDays(1); weekend(d) && !off.containsKey(d); d = d.minusDays(1)) off.put(d, (String) r[0]);
            for (d = last.plusDays(1); weekend(d) && !off.containsKey(d); d = d.plusDays(1)) off.put(d, (String) r[0]);
        }
        for (Map.Entry<LocalDate, String> e : off.entrySet()) {
            if (e.getKey().getYear() == year) data.add(m("date", e.getKey().toString(), "name", e.getValue(), "status", "1"));
        }
        return data;
    }

    private static LocalDate day(int year, String mmdd) {
        return LocalDate.of(year, Integer.parseInt(mmdd.substring(0, 2)), Integer.parseInt(mmdd.substring(2)));
    }

    private static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    // ---------------------------------------------------------------- today in history

    private static String era(int year) {
        return year < 1840 ? "8D6E63" : year < 1949 ? "78909C" : year < 2000 ? "43A047" : "1E88E5";
    }

    /** Events of a day, newest first; a day the file has none of gives the next day it has. */
    private List<String[]> events(LocalDate day) {
        for (int i = 0; i < 366; i++) {
            String md = day.plusDays(i).format(DateTimeFormatter.ofPattern("MMdd"));
            List<String[]> found = new ArrayList<>();
            for (String[] h : history) if (h[0].equals(md)) found.add(h);
            if (!found.isEmpty()) {
                found.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                return found;
            }
        }
        return new ArrayList<>();
    }

    Object history(LocalDate today, String base) {
        List<Object> data = new ArrayList<>();
        for (String[] h : events(today)) {
            int year = Integer.parseInt(h[1]);
            data.add(m("year", year, "month", Integer.parseInt(h[0].substring(0, 2)), "day", Integer.parseInt(h[0].substring(2)),
                    "title", h[2], "des", h[3], "pic", base + "/img/160x120/" + era(year) + ".png"));
        }
        return m("code", 1, "msg", "ok", "data", data);
    }

    // ---------------------------------------------------------------- currencies

    Object currencies() {
        List<Object> result = new ArrayList<>();
        for (String[] c : currencies) result.add(m("name", c[1], "currency", c[0]));
        return m("status", 0, "msg", "ok", "result", result);
    }

    private BigDecimal yuan(String code) {
        for (String[] c : currencies) if (c[0].equalsIgnoreCase(code)) return new BigDecimal(c[2]);
        return null;
    }

    /** rate = yuan of one "from" in "to"; camount = amount x rate, to two places. */
    Object convert(String from, String to, String amount) {
        BigDecimal f = yuan(from), t = yuan(to), a;
        if (f == null || t == null) return m("status", 1, "msg", "不支持的货币");
        try {
            a = new BigDecimal(amount);
        } catch (Exception e) {
            return m("status", 1, "msg", "请输入正确的金额");
        }
        BigDecimal rate = f.divide(t, 10, RoundingMode.HALF_UP);
        return m("status", 0, "msg", "ok", "result", m("from", from.toUpperCase(), "to", to.toUpperCase(),
                "rate", rate.setScale(4, RoundingMode.HALF_UP).toPlainString(),
                "camount", a.multiply(rate).setScale(2, RoundingMode.HALF_UP).doubleValue()));
    }

    // ---------------------------------------------------------------- dreams

    Object dreams(String keyword, String page, String size) {
        if (keyword.isEmpty()) return m("status", 1, "msg", "请输入关键词");
        List<Object> found = new ArrayList<>();
        for (String[] d : dreams) {
            if ((d[0] + "," + d[1]).contains(keyword)) {
                found.add(m("name", "梦见" + d[0], "content", "<p>" + d[2].replace("/", "</p><p>") + "</p>"));
            }
        }
        List<Object> result = page(found, page, size, 10);
        if (result.isEmpty()) return m("status", 1, "msg", found.isEmpty() ? "未找到相关解梦" : "没有更多了");
        return m("status", 0, "msg", "ok", "result", result);
    }

    // ---------------------------------------------------------------- postcodes

    private static Object postList(List<String[]> rows, String page, String size) {
        List<Object> all = new ArrayList<>();
        for (String[] p : rows) {
            // The data goes down to districts, not streets: no address (a row shows district + address).
            all.add(m("province", p[1], "city", p[3], "district", p[5], "address", "", "postNumber", p[6]));
        }
        Map<String, Object> result = m("totalcount", all.size(), "list", page(all, page, size, 20));
        return all.isEmpty() ? m("code", 0, "msg", "无数据", "result", result) : m("code", 1, "msg", "ok", "result", result);
    }

    private static boolean any(String id) {
        return id.isEmpty() || id.equals("0") || id.equals("null");
    }

    /** The postcodes of a province, city or district (did 0, "" or "null": the whole city). */
    Object places(String pid, String cid, String did, String q, String page, String size) {
        List<String[]> rows = new ArrayList<>();
        for (String[] p : places) {
            if ((any(pid) || p[0].equals(pid)) && (any(cid) || p[2].equals(cid)) && (any(did) || p[4].equals(did))
                    && (q.isEmpty() || (p[3] + p[5]).contains(q)) && !(any(pid) && any(cid))) rows.add(p);
        }
        return postList(rows, page, size);
    }

    /** The places of a postcode, by exact or leading digits. */
    Object postcodes(String code, String page, String size) {
        List<String[]> rows = new ArrayList<>();
        if (code.matches("\\d{2,6}")) for (String[] p : places) if (p[6].startsWith(code)) rows.add(p);
        return postList(rows, page, size);
    }

    // ---------------------------------------------------------------- ID card

    /** Region (from the first six digits), birth date, sex and check digit of an 18-digit ID number. */
    Object idCard(String id) {
        id = id.toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) return fail("请输入18位身份证号码");
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        char check = "10X98765432".charAt(sum % 11);
        if (id.charAt(17) != check) return fail("身份证号码校验位不正确");
        StringBuilder area = new StringBuilder();
        for (int len = 2; len <= 6; len += 2) {
            for (String[] r : regions) if (r[0].equals(id.substring(0, len))) area.append(r[1]);
        }
        if (area.length() == 0) return fail("身份证号码地区码不正确");
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return fail("身份证号码出生日期不正确");
        }
        LocalDate today = ReplacementServer.today();
        if (birth.isAfter(today)) return fail("身份证号码出生日期不正确");
        return m("code", 1, "msg", "ok", "data", m("idcard", id, "area", area.toString(), "birthday", birth.toString(),
                "sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女",
                "age", java.time.Period.between(birth, today).getYears(), "checkcode", String.valueOf(check)));
    }

    // ---------------------------------------------------------------- content lists and pages

    private static String url(String base, String path) {
        return path.startsWith("/") ? base + path : path;
    }

    Object channels(String base) {
        List<Object> data = new ArrayList<>();
        for (String[] s : site) if (s[0].equals("channel")) data.add(m("name", s[1], "url", base + "/news/" + s[2]));
        return m("code", 1, "msg", "ok", "data", data);
    }

    Object ads(String base) {
        List<Object> data = new ArrayList<>();
        for (String[] s : site) {
            if (s[0].equals("ad")) {
                data.add(m("adarea", Integer.parseInt(s[1]), "adareaname", s[2], "adopentypename", s[3], "name", s[4],
                        "img", base + "/img/" + s[5] + ".png", "param", s[6].isEmpty() ? "" : url(base, s[6]), "exversion", s[7]));
            }
        }
        return m("code", 1, "msg", "ok", "data", data);
    }

    Object share(String base) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String[] s : site) if (s[0].equals("share")) data.put(s[1], url(base, s[2]));
        return m("code", 1, "msg", "ok", "data", data);
    }

    /** A page file of stubs/server (user_agreement, privacy_policy, share). */
    Object page(String name, String base) throws IOException {
        File f = new File(dir, name + ".html");
        if (!name.matches("[a-z_]+") || !f.isFile()) return null;
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, StringBuilder body) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;line-height:1.6;color:#222}h1{font-size:19px}"
                + "li{margin:8px 0}a{color:#C62828;text-decoration:none}small{color:#777}</style></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The pages of the news channels, made from the same data as the lookups. */
    @SuppressWarnings("unchecked")
    Object news(String key, LocalDate today, String base) {
        StringBuilder b = new StringBuilder();
        String[] parts = key.split("/");
        switch (parts[0]) {
            case "today": {
                b.append("<p>今天是").append(today.getYear()).append("年").append(today.getMonthValue()).append("月")
                        .append(today.getDayOfMonth()).append("日</p><h2>即将到来的节日</h2><ul>");
                int shown = 0;
                for (int y = today.getYear(); y <= today.getYear() + 1 && shown < 3; y++) {
                    String last = "";
                    for (Object o : holidayDays(y)) {
                        Map<String, Object> h = (Map<String, Object>) o;
                        LocalDate d = LocalDate.parse((String) h.get("date"));
                        if (d.isBefore(today) || h.get("name").equals(last) || shown >= 3) continue;
                        last = (String) h.get("name");
                        shown++;
                        b.append("<li>").append(last).append(" ").append(d).append(" <small>还有")
                                .append(d.toEpochDay() - today.toEpochDay()).append("天</small></li>");
                    }
                }
                b.append("</ul><h2>历史上的今天</h2><ul>");
                for (String[] h : events(today)) b.append("<li>").append(h[1]).append("年 ").append(esc(h[2])).append("</li>");
                b.append("</ul><p><a href=\"").append(base).append("/news/weather\">天气</a> · <a href=\"").append(base)
                        .append("/news/xingzuo\">星座运势</a></p>");
                return html("今日推荐", b);
            }
            case "weather": {
                if (parts.length > 1) {
                    String[] c = city(parts[1]);
                    b.append("<p>空气质量：").append(air(c, today)).append("</p><ul>");
                    for (int i = 0; i < 3; i++) {
                        Map<String, Object> d = weatherDay(c, today.plusDays(i));
                        b.append("<li>").append(d.get("date")).append(" ").append(d.get("text_day")).append("/")
                                .append(d.get("text_night")).append(" ").append(d.get("low")).append("℃~").append(d.get("high"))
                                .append("℃ ").append(d.get("wind_direction")).append("风").append(d.get("wind_scale"))
                                .append("级 湿度").append(d.get("humidity")).append("%</li>");
                    }
                    return html(c[1] + "天气", b.append("</ul>"));
                }
                b.append("<ul>");
                for (String[] c : cities) {
                    Map<String, Object> d = weatherDay(c, today);
                    b.append("<li><a href=\"").append(base).append("/news/weather/").append(c[0]).append("\">").append(c[1])
                            .append("</a> ").append(d.get("text_day")).append(" ").append(d.get("low")).append("℃~")
                            .append(d.get("high")).append("℃</li>");
                }
                return html("今日天气", b.append("</ul>"));
            }
            case "xingzuo": {
                if (parts.length > 1) {
                    int i = parseInt(parts[1], 0) % 12;
                    Map<String, Object> all = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>)
                            horoscope(signs.get(i)[1], today)).get("data")).get("content");
                    String[][] periods = {{"today", "今日"}, {"tomorrow", "明日"}, {"week", "本周"}, {"month", "本月"}, {"year", "今年"}};
                    for (String[] p : periods) {
                        b.append("<h2>").append(p[1]).append("</h2>");
                        for (Object o : (List<Object>) ((Map<String, Object>) all.get(p[0])).get("fodeses")) {
                            Map<String, Object> f = (Map<String, Object>) o;
                            b.append("<p><b>").append(f.get("name")).append("</b> ").append(f.get("des")).append("</p>");
                        }
                    }
                    return html(signs.get(i)[1] + "运势", b);
                }
                b.append("<ul>");
                for (int i = 0; i < 12; i++) {
                    int[] s = scores(i, today, today, "day");
                    b.append("<li><a href=\"").append(base).append("/news/xingzuo/").append(i).append("\">")
                            .append(signs.get(i)[1]).append("</a> 今日整体运势 ").append(s[0]).append("分</li>");
                }
                return html("星座运势", b.append("</ul>"));
            }
            case "history": {
                b.append("<ul>");
                for (String[] h : events(today)) {
                    b.append("<li><b>").append(h[1]).append("年").append(parseInt(h[0].substring(0, 2), 0)).append("月")
                            .append(parseInt(h[0].substring(2), 0)).append("日 ").append(esc(h[2])).append("</b><br>")
                            .append(esc(h[3])).append("</li>");
                }
                return html("历史上的今天", b.append("</ul>"));
            }
            case "holiday": {
                for (int y = today.getYear(); y <= today.getYear() + 1; y++) {
                    b.append("<h2>").append(y).append("年</h2><ul>");
                    String last = "";
                    LocalDate first = null, prev = null;
                    List<Object> days = holidayDays(y);
                    for (int i = 0; i <= days.size(); i++) {
                        Map<String, Object> h = i < days.size() ? (Map<String, Object>) days.get(i) : null;
                        if (h == null || !h.get("name").equals(last)) {
                            if (first != null) {
                                b.append("<li>").append(last).append("：").append(first).append(first.equals(prev) ? "" : " 至 " + prev)
                                        .append("，共").append(prev.toEpochDay() - first.toEpochDay() + 1).append("天</li>");
                            }
                            if (h == null) break;
                            last = (String) h.get("name");
                            first = LocalDate.parse((String) h.get("date"));
                        }
                        prev = LocalDate.parse((String) h.get("date"));
                    }
                    b.append("</ul>");
                }
                return html("节假日安排", b.append("<p><small>只列放假日，不含调休上班日。</small></p>"));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- images

    /** A placeholder PNG for "WxH/RRGGBB.png": a filled circle when square, else a filled rectangle. */
    static byte[] image(String spec) throws IOException {
        String[] p = spec.replace(".png", "").split("[x/]");
        if (p.length != 3 || !p[2].matches("[0-9a-f]{6}")) return null;
        int w = Math.min(1000, Math.max(1, parseInt(p[0], 96))), h = Math.min(1000, Math.max(1, parseInt(p[1], 96)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(Integer.parseInt(p[2], 16)));
        if (w == h) g.fillOval(0, 0, w, h);
        else g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The file extension of image bytes, or null when they are not a JPEG, PNG, GIF or WebP. */
    static String imageExt(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }

    static String imageType(byte[] b) {
        String ext = imageExt(b);
        return ext == null ? "application/octet-stream" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }
}
