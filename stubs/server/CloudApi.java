/*
 * Stand-in backend (see BackendServer): the cloud-shop API at .../Api/<Name>, working on
 * CloudState. The token each public call derives from its URL is accepted as it comes. The
 * passwords (pwd, payPwd) arrive encrypted by the app and can't be read: a member call checks the
 * member its memberId names, and no more. Paying through an online channel answers the address and
 * data of a payment page that this server serves and that takes no payment, so the order stays
 * unpaid; paying from the member's balance works.
 */
package server;

import server.BackendServer.Fail;
import server.BackendServer.Request;
import server.CloudState.Address;
import server.CloudState.Code;
import server.CloudState.Comment;
import server.CloudState.Goods;
import server.CloudState.Message;
import server.CloudState.Order;
import server.CloudState.Period;
import server.CloudState.Share;
import server.State.Member;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Registers one handler for each cloud-shop path on the given BackendServer, and each handler runs
 * while BackendServer holds the lock on the shared State. A handler reads its form fields through
 * Request, finds the member through State.member and the periods, goods, orders, shares, addresses
 * and messages in the CloudState, and builds its answer as nested LinkedHashMaps through obj,
 * answer and list, which BackendServer turns into JSON. Any check that fails throws Fail, and
 * BackendServer turns that into a Result 0 answer. Buying takes two calls: order stores unpaid
 * codes, then payOrder with payType 1 takes the balance and marks the order paid through c.paid.
 * List answers are cut by page, whose page index starts at 1.
 */
public class CloudApi {
    private final BackendServer server;
    private final State state;
    private final CloudState c;

    private CloudApi(BackendServer server) {
        this.server = server;
        this.state = server.state;
        this.c = server.state.cloud;
    }

    static void register(BackendServer s) {
        CloudApi a = new CloudApi(s);
        s.on("Api/Share/getHistoryShareList", a::historyShareList);
        s.on("Api/Share/uploadShareImage", a::uploadShareImage);
        s.on("Api/Share/postShareInfo", a::postShareInfo);
        s.on("Api/Share/getCommentList", a::commentList);
        s.on("Api/Share/postComment", a::postComment);
        s.on("Api/Share/postPraise", a::postPraise);
        s.on("Api/Share/getUserBuyingList", a::userBuyingList);
        s.on("Api/Tab/extraConfig", a::extraConfig);
        s.on("Api/Tab/extraIndex", a::extraIndex);
        s.on("Api/CloudBuying/cloudBuyingIndex", a::cloudIndex);
        s.on("Api/CloudBuying/getUpComingRecord", a::upComingRecord);
        s.on("Api/CloudBuying/getGoodsList", a::goodsList);
        s.on("Api/CloudBuying/getGoodsDetail", req -> a.detail(a.period(req)));
        s.on("Api/CloudBuying/getLatestGoodDetail", req -> a.detail(a.c.openPeriod(a.goods(req.num("goodsId")))));
        s.on("Api/CloudBuying/getUpComingList", a::upComingList);
        s.on("Api/CloudBuying/getMyBuyingInfo", a::myBuyingInfo);
        s.on("Api/CloudBuying/order", a::order);
        s.on("Api/CloudBuying/payOrderWithLeft", a::payOrder);
        s.on("Api/Express/getMyAddressList", a::addressList);
        s.on("Api/Express/addAddress", req -> a.saveAddress(req, null));
        s.on("Api/Express/editAddress", req -> a.saveAddress(req, a.address(req)));
        s.on("Api/Express/delAddress", a::delAddress);
        s.on("Api/Express/getDeliverInfoList", a::deliverInfoList);
        s.on("Api/CloudBuying/getBuyingRecord", a::buyingRecord);
        s.on("Api/CloudBuying/getResult", a::result);
        s.on("Api/CloudBuying/getBuyingResultList", a::buyingResultList);
        s.on("Api/CloudBuying/getBuyingFinalists", a::finalists);
        s.on("Api/CloudBuying/getGoodsBuyingCloudcode", a::goodsBuyingCloudcode);
        s.on("Api/PanicGoods/getExchangeCodeList", a::exchangeCodeList);
        s.on("Api/Order/checkOrderStatus", a::checkOrderStatus);
        s.on("Api/Order/onlinePay.html", a::onlinePayPage);
        s.on("Api/RebateLog/getMyRebateList", a::rebateList);
        s.on("Api/RebateLog/getNewRebateNum", a::newRebateNum);
        s.on("Api/RebateLog/setRebateSta", a::setRebateSta);
        s.on("Api/CloudBuying/requestOpenLucyNumber", a::requestOpenLuckyNumber);
    }

