/*
 * Stand-in backend (see BackendServer): the cloud shop's in-memory state, seeded from the "cloud"
 * section of seed.json. Goods are sold in periods (cycles) of totalNum shares; a member picks codes
 * 1..codeMax, each of his codes once per period, while other members may pick the same code. An
 * order is unpaid until it is paid from the balance; when the paid codes reach totalNum the period
 * is full: its lucky code is drawn at once by the rule the app shows (finalists are the codes
 * bought only once, or all codes if none; sorted by code, then time; with N finalists the N-th
 * from the end if N is even, else the N-th from the start) and announced COUNTDOWN_MS later, and
 * the goods' next period opens.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CloudState {

    /** The wait between a period filling up and its result being announced (the app counts it down). */
    public static final long COUNTDOWN_MS = 2 * 60 * 1000;

    public static class Goods {
        public int id, cate, kind, totalNum, codeMax, maxJoins;
        public String name, desc, thumb;
        public double price, unitPrice;
        public List<String> images = new ArrayList<>();
        public boolean hot, recommend;
    }

    public static class Period {
        public int id, cycleNo;
        public Goods goods;
        /** fullAt is 0 while the period is open; knowAt is when its result is announced. */
        public long startAt, fullAt, knowAt;
        /** Every paid code, in the order they were paid. */
        public final List<Code> codes = new ArrayList<>();
        public List<Code> finalists;
        public Code lucky;
        /** For goods of kind 4 (tickets): the redeem code and password the winner gets. */
        public String redeemCode, redeemPwd;

        public boolean isOpen() {
            return fullAt == 0;
        }

        public boolean announced() {
            return fullAt > 0 && System.currentTimeMillis() >= knowAt;
        }

        public int remain() {
            return goods.totalNum - codes.size();
        }
    }

    /** One paid code: its time is its order's pay time. */
    public static class Code {
        public final int code;
        public final Order order;

        Code(int code, Order order) {
            this.code = code;
            this.order = order;
        }
    }

    public static class Order {
        public int id, memberId;
        /** The buyer's name and head image when he ordered (seeded buyers are no members). */
        public String name, icon;
        public Period period;
        public List<Integer> codes = new ArrayList<>();
        public long createdAt, paidAt;
    }

    public static class Share {
        public int id, memberId;
        public String name, icon, title, detail, location;
        public Period period;
        public long time;
        /** Each image as {orign, thumb}. */
        public final List<String[]> images = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<Integer> praisedBy = new HashSet<>();
    }

    public static class Comment {
        public int id, memberId;
        public String name, icon, text;
        public long time;
    }

    public static class Address {
        public int id, memberId;
        public String consignee, mobile, tel, province, city, region, address, zipCode;
        public boolean isDefault;
    }

    /** A message-box entry: the review result of a share post and its reward. */
    public static class Message {
        public int id, memberId;
        public Share share;
        public String title, remark, status;
        public boolean read;
        public long time;
    }

    public final JsonObject seed;
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, Period> periods = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Uploaded share photos by their path below the server root. */
    public final Map<String, byte[]> photos = new LinkedHashMap<>();
    private int nextId = 1;

    CloudState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = o.get("id").getAsInt();
            g.name = o.get("name").getAsString();
            g.desc = o.get("desc").getAsString();
            g.cate = o.get("cate").getAsInt();
            g.kind = o.get("kind").getAsInt();
            g.price = o.get("price").getAsDouble();
            g.unitPrice = o.get("unitPrice").getAsDouble();
            g.totalNum = (int) Math.round(g.price / g.unitPrice);
            g.codeMax = g.totalNum;
            g.maxJoins = o.get("maxJoins").getAsInt();
            g.thumb = o.get("thumb").getAsString();
            for (JsonElement i : o.getAsJsonArray("images")) {
                g.images.add(i.getAsString());
            }
            g.hot = o.get("hot").getAsBoolean();
            g.recommend = o.get("recommend").getAsBoolean();
            goods.put(g.id, g);
        }
        Map<Integer, JsonObject> buyers = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("buyers")) {
            buyers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("periods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = goods.get(o.get("goods").getAsInt());
            Period p = openPeriod(g);
            if (p == null) {
                p = newPeriod(g, time(o.get("start").getAsString()));
            }
            for (JsonElement b : o.getAsJsonArray("buys")) {
                JsonObject buy = b.getAsJsonObject();
                JsonObject who = buyers.get(buy.get("buyer").getAsInt());
                Order order = newOrder(who.get("id").getAsInt(), who.get("name").getAsString(),
                        who.get("icon").getAsString(), p, time(buy.get("time").getAsString()));
                for (JsonElement c : buy.getAsJsonArray("codes")) {
                    order.codes.add(c.getAsInt());
                }
                paid(order, order.createdAt);
            }
        }
        for (Goods g : goods.values()) {
            if (openPeriod(g) == null) {
                newPeriod(g, System.currentTimeMillis());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("shares")) {
            JsonObject o = e.getAsJsonObject();
            Period p = period(o.get("goods").getAsInt(), o.get("cycleNo").getAsInt());
            Order winner = p.lucky.order;
            Share s = share(winner.memberId, winner.name, winner.icon, p, o.get("title").getAsString(),
                    o.get("detail").getAsString(), o.get("location").getAsString(), time(o.get("time").getAsString()));
            for (JsonElement i : o.getAsJsonArray("images")) {
                s.images.add(new String[] {i.getAsString(), i.getAsString()});
            }
            for (JsonElement c : o.getAsJsonArray("comments")) {
                JsonObject who = buyers.get(c.getAsJsonObject().get("buyer").getAsInt());
                comment(s, who.get("id").getAsInt(), who.get("name").getAsString(), who.get("icon").getAsString(),
                        c.getAsJsonObject().get("text").getAsString(), time(c.getAsJsonObject().get("time").getAsString()));
            }
        }
    }

    public int newId() {
        return nextId++;
    }

    public Period newPeriod(Goods g, long at) {
        Period p = new Period();
        p.id = newId();
        p.goods = g;
        p.startAt = at;
        for (Period q : periods.values()) {
            if (q.goods == g) {
                p.cycleNo = Math.max(p.cycleNo, q.cycleNo);
            }
        }
        p.cycleNo++;
        periods.put(p.id, p);
        return p;
    }

    /** The goods' open period, or null. */
    public Period openPeriod(Goods g) {
        for (Period p : periods.values()) {
            if (p.goods == g && p.isOpen()) {
                return p;
            }
        }
        return null;
    }

    public Period period(int goodsId, int cycleNo) {
        for (Period p : periods.values()) {
            if (p.goods.id == goodsId && p.cycleNo == cycleNo) {
                return p;
            }
        }
        return null;
    }

    /** The goods' periods, newest first. */
    public List<Period> periodsOf(Goods g) {
        List<Period> list = new ArrayList<>();
        for (Period p : periods.values()) {
            if (p.goods == g) {
                list.add(0, p);
            }
        }
        return list;
    }

    public Order newOrder(int memberId, String name, String icon, Period p, long at) {
        Order o = new Order();
        o.id = newId();
        o.memberId = memberId;
        o.name = name;
        o.icon = icon;
        o.period = p;
        o.createdAt = at;
        orders.put(o.id, o);
        return o;
    }

    /** The member's paid codes in a period. */
    public List<Integer> paidCodes(int memberId, Period p) {
        List<Integer> list = new ArrayList<>();
        for (Code c : p.codes) {
            if (c.order.memberId == memberId) {
                list.add(c.code);
            }
        }
        return list;
    }

    /** Marks the order paid and adds its codes; a period that fills up is drawn and the next opens. */
    public void paid(Order o, long at) {
        o.paidAt = at;
        for (int code : o.codes) {
            o.period.codes.add(new Code(code, o));
        }
        if (o.period.remain() <= 0) {
            draw(o.period, at);
            newPeriod(o.period.goods, at);
        }
    }

    private void draw(Period p, long at) {
        p.fullAt = at;
        p.knowAt = at + COUNTDOWN_MS;
        Map<Integer, Integer> count = new HashMap<>();
        for (Code c : p.codes) {
            count.merge(c.code, 1, Integer::sum);
        }
        List<Code> fin = new ArrayList<>();
        for (Code c : p.codes) {
            if (count.get(c.code) == 1) {
                fin.add(c);
            }
        }
        if (fin.isEmpty()) {
            fin.addAll(p.codes);
        }
        fin.sort(Comparator.comparingInt((Code c) -> c.code));
        int n = fin.size();
        p.finalists = fin;
        p.lucky = n % 2 == 0 ? fin.get(n - n) : fin.get(n - 1);
        if (p.goods.kind == 4) {
            Random r = new Random(p.id * 7919L + at);
            p.redeemCode = String.format("%06d%06d", r.nextInt(1000000), r.nextInt(1000000));
            p.redeemPwd = String.format("%06d", r.nextInt(1000000));
        }
    }

    /** Announces a full period's result now instead of after the countdown (for tests). */
    public void announce(Period p) {
        p.knowAt = Math.min(p.knowAt, System.currentTimeMillis());
    }

    /**
     * A buying record's status as the app reads it: 1 unpaid, 2 paid, 3 paid and the period full
     * and counting down, 4 unpaid and the period closed, 5 announced, 6 announced and won.
     */
    public int status(Order o) {
        Period p = o.period;
        if (o.paidAt == 0) {
            return p.isOpen() ? 1 : 4;
        }
        if (p.isOpen()) {
            return 2;
        }
        if (!p.announced()) {
            return 3;
        }
        return p.lucky.order.memberId == o.memberId ? 6 : 5;
    }

    public Share share(int memberId, String name, String icon, Period p, String title, String detail,
            String location, long at) {
        Share s = new Share();
        s.id = newId();
        s.memberId = memberId;
        s.name = name;
        s.icon = icon;
        s.period = p;
        s.title = title;
        s.detail = detail;
        s.location = location;
        s.time = at;
        shares.add(0, s);
        return s;
    }

    public Share share(int id) {
        for (Share s : shares) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public Comment comment(Share s, int memberId, String name, String icon, String text, long at) {
        Comment c = new Comment();
        c.id = newId();
        c.memberId = memberId;
        c.name = name;
        c.icon = icon;
        c.text = text;
        c.time = at;
        s.comments.add(0, c);
        return c;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String time(long t) {
        return t == 0 ? "" : new SimpleDateFormat(TIME).format(t);
    }

    public static long time(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }
}