    // ---- share posts

    private Object historyShareList(Request req) {
        int type = req.optNum("type", 1);
        List<Share> list = new ArrayList<>();
        for (Share s : c.shares) {
            if (type == 2 && s.period.goods.id != req.optNum("goodsId", -1)
                    || type == 3 && s.memberId != req.optNum("userId", -1)) {
                continue;
            }
            list.add(s);
        }
        int viewer = req.optNum("memberId", 0);
        return list("recordList", page(list, req), s -> obj("shareId", s.id, "title", s.title, "detail", s.detail,
                "shareTime", CloudState.time(s.time), "location", s.location, "imageList", images(s),
                "winnerId", "" + s.memberId, "winnerName", s.name, "winnerIcon", url(s.icon),
                "commentNum", s.comments.size(), "praiseNum", s.praisedBy.size(), "praise", s.praisedBy.contains(viewer)));
    }

    private Object uploadShareImage(Request req) {
        state.member(req);
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail("请选择图片");
        }
        String path = "Uploads/share/" + c.newId() + ".jpg";
        c.photos.put(path, file);
        Map<String, Object> m = BackendServer.ok();
        m.put("itemNo", req.opt("itemNo", "0"));
        m.put("url", obj("orign", url(path), "thumb", url(path)));
        return m;
    }

    private Object postShareInfo(Request req) {
        Member m = state.member(req);
        Period p = period(req);
        if (!p.announced() || p.lucky.order.memberId != m.id) {
            throw new Fail("只有本期的获奖者可以晒单");
        }
        for (Share s : c.shares) {
            if (s.period == p) {
                throw new Fail("本期已经晒过单了");
            }
        }
        long now = System.currentTimeMillis();
        Share s = c.share(m.id, name(m), icon(m), p, req.str("title"), req.str("details"), req.opt("location", ""), now);
        for (int i = 0; req.has("imagesList[" + i + "][orign]") || req.has("imagesList[" + i + "][thumb]"); i++) {
            String orign = req.opt("imagesList[" + i + "][orign]", "");
            s.images.add(new String[] {orign.isEmpty() ? req.str("imagesList[" + i + "][thumb]") : orign,
                    req.opt("imagesList[" + i + "][thumb]", orign)});
        }
        int reward = c.seed.get("shareReward").getAsInt();
        m.balance += reward;
        Message msg = new Message();
        msg.id = c.newId();
        msg.memberId = m.id;
        msg.share = s;
        msg.title = "晒单审核通过";
        msg.remark = "您的晒单《" + s.title + "》已通过审核，晒单奖励" + reward + "元已发放到您的账户";
        msg.status = "pass";
        msg.time = now;
        c.messages.add(0, msg);
        Map<String, Object> answer = BackendServer.ok();
        answer.put("amount", reward);
        return answer;
    }

    private Object commentList(Request req) {
        return list("recordList", page(share(req).comments, req), (Comment k) -> obj("commentId", k.id,
                "userId", k.memberId, "userName", k.name, "userIcon", url(k.icon), "comment", k.text,
                "commentTime", CloudState.time(k.time)));
    }

    private Object postComment(Request req) {
        Member m = state.member(req);
        c.comment(share(req), m.id, name(m), icon(m), req.str("comment"), System.currentTimeMillis());
        return BackendServer.ok();
    }

    private Object postPraise(Request req) {
        Member m = state.member(req);
        Share s = share(req);
        if (req.num("isPraise") == 1) {
            s.praisedBy.add(m.id);
        } else {
            s.praisedBy.remove(m.id);
        }
        return BackendServer.ok();
    }

    /** A user's buying records; unpaid ones only for the user himself (the call that carries a pwd). */
    private Object userBuyingList(Request req) {
        int userId = req.num("userId");
        int want = req.optNum("status", 0);
        boolean self = req.has("pwd");
        List<Order> list = new ArrayList<>();
        for (Order o : c.orders.values()) {
            int st = c.status(o);
            if (o.memberId != userId || !self && (st == 1 || st == 4)
                    || want == 2 && st > 3 || want == 5 && st < 4 || want != 0 && want != 2 && want != 5 && st != want) {
                continue;
            }
            list.add(0, o);
        }
        return list("recordList", page(list, req), o -> {
            Period p = o.period;
            Order w = p.announced() ? p.lucky.order : null;
            return obj("recordId", o.id, "goodsId", p.goods.id, "goodsCycleId", p.id, "periodNumber", p.cycleNo,
                    "title", p.goods.name, "imageURL", url(p.goods.thumb), "status", c.status(o),
                    "totalNum", p.goods.totalNum, "completedNum", p.codes.size(), "presentPrice", (int) p.goods.unitPrice,
                    "codeList", join(o.codes), "payTime", CloudState.time(o.paidAt),
                    "knowTime", w == null ? "" : CloudState.time(p.knowAt), "luckyNumber", w == null ? "" : "" + p.lucky.code,
                    "winnerId", w == null ? "" : "" + w.memberId, "winnerName", w == null ? "" : w.name,
                    "winnerIcon", w == null ? "" : url(w.icon));
        });
    }

    // ---- configuration and home

    private Object extraConfig(Request req) {
        return answer("recordList", obj("shareSingleUrl", url(seedStr("shareSingleUrl")),
                "shareAppUrl", obj("android", url(seedStr("shareAppUrl"))),
                "shareRecordBaseUrl", url(seedStr("shareRecordBaseUrl")), "rulesUrl", url(seedStr("rulesUrl")),
                "goodsBaseUrl", url(seedStr("goodsBaseUrl")), "goodsType1", c.seed.get("types"),
                "goodsType2", c.seed.get("sorts"), "goodsType3", c.seed.get("types"), "goodsType4", c.seed.get("prices")));
    }

    private Object extraIndex(Request req) {
        return list("recommendList", recommended(), g -> obj("goodsId", g.id, "title", g.name, "desc", g.desc,
                "goodsThumb", url(g.thumb)));
    }

    private Object cloudIndex(Request req) {
        List<Object> banners = new ArrayList<>();
        for (JsonElement e : c.seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(obj("ImagePath", url(b.get("ImagePath").getAsString()), "GoodsId", b.get("GoodsId").getAsInt(),
                    "Url", b.get("Url").getAsString()));
        }
        List<Period> hot = new ArrayList<>();
        for (Goods g : c.goods.values()) {
            if (g.hot) {
                hot.add(c.openPeriod(g));
            }
        }
        Map<String, Object> m = BackendServer.ok();
        m.put("bannerList", banners);
        m.put("recommendList", map(recommended(), g -> obj("goodsId", g.id, "goodsName", g.name, "goodsThumb", url(g.thumb))));
        m.put("hotList", map(hot, p -> obj("goodsCycleId", p.id, "goodsThumb", url(p.goods.thumb),
                "goodsPrice", money(p.goods.price), "unitPrice", money(p.goods.unitPrice), "totalNum", p.goods.totalNum,
                "buyNum", p.codes.size())));
        m.put("shareList", map(c.shares.subList(0, Math.min(3, c.shares.size())),
                s -> obj("shareId", s.id, "title", s.title, "imageList", images(s))));
        return m;
    }

    /** The latest periods that sold out: counting down (status 1) or announced (status 2). */
    private Object upComingRecord(Request req) {
        List<Period> full = full();
        return list("recordList", full.subList(0, Math.min(4, full.size())), p -> obj("goodsCycleId", p.id,
                "goodsId", "" + p.goods.id, "cycleNO", "" + p.cycleNo, "goodsName", p.goods.name,
                "goodsThumb", url(p.goods.thumb), "status", p.announced() ? 2 : 1,
                "winnerName", p.announced() ? p.lucky.order.name : "", "countDown", !p.announced(),
                "countDownTime", p.announced() ? 0 : waited(p)));
    }

    // ---- goods

    /**
     * Open periods. Type 1 (all goods): goodsType1 a category, goodsType2 the order (1 soon
     * announced, 2 popular, 3 newest, 4 price up, 5 price down). Type 3 (recommended goods):
     * goodsType3 a category, goodsType4 a unit price, most sold first. A category or price of 0 or
     * -1 means any.
     */
    private Object goodsList(Request req) {
        boolean pop = req.optNum("type", 1) == 3;
        int cate = req.optNum(pop ? "goodsType3" : "goodsType1", -1);
        int sub = req.optNum(pop ? "goodsType4" : "goodsType2", -1);
        List<Period> list = new ArrayList<>();
        for (Goods g : c.goods.values()) {
            if ((cate <= 0 || g.cate == cate) && (!pop || g.recommend && (sub <= 0 || g.unitPrice == sub))) {
                list.add(c.openPeriod(g));
            }
        }
        Comparator<Period> sold = Comparator.comparingInt((Period p) -> -p.codes.size());
        Comparator<Period> order = pop ? sold
                : sub == 1 ? Comparator.comparingInt(Period::remain)
                : sub == 2 ? sold
                : sub == 3 ? Comparator.comparingLong((Period p) -> -p.startAt)
                : sub == 4 ? Comparator.comparingDouble((Period p) -> p.goods.unitPrice * p.goods.totalNum)
                : sub == 5 ? Comparator.comparingDouble((Period p) -> -p.goods.unitPrice * p.goods.totalNum)
                : Comparator.comparingInt((Period p) -> p.goods.id);
        list.sort(order);
        return list("recordList", page(list, req), p -> obj("goodsCycleId", "" + p.id, "cycleNO", "" + p.cycleNo,
                "goodsName", p.goods.name, "goodsThumb", url(p.goods.thumb), "goodsPrice", money(p.goods.price),
                "unitPrice", money(p.goods.unitPrice), "totalNum", "" + p.goods.totalNum, "buyNum", "" + p.codes.size()));
    }

    /** GoodsDetialInfo: status 0 on sale, 1 sold out and counting down, 2 announced. */
    private Object detail(Period p) {
        Goods g = p.goods;
        Period prev = c.period(g.id, p.cycleNo - 1);
        Period open = c.openPeriod(g);
        Map<String, Object> info = obj("goodsCycleId", "" + p.id, "goodsId", g.id, "status", status(p),
                "goodsImages", map(g.images, this::url), "goodsName", g.name, "cycleNO", p.cycleNo,
                "originalPrice", money(g.price), "unitPrice", money(g.unitPrice), "totalNum", g.totalNum,
                "buyNum", p.codes.size(), "completedNum", paidOrders(p).size(), "shareNum", shareNum(g),
                "lastInfoDic", prev != null && prev.announced() ? winner(prev) : null,
                "knowTime", p.announced() ? CloudState.time(p.knowAt) : "", "fullTime", CloudState.time(p.fullAt),
                "inProgressNumber", "" + open.cycleNo, "totalNumber", c.periodsOf(g).size(),
                "countDownTime", status(p) == 1 ? "" + waited(p) : "", "type", g.kind,
                "goodsBaseUrl", url(seedStr("goodsBaseUrl")), "rulesUrl", url(seedStr("rulesUrl")),
                "shareAppUrl", obj("android", url(seedStr("shareAppUrl"))), "inProgressCycleId", "" + open.id,
                "goodsPrice", money(g.price));
        return answer("recordList", info);
    }

    /** The sold-out periods, newest first: status 1 counting down, 2 announced. */
    private Object upComingList(Request req) {
        return list("recordList", page(full(), req), p -> {
            Order w = p.announced() ? p.lucky.order : null;
            Period open = c.openPeriod(p.goods);
            return obj("goodsCycleId", "" + p.id, "goodsId", p.goods.id, "inProgressNumber", "" + open.cycleNo,
                    "totalNumber", p.goods.totalNum, "cycleNO", p.cycleNo,
                    "knowTime", w == null ? "" : CloudState.time(p.knowAt), "fullTime", CloudState.time(p.fullAt),
                    "status", w == null ? 1 : 2, "winnerId", w == null ? "" : "" + w.memberId,
                    "wCloudCode", w == null ? "" : "" + p.lucky.code, "winnerName", w == null ? "" : w.name,
                    "goodsThumb", url(p.goods.thumb), "goodsName", p.goods.name, "unitPrice", p.goods.unitPrice,
                    "goodsPrice", p.goods.price, "countDownTime", w == null ? "" + waited(p) : "", "type", p.goods.kind);
        });
    }

    private Object goodsBuyingCloudcode(Request req) {
        Member m = state.member(req);
        Period p = period(req);
        Goods g = p.goods;
        return answer("recordList", obj("goodsCycleId", "" + p.id, "goodsId", g.id,
                "knowTime", p.announced() ? CloudState.time(p.knowAt) : "", "fullTime", CloudState.time(p.fullAt),
                "goodsThumb", url(g.thumb), "goodsName", g.name, "type", g.kind, "maxJoins", g.maxJoins,
                "unitPrice", money(g.unitPrice), "status", status(p), "cycleNO", "" + p.cycleNo,
                "buyNum", p.codes.size(), "totalNum", g.totalNum, "completedNum", paidOrders(p).size(),
                "cloudCode", join(c.paidCodes(m.id, p)), "shareNum", "" + shareNum(g),
                "goodsBaseUrl", url(seedStr("goodsBaseUrl")), "rulesUrl", url(seedStr("rulesUrl"))));
    }

    // ---- buying

    private Object myBuyingInfo(Request req) {
        Member m = state.member(req);
        Period p = period(req);
        int nonPay = 0;
        for (Order o : c.orders.values()) {
            if (o.period == p && o.memberId == m.id && c.status(o) == 1) {
                nonPay++;
            }
        }
        Map<String, Object> a = list("myCodeList", c.paidCodes(m.id, p), code -> obj("CloudCode", "" + code));
        a.put("nonPayNum", nonPay);
        a.put("maxJoins", p.goods.maxJoins);
        a.put("remainNumber", p.remain());
        a.put("codeMax", p.goods.codeMax);
        a.put("goodsCycleId", "" + p.id);
        a.put("unitPrice", money(p.goods.unitPrice));
        return a;
    }

    /** Places an unpaid order for the codes picked (codeList "1,5,"), or replaces the codes of the unpaid order orderId. */
    private Object order(Request req) {
        Member m = state.member(req);
        Period p = period(req);
        if (!p.isOpen()) {
            throw new Fail("本期云筹已满员，请参与下一期");
        }
        List<Integer> codes = new ArrayList<>();
        for (String s : req.opt("codeList", "").split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            int code;
            try {
                code = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                throw new Fail("云筹码有误");
            }
            if (code < 1 || code > p.goods.codeMax || codes.contains(code)) {
                throw new Fail("云筹码" + code + "有误，选号范围为1-" + p.goods.codeMax);
            }
            codes.add(code);
        }
        if (codes.isEmpty()) {
            throw new Fail("您还没有选择云筹码");
        }
        List<Integer> paid = c.paidCodes(m.id, p);
        for (int code : codes) {
            if (paid.contains(code)) {
                throw new Fail("云筹码" + code + "您已购买");
            }
        }
        if (paid.size() + codes.size() > p.goods.maxJoins) {
            throw new Fail("本期每人最多参与" + p.goods.maxJoins + "次");
        }
        if (codes.size() > p.remain()) {
            throw new Fail("本期剩余份额不足");
        }
        Order o = null;
        if (req.optNum("orderId", 0) > 0) {
            o = myOrder(req, m, "orderId");
            if (o.paidAt != 0 || o.period != p) {
                throw new Fail("订单不能修改");
            }
        } else {
            o = c.newOrder(m.id, name(m), icon(m), p, System.currentTimeMillis());
        }
        o.codes = codes;
        Map<String, Object> a = BackendServer.ok();
        a.put("orderId", o.id);
        return a;
    }

    /**
     * payType 1 pays from the balance (isOver "1": the period no longer has the shares, nothing
     * is taken); any other channel answers the order's data for the online payment page, which
     * takes nothing.
     */
    private Object payOrder(Request req) {
        Member m = state.member(req);
        Order o = myOrder(req, m, "orderId");
        if (!"1".equals(req.opt("payType", "1"))) {
            Map<String, Object> a = answer("url", server.root() + "/Api/Order/onlinePay.html");
            a.put("post_data", obj("ORDERSEQ", "" + o.id, "ORDERDATE", CloudState.time(o.createdAt),
                    "ORDERAMOUNT", money(o.period.goods.unitPrice * o.codes.size()), "PRODUCTDESC", o.period.goods.name));
            return a;
        }
        // The pay password must be present and non-empty, and nothing more is checked: any value
        // passes here, so a wrong pay password still buys with the member's balance.
        req.str("payPwd");
        if (o.paidAt != 0) {
            throw new Fail("订单已支付");
        }
        Period p = o.period;
        if (!p.isOpen() || p.remain() < o.codes.size()) {
            return answer("returndata", payment(o, "1"));
        }
        for (int code : c.paidCodes(m.id, p)) {
            if (o.codes.contains(code)) {
                throw new Fail("云筹码" + code + "您已购买");
            }
        }
        double cost = p.goods.unitPrice * o.codes.size();
        if (m.balance + 1e-9 < cost) {
            throw new Fail("您的余额不足");
        }
        m.balance -= cost;
        c.paid(o, System.currentTimeMillis());
        return answer("returndata", payment(o, "0"));
    }

    private Object checkOrderStatus(Request req) {
        Order o = myOrder(req, state.member(req), "OrderNo");
        if (o.paidAt == 0) {
            throw new Fail("订单未支付");
        }
        return answer("returndata", payment(o, "0"));
    }

    /** The page the online channel opens: it takes no payment. */
    private Object onlinePayPage(Request req) {
        return ("<html><head><meta charset=\"utf-8\"><title>在线支付</title></head><body>"
                + "<p>在线支付渠道暂不可用，本页不收取款项，订单未支付。</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private Object buyingRecord(Request req) {
        List<Order> list = paidOrders(period(req));
        list.sort(Comparator.comparingLong((Order o) -> -o.paidAt));
        return list("recordList", page(list, req), o -> obj("userId", o.memberId, "userName", o.name,
                "userIcon", url(o.icon), "location", "", "buyingNum", o.codes.size(),
                "buyingTime", CloudState.time(o.paidAt)));
    }

    // ---- results

    private Object result(Request req) {
        Goods g = goods(req.num("goodsId"));
        Period p = c.period(g.id, req.num("cycleNo"));
        if (p == null || !p.announced()) {
            throw new Fail("本期尚未揭晓");
        }
        int published = 0;
        for (Period q : c.periodsOf(g)) {
            if (q.announced()) {
                published = Math.max(published, q.cycleNo);
            }
        }
        Period open = c.openPeriod(g);
        Order w = p.lucky.order;
        return answer("openInfoDic", obj("publishedNum", published, "totalNumber", g.totalNum,
                "inProgressCycleId", "" + open.id, "inProgressNumber", "" + open.cycleNo, "type", g.kind,
                "goodsCycleId", "" + p.id, "cycleNO", p.cycleNo, "goodsId", g.id, "winnerId", w.memberId,
                "wCloudCode", p.lucky.code, "completedNum", paidOrders(p).size(), "shareNum", shareNum(g),
                "winnerIcon", url(w.icon), "goodsThumb", url(g.thumb), "winnerName", w.name,
                "buyingTime", CloudState.time(w.paidAt), "location", ""));
    }

    /** Every code bought in the period, ascending, with who bought it when. */
    private Object buyingResultList(Request req) {
        Map<Integer, List<Code>> byCode = new LinkedHashMap<>();
        List<Code> codes = new ArrayList<>(period(req).codes);
        codes.sort(Comparator.comparingInt((Code k) -> k.code));
        for (Code k : codes) {
            byCode.computeIfAbsent(k.code, x -> new ArrayList<>()).add(k);
        }
        return list("recordList", page(new ArrayList<>(byCode.values()), req), l -> obj("CloudCode", l.get(0).code,
                "buyingNum", l.size(), "detailList", map(l, k -> obj("memberName", k.order.name,
                        "createTime", CloudState.time(k.order.paidAt)))));
    }

    private Object finalists(Request req) {
        Period p = period(req);
        if (!p.announced()) {
            throw new Fail("本期尚未揭晓");
        }
        Map<String, Object> a = list("recordList", page(p.finalists, req), k -> obj("CloudCode", k.code,
                "memberName", k.order.name, "createTime", CloudState.time(k.order.paidAt)));
        a.put("noDuplicateNumber", p.finalists.size());
        return a;
    }

    private Object requestOpenLuckyNumber(Request req) {
        Period p = period(req);
        if (p.isOpen()) {
            throw new Fail("本期尚未满员");
        }
        if (!p.announced()) {
            throw new Fail("尚未到揭晓时间");
        }
        return BackendServer.ok();
    }

    // ---- what the member won: delivery and redeem codes

    private Object deliverInfoList(Request req) {
        Member m = state.member(req);
        return list("recordList", won(m, false), p -> {
            boolean shared = false;
            for (Share s : c.shares) {
                shared |= s.period == p;
            }
            return obj("GoodsCycleId", p.id, "GoodsThumb", url(p.goods.thumb), "GoodsName", p.goods.name,
                    "CycleNO", p.cycleNo, "CloudCode", "" + p.lucky.code, "IsShare", shared,
                    "apiReqUrl", url(seedStr("deliverUrl") + p.id));
        });
    }

    /** Tickets (goods of kind 4) won: the code and password, valid for 90 days after the result. */
    private Object exchangeCodeList(Request req) {
        Member m = state.member(req);
        return list("codeList", won(m, true), p -> {
            long valid = p.knowAt + 90L * 24 * 3600 * 1000;
            return obj("GoodsCycleId", p.id, "Title", p.goods.name, "ExchangeCode", p.redeemCode,
                    "ValidDate", CloudState.time(valid).substring(0, 10), "Password", p.redeemPwd,
                    "IsExpire", System.currentTimeMillis() > valid);
        });
    }

    // ---- receiver addresses

    private Object addressList(Request req) {
        Member m = state.member(req);
        List<Address> list = new ArrayList<>();
        for (Address a : c.addresses) {
            if (a.memberId == m.id) {
                list.add(a);
            }
        }
        return list("recordList", list, a -> obj("id", "" + a.id, "consignee", a.consignee, "mobile", a.mobile,
                "province", a.province, "city", a.city, "region", a.region, "address", a.address,
                "zipCode", a.zipCode, "Default", a.isDefault ? "1" : "0"));
    }

    /** Adds an address (a == null) or changes the fields sent; Default "1" makes it the only default. */
    private Object saveAddress(Request req, Address a) {
        Member m = state.member(req);
        boolean first = true;
        for (Address x : c.addresses) {
            first &= x.memberId != m.id;
        }
        if (a == null) {
            a = new Address();
            a.id = c.newId();
            a.memberId = m.id;
            a.consignee = req.str("Consignee");
            a.mobile = req.str("Mobile");
            a.address = req.str("Address");
            a.isDefault = first;
            c.addresses.add(a);
        }
        a.consignee = req.opt("Consignee", a.consignee);
        a.mobile = req.opt("Mobile", a.mobile);
        a.tel = req.opt("Tel", a.tel == null ? "" : a.tel);
        a.province = req.opt("Province", a.province == null ? "" : a.province);
        a.city = req.opt("City", a.city == null ? "" : a.city);
        a.region = req.opt("Region", a.region == null ? "" : a.region);
        a.address = req.opt("Address", a.address);
        a.zipCode = req.opt("Zipcode", a.zipCode == null ? "" : a.zipCode);
        if (req.has("Default")) {
            a.isDefault = "1".equals(req.fields.get("Default"));
        }
        if (a.isDefault) {
            for (Address x : c.addresses) {
                x.isDefault &= x == a || x.memberId != m.id;
            }
        }
        return BackendServer.ok();
    }

    private Object delAddress(Request req) {
        c.addresses.remove(address(req));
        return BackendServer.ok();
    }

    private Address address(Request req) {
        Member m = state.member(req);
        for (Address a : c.addresses) {
            if (a.memberId == m.id && a.id == req.num("AddressId")) {
                return a;
            }
        }
        throw new Fail("地址不存在");
    }

    // ---- message box

    private Object rebateList(Request req) {
        return list("recordList", page(messages(req), req, "page", "perPage"), x -> obj("IsReShare", "0",
                "GoodsCycleId", "" + x.share.period.id, "Id", "" + x.id, "ShareId", "" + x.share.id, "Remark", x.remark,
                "IsRead", x.read ? "1" : "0", "CreateTime", CloudState.time(x.time), "Title", x.title,
                "Status", x.status, "GoodsThumb", url(x.share.period.goods.thumb)));
    }

    /** MessageUnreadResponse carries no more than Result and msg. */
    private Object newRebateNum(Request req) {
        state.member(req);
        return BackendServer.ok();
    }

    /** Marks the message Id read, or every message of the member when no Id comes. */
    private Object setRebateSta(Request req) {
        for (Message x : messages(req)) {
            if (!req.has("Id") || x.id == req.num("Id")) {
                x.read = true;
            }
        }
        return BackendServer.ok();
    }

    private List<Message> messages(Request req) {
        Member m = state.member(req);
        List<Message> list = new ArrayList<>();
        for (Message x : c.messages) {
            if (x.memberId == m.id) {
                list.add(x);
            }
        }
        return list;
    }

    // ---- lookups

    private Period period(Request req) {
        Period p = c.periods.get(req.num("goodsCycleId"));
        if (p == null) {
            throw new Fail("商品期数不存在");
        }
        return p;
    }

    private Goods goods(int id) {
        Goods g = c.goods.get(id);
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    private Share share(Request req) {
        Share s = c.share(req.num("shareId"));
        if (s == null) {
            throw new Fail("晒单不存在");
        }
        return s;
    }

    private Order myOrder(Request req, Member m, String key) {
        Order o = c.orders.get(req.num(key));
        if (o == null || o.memberId != m.id) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private List<Order> paidOrders(Period p) {
        List<Order> list = new ArrayList<>();
        for (Order o : c.orders.values()) {
            if (o.period == p && o.paidAt != 0) {
                list.add(o);
            }
        }
        return list;
    }

    private List<Goods> recommended() {
        List<Goods> list = new ArrayList<>();
        for (Goods g : c.goods.values()) {
            if (g.recommend) {
                list.add(g);
            }
        }
        return list;
    }

    /** Periods that sold out, the latest first. */
    private List<Period> full() {
        List<Period> list = new ArrayList<>();
        for (Period p : c.periods.values()) {
            if (!p.isOpen()) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Period p) -> -p.fullAt));
        return list;
    }

    /** Announced periods the member won, the latest first; only tickets if tickets. */
    private List<Period> won(Member m, boolean tickets) {
        List<Period> list = new ArrayList<>();
        for (Period p : full()) {
            if (p.announced() && p.lucky.order.memberId == m.id && (!tickets || p.redeemCode != null)) {
                list.add(p);
            }
        }
        return list;
    }

    private int shareNum(Goods g) {
        int n = 0;
        for (Share s : c.shares) {
            n += s.period.goods == g ? 1 : 0;
        }
        return n;
    }

    // ---- answer pieces

    private static int status(Period p) {
        return p.isOpen() ? 0 : p.announced() ? 2 : 1;
    }

    /** Seconds waited of the countdown since the period sold out. */
    private static int waited(Period p) {
        return (int) Math.min(CloudState.COUNTDOWN_MS, System.currentTimeMillis() - p.fullAt) / 1000;
    }

    private Map<String, Object> winner(Period p) {
        Order w = p.lucky.order;
        return obj("winnerId", "" + w.memberId, "winnerName", w.name, "luckyNumber", "" + p.lucky.code,
                "winnerIcon", url(w.icon), "buyingTime", CloudState.time(w.paidAt), "location", "");
    }

    private Map<String, Object> payment(Order o, String isOver) {
        Period p = o.period;
        return obj("isOver", isOver, "goodsCycleId", "" + p.id, "goodsName", p.goods.name,
                "goodsThumb", url(p.goods.thumb), "cycleNO", "" + p.cycleNo, "payTime", CloudState.time(o.paidAt));
    }

    private List<Object> images(Share s) {
        return map(s.images, i -> obj("orign", url(i[0]), "thumb", url(i[1])));
    }

    private String name(Member m) {
        if (m.nick != null && !m.nick.isEmpty()) {
            return m.nick;
        }
        return m.mobile.length() == 11 ? m.mobile.substring(0, 3) + "****" + m.mobile.substring(7) : m.mobile;
    }

    private static String icon(Member m) {
        return m.icon == null ? "" : m.icon;
    }

    private String seedStr(String key) {
        return c.seed.get(key).getAsString();
    }

    /** A path below the server root (seed images, uploads) as a full URL; full URLs and "" stay. */
    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path)
                : server.root() + "/" + path;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String join(List<Integer> codes) {
        StringBuilder b = new StringBuilder();
        for (int code : codes) {
            b.append(b.length() > 0 ? "," : "").append(code);
        }
        return b.toString();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> m = BackendServer.ok();
        m.put(key, value);
        return m;
    }

    private static <T> List<Object> map(List<T> items, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) {
            out.add(f.apply(t));
        }
        return out;
    }

    /** A success answer whose key holds the items, each made into its JSON object. */
    private static <T> Map<String, Object> list(String key, List<T> items, Function<T, Object> f) {
        return answer(key, map(items, f));
    }

    private static <T> List<T> page(List<T> all, Request req) {
        return page(all, req, "pageIndex", "pageSize");
    }

    /** One page (the first is 1, 10 items unless told) of the list. */
    private static <T> List<T> page(List<T> all, Request req, String indexKey, String sizeKey) {
        int size = Math.max(1, req.optNum(sizeKey, 10));
        int from = Math.max(0, (req.optNum(indexKey, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }
}
