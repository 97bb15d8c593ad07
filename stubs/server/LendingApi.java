/*
 * Stand-in backend (see BackendServer): the lending API at .../Mobile/<Name>, every URL that
 * net/Business.java posts to, working on the shared State and seeded from the "lending" section of
 * seed.json.
 *
 * Passwords: the app sends most passwords through Utils.escapePwd, RSA with its public key; the
 * private key is nobody's, so such a password can't be read. A password longer than the 16
 * characters the app allows is taken for such a ciphertext: there only the member is checked. A
 * password the server can read (plain, as the seed stores it) is compared.
 * SMS: CallMobileCode sends nothing; its code is kept per mobile and purpose (State.issueCode,
 * State.lastCode) and the calls that take a code check it.
 * Payments: no channel completes one. LLPayOrder and SignPayCallCode create orders that stay
 * unpaid; SignedPay, Recharge and AddMoney answer unpaid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import server.BackendServer.Fail;
import server.BackendServer.Request;
import server.State.Award;
import server.State.BaoLog;
import server.State.Borrow;
import server.State.Card;
import server.State.FinanceLog;
import server.State.Invest;
import server.State.Loan;
import server.State.Member;
import server.State.Message;
import server.State.Order;
import server.State.Ticket;
import server.State.Withdrawal;

public class LendingApi {
    private static final long DAY = 86400000L;
    private static final int BIDDING = 4, REPAYMENT = 7, DONE = 10;

    private final State st;
    private final JsonObject seed;
    private final JsonObject config;

    private LendingApi(State st) {
        this.st = st;
        seed = st.seed.getAsJsonObject("lending");
        config = seed.getAsJsonObject("config");
    }

    static void register(BackendServer s) {
        LendingApi a = new LendingApi(s.state);
        a.load();
        Map<String, BackendServer.Endpoint> e = new LinkedHashMap<>();
        // account
        e.put("CallMobileCode", r -> {
            try {
                return a.callMobileCode(r);
            } catch (Fail f) {
                // The screens show VCodeResponse's Message, so a refusal carries its text there too.
                Map<String, Object> no = BackendServer.fail(f.getMessage());
                no.put("Message", f.getMessage());
                return no;
            }
        });
        e.put("MemberReg", a::memberReg);
        e.put("MemberLogin", a::memberLogin);
        e.put("CheckMobile", a::checkMobile);
        e.put("IsRegister", a::checkMobile);
        e.put("CheckUName", a::checkUName);
        e.put("IsCertification", a::isCertification);
        e.put("IsExitUserIDNumberAndMobile", a::isExitIdNumber);
        e.put("FindPwd", a::findPwd);
        e.put("VerifyCode", a::verifyCode);
        e.put("ChangeMobile", a::changeMobile);
        e.put("ChangePwd", a::changePwd);
        e.put("ModifyNick", a::modifyNick);
        e.put("SetUserHead", r -> a.setUserHead(r, s.root()));
        e.put("SetUserIcon", a::setUserIcon);
        e.put("RealName", a::realName);
        e.put("addPayPwd", a::addPayPwd);
        e.put("editPayPwd", a::editPayPwd);
        e.put("verifyPayPwd", a::verifyPayPwd);
        e.put("FindPayPwd", a::findPayPwd);
        e.put("UpdateBaiduYunInfo", r -> ok(a.auth(r)));
        e.put("AutoInvestInfo", a::autoInvestInfo);
        e.put("AutoInvestSet", a::autoInvestSet);
        // loans and investing
        e.put("Index", a::index);
        e.put("getLoanList", a::productList);
        e.put("LoanList", a::loanList);
        e.put("ActivityLoanList", a::activityLoanList);
        e.put("LoanInfo", a::loanInfo);
        e.put("GetNewerLoan", a::newerLoan);
        e.put("BillBusinessDetail", a::billDetail);
        e.put("MoneyExpressInfo", a::moneyExpress);
        e.put("CashRebateRule", r -> ok("list", a.loanOf(r).cashRebate == 1 ? a.seed.get("cashRebate") : new JsonArray()));
        e.put("LoanDatumList", r -> ok("list", a.loanOf(r).LoanDatum));
        e.put("InvestLog", a::investLog);
        e.put("InvestTop5", r -> a.top5(r, false));
        e.put("InvestMax5", r -> a.top5(r, true));
        e.put("OrderLoan", r -> ok("list", page(r, filter(list(a.seed.getAsJsonArray("orderLoans")),
                o -> o.getAsJsonObject().get("loanId").getAsInt() == r.num("loanId")))));
        e.put("BidLoan", a::bidLoan);
        e.put("RevokeInvest", a::revokeInvest);
        e.put("TransferInvest", a::transferInvest);
        e.put("MyInvestNew", a::myInvest);
        e.put("MemberIndex", a::memberIndex);
        e.put("RepaymentDayList", a::repaymentDayList);
        e.put("NewRepaymentDayList", a::newRepaymentDayList);
        e.put("RepaymentDateList", a::repaymentDateList);
        // current products (活期宝 type 0, 活钱宝 type 1)
        e.put("GetGuardBaoList", a::baoList);
        e.put("GetGuardBaoInfo", a::baoDetail);
        e.put("GuardBaoInfo", a::guardBaoInfo);
        e.put("TurnInto", a::turnInto);
        e.put("RollOut", a::rollOut);
        e.put("MyGuardBaoLog", a::baoLog);
        // money: records, cards, withdrawals, payments
        e.put("MyFinanceLog", a::financeLog);
        e.put("MyCapitalHistory", a::capitalHistory);
        e.put("BankCardList", r -> a.cardList(a.auth(r), c -> true));
        e.put("PayBankCardList", a::payCardList);
        e.put("AddBankCard", a::addBankCard);
        e.put("DeleteBankCard", r -> a.deleteCard(r, "BankID", c -> true));
        e.put("LLUnbindCard", r -> a.deleteCard(r, "bankCardId", c -> c.type == 1 && c.payWay == 1));
        e.put("SetDefaultCard", a::setDefaultCard);
        e.put("ValidateBankCard", a::validateCard);
        e.put("ChargeFees", r -> ok(a.auth(r), "fees", a.fee(r.money("withdrawMoeny"))));
        e.put("Withdraw", a::withdraw);
        e.put("Delwithdrawlog", a::cancelWithdraw);
        e.put("WithdrawalRecord", a::withdrawRecord);
        e.put("SignedBankCardCallCode", a::signCardCode);
        e.put("SignBankCard", a::signCard);
        e.put("SignedBankCard", a::signCard);
        e.put("ListSignedBankCard", a::signedCards);
        e.put("deleteSignBankGetPhoneApp", a::unsignCode);
        e.put("deleteSignBankLastStepApp", a::unsignCard);
        e.put("SignPayCallCode", a::signPayCode);
        e.put("SignedPay", a::signedPay);
        e.put("LLPayOrder", a::llPayOrder);
        e.put("Recharge", a::unpaid);
        e.put("AddMoney", a::unpaid);
        // messages, awards, referrals, feedback
        e.put("selectNews", a::messages);
        e.put("Message", a::messages);
        e.put("MessageDetail", a::messageDetail);
        e.put("readNews", a::readNews);
        e.put("readAllNews", a::readAllNews);
        e.put("SetMessageRead", a::setMessageRead);
        e.put("unreadNewsCount", r -> ok("unreadNewsNum", String.valueOf(a.unread(a.auth(r)))));
        e.put("MyAward", a::myAward);
        e.put("MySpecialAward", a::mySpecialAward);
        e.put("investRewards", a::investRewards);
        e.put("recommendRecords", a::recommendRecords);
        e.put("getRewardMoney", r -> ok("totalRewardMoney", money(a.referralEarned(a.auth(r)))));
        e.put("RecommendAwardReceived", a::receiveRecommend);
        e.put("menberReferrer", a::referrer);
        e.put("recomReward", r -> ok(a.auth(r), "url", a.config.get("recomRewardUrl").getAsString()));
        e.put("AddFeedBack", a::addFeedback);
        // platform content
        e.put("IndexBanner", r -> ok("bannerList", a.seed.get("banners")));
        e.put("Config", a::config);
        e.put("CheckVesion", r -> ok("msg", "已是最新版本"));
        e.put("Deal", a::agreement);
        e.put("HelpCenter", a::helpCenter);
        e.put("Activity", a::activity);
        e.put("ActionCenter", r -> ok());
        // borrowing
        e.put("BorrowerConfig", r -> ok(a.auth(r), "list", a.seed.get("borrowerConfig")));
        e.put("SubBorrowMoney", a::subBorrow);
        e.put("MyBorrowList", a::myBorrows);
        e.put("AssignOfficer", r -> a.officer(r, true));
        e.put("RandomOfficer", r -> a.officer(r, false));
        for (Map.Entry<String, BackendServer.Endpoint> en : e.entrySet()) {
            s.on("Mobile/" + en.getKey(), en.getValue());
        }
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        for (JsonElement el : seed.getAsJsonArray("members")) {
            JsonObject o = el.getAsJsonObject();
            Member m = newMember(o.get("mobile").getAsString(), o.get("pwd").getAsString());
            m.balance = o.get("balance").getAsDouble();
            m.nick = o.get("nick").getAsString();
        }
        long now = System.currentTimeMillis();
        for (JsonElement el : seed.getAsJsonArray("loans")) {
            Loan l = BackendServer.GSON.fromJson(el, Loan.class);
            l.start = now - (long) (l.startDaysAgo * DAY);
            l.baseCount = l.totalinvest;
            l.CreateTime = time(l.start - DAY);
            if (l.Status != BIDDING) {
                fill(l, l.start + DAY);
            }
            st.loans.put(l.Id, l);
        }
        for (JsonElement el : seed.getAsJsonArray("news")) {
            JsonObject o = el.getAsJsonObject();
            message(0, o.get("title").getAsString(), o.get("contents").getAsString())
                    .createTime = time(now - o.get("daysAgo").getAsLong() * DAY);
        }
    }

    private Member newMember(String mobile, String pwd) {
        Member m = new Member();
        m.id = st.newId();
        m.mobile = mobile;
        m.pwd = pwd;
        m.icon = "";
        m.regTime = time(System.currentTimeMillis());
        st.members.put(m.id, m);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    /** {"Result":1,"msg":""} plus the given key/value pairs (a leading Member, checked by auth, is skipped). */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = BackendServer.ok();
        m.putAll(map(kv.length > 0 && kv[0] instanceof Member ? java.util.Arrays.copyOfRange(kv, 1, kv.length) : kv));
        return m;
    }

    /** A JSON object from key/value pairs, in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void failIf(boolean failed, String message) {
        if (failed) {
            throw new Fail(message);
        }
    }

    /** One page of a list: pageIndex from 1, pageSize; without pageSize the whole list. */
    static <T> List<T> page(Request r, List<T> all) {
        int size = r.optNum("pageSize", 0);
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(r.optNum("pageIndex", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long parse(String s, String format) {
        try {
            return new SimpleDateFormat(format).parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new Fail("日期格式有误");
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A password the app sent through escapePwd (RSA) is longer than any it lets the user type. */
    static boolean readable(String pwd) {
        return pwd != null && pwd.length() <= 16;
    }

    static boolean samePwd(String stored, String sent) {
        return !readable(stored) || !readable(sent) || stored.equals(sent);
    }

    /** The member the request names; its pwd, where sent and readable, must match. */
    private Member auth(Request r) {
        Member m = st.member(r);
        failIf(r.has("pwd") && !samePwd(m.pwd, r.str("pwd")), "登录密码错误");
        return m;
    }

    private void checkCode(String mobile, String purpose, String code) {
        failIf(code == null || !code.equals(st.codes.get(mobile + "/" + purpose)), "验证码错误");
    }

    private Member byMobile(String mobile) {
        return byMobileOr(mobile, "该手机号未注册");
    }

    private <T> T find(List<T> list, Predicate<T> p, String failure) {
        for (T t : list) {
            if (p.test(t)) {
                return t;
            }
        }
        throw new Fail(failure);
    }

    private Message message(int memberId, String title, String contents) {
        Message msg = new Message();
        msg.id = st.newId();
        msg.memberId = memberId;
        msg.title = title;
        msg.contents = contents;
        msg.createTime = now();
        st.messages.add(msg);
        return msg;
    }

    /** A trade record; kind: 1 recharge, 2 withdraw, 3 invest, 4 repayment, 5 reward. */
    private void log(Member m, int kind, String type, double amount, String remark, int relation, boolean income) {
        FinanceLog f = new FinanceLog();
        f.Id = st.newId();
        f.memberId = m.id;
        f.kind = kind;
        f.Type = type;
        f.Amount = amount;
        f.Remark = remark;
        f.RelationId = relation;
        f.CreateTime = now();
        f.IncomeMemberId = income ? m.id : 0;
        f.PayMemberId = income ? 0 : m.id;
        f.IncomeMemberMoney = income ? m.balance : 0;
        f.PayMemberMoney = income ? 0 : m.balance;
        st.financeLogs.add(f);
    }

    // ---------------------------------------------------------------- account

    private Object callMobileCode(Request r) {
        String mobile = r.str("mobileNumber");
        String purpose = r.str("sendPhoneCodeType");
        if (purpose.equals("注册会员") || purpose.equals("发送新手机验证码")) {
            failIf(st.memberByMobile(mobile) != null, "该手机号已注册");
        } else if (purpose.equals("密码找回")) {
            byMobile(mobile);
        } else {
            auth(r);
        }
        st.issueCode(mobile, purpose);
        return ok("Message", "验证码已发送至" + mobile);
    }

    private Object memberReg(Request r) {
        String mobile = r.str("mobile");
        String pwd = r.str("enPwd");
        failIf(st.memberByMobile(mobile) != null, "该手机号已注册");
        checkCode(mobile, "注册会员", r.str("code"));
        failIf(readable(pwd) && !pwd.equals(r.str("enConfirmPwd")), "两次输入密码不一致");
        int referrer = 0;
        if (r.has("referrer") && r.str("referrer").length() == 11) {
            referrer = byMobileOr(r.str("referrer"), "推荐人不存在").id;
        }
        Member m = newMember(mobile, pwd);
        m.referrerId = referrer;
        JsonObject w = seed.getAsJsonObject("welcome");
        message(m.id, w.getAsJsonObject("message").get("title").getAsString(),
                w.getAsJsonObject("message").get("contents").getAsString());
        for (JsonElement el : w.getAsJsonArray("awards")) {
            Award aw = BackendServer.GSON.fromJson(el, Award.class);
            aw.id = st.newId();
            aw.memberId = m.id;
            aw.endDate = time(System.currentTimeMillis() + el.getAsJsonObject().get("days").getAsLong() * DAY);
            st.awards.add(aw);
        }
        for (JsonElement el : w.getAsJsonArray("tickets")) {
            Ticket t = BackendServer.GSON.fromJson(el, Ticket.class);
            t.id = st.newId();
            t.memberId = m.id;
            t.ticketNum = "JX" + t.id;
            t.endDate = time(System.currentTimeMillis() + el.getAsJsonObject().get("days").getAsLong() * DAY);
            st.tickets.add(t);
        }
        return ok();
    }

    private Member byMobileOr(String mobile, String failure) {
        Member m = st.memberByMobile(mobile);
        failIf(m == null, failure);
        return m;
    }

    private Object memberLogin(Request r) {
        Member m = byMobile(r.str("mobile"));
        failIf(!samePwd(m.pwd, r.str("pwd")), "密码错误");
        return ok("meminfo", meminfo(m));
    }

    /** The member in the JSON shape of Meminfo. */
    private Map<String, Object> meminfo(Member m) {
        List<Invest> invests = st.of(st.invests, m.id);
        double principal = 0, interest = 0, total = 0;
        int bidLoans = 0;
        for (Invest i : invests) {
            Loan l = st.loan(i.loanId);
            total += i.amount;
            if (l.Status != DONE) {
                principal += i.amount;
                bidLoans++;
            }
            interest += earnings(i);
        }
        double rewards = 0;
        for (FinanceLog f : st.of(st.financeLogs, m.id)) {
            rewards += f.kind == 5 ? f.Amount : 0;
        }
        return map("Id", m.id, "RegName", m.nick != null ? m.nick : m.mobile, "Type", 0,
                "Photo", m.icon, "Birth", "", "MobilePhone", m.mobile, "RealName", m.realName,
                "IDNumber", m.idNumber, "LeaveAmount", round(m.balance), "IsValidateMobile", 1,
                "IsAutoBid", m.autoBid == null ? 0 : m.autoBid.get("IsOpen"), "Vip", 0, "UnReadMsg", unread(m),
                "BankCardNum", st.of(st.cards, m.id).size(), "IsSetPayPwd", m.payPwd == null ? 0 : 1,
                "InterestSecond", 0, "InterestLastTotal", round(interest), "InterestTotal", round(interest),
                "NetWorth", round(m.balance + m.frozen + principal + m.guardBao + m.superGuardBao),
                "GuardBaoMoney", round(m.guardBao), "FrozenMoney", round(m.frozen),
                "InvestPrincipal", round(principal), "recommendAward", round(referralEarned(m)),
                "TotalInterest", round(interest), "TotalInvestAmount", round(total),
                "TotalRewardAmount", round(rewards),
                "BonusNum", filter(st.of(st.awards, m.id), a -> a.status == 0).size(),
                "RateNum", filter(st.of(st.tickets, m.id), t -> t.status == 0).size(),
                "SafeGrade", 1 + (m.realName != null ? 1 : 0) + (m.payPwd != null ? 1 : 0),
                "SignedBankCardNum", filter(st.of(st.cards, m.id), c -> c.type == 1).size(),
                "WithdrawAmount", round(m.balance), "BidLoans", bidLoans,
                "SuperGuardBaoMoney", round(m.superGuardBao), "SuperGuardBaoFrozenMoney", 0);
    }

    private Object checkMobile(Request r) {
        failIf(st.memberByMobile(r.str("mobile")) != null, "该手机号已注册");
        return ok();
    }

    private Object checkUName(Request r) {
        String name = r.str("UName");
        for (Member m : st.members.values()) {
            failIf(name.equals(m.nick), "该用户名已被使用");
        }
        return ok();
    }

    private Object isCertification(Request r) {
        failIf(byMobile(r.str("mobile")).realName == null, "未实名认证");
        return ok();
    }

    private Object isExitIdNumber(Request r) {
        Member m = byMobile(r.str("mobile"));
        failIf(!r.str("IDNumber").equalsIgnoreCase(m.idNumber), "身份证号与手机号不匹配");
        return ok();
    }

    private Object findPwd(Request r) {
        Member m = byMobile(r.str("mobile"));
        checkCode(m.mobile, "密码找回", r.str("Code"));
        failIf(m.idNumber != null && !r.str("IDNumber").equalsIgnoreCase(m.idNumber), "身份证号错误");
        m.pwd = newPwd(r, "enPwd", "enConfirmPwd");
        return ok("msg", "密码重置成功");
    }

    /** The new password of a request, its confirmation compared where readable. */
    private static String newPwd(Request r, String key, String confirmKey) {
        String pwd = r.str(key);
        failIf(readable(pwd) && !pwd.equals(r.str(confirmKey)), "两次输入密码不一致");
        return pwd;
    }

    private Object verifyCode(Request r) {
        checkCode(r.str("mobile"), "更换手机绑定原验证码", r.str("code"));
        return ok();
    }

    private Object changeMobile(Request r) {
        Member m = auth(r);
        String mobile = r.str("mobile");
        failIf(st.memberByMobile(mobile) != null, "该手机号已注册");
        checkCode(mobile, "发送新手机验证码", r.str("code"));
        m.mobile = mobile;
        return ok("msg", "手机号码修改成功");
    }

    /** ChangePwd changes the login password, or with payPwd the payment password. */
    private Object changePwd(Request r) {
        Member m = auth(r);
        if (r.has("payPwd")) {
            checkCode(m.mobile, "修改支付密码", r.str("msgCode"));
            checkPayPwd(m, r.str("oldPayPwd"));
            m.payPwd = newPwd(r, "payPwd", "payPwdConfirm");
        } else {
            checkCode(m.mobile, "修改密码", r.str("code"));
            m.pwd = newPwd(r, "newPwd", "newConfirmPwd");
        }
        return ok();
    }

    private void checkPayPwd(Member m, String payPwd) {
        failIf(m.payPwd == null, "尚未设置支付密码");
        failIf(!samePwd(m.payPwd, payPwd), "支付密码错误");
    }

    private Object modifyNick(Request r) {
        Member m = auth(r);
        String nick = r.str("nick");
        for (Member o : st.members.values()) {
            failIf(o != m && nick.equals(o.nick), "该昵称已被使用");
        }
        m.nick = nick;
        return ok();
    }

    /** The uploaded head image is kept in State.heads at a new path, which the server serves: the new photo. */
    private Object setUserHead(Request r, String root) {
        Member m = auth(r);
        byte[] head = r.files.get("head");
        failIf(head == null || head.length == 0, "缺少参数head");
        String path = "Uploads/head/" + st.newId() + ".jpg";
        st.heads.put(path, head);
        m.icon = root + "/" + path;
        return ok();
    }

    private Object setUserIcon(Request r) {
        auth(r).icon = r.str("urlpic");
        return ok();
    }

    private Object realName(Request r) {
        Member m = auth(r);
        String name = r.str("realName");
        String id = r.str("IDNumber");
        failIf(m.realName != null, "您已通过实名认证");
        for (Member o : st.members.values()) {
            failIf(id.equalsIgnoreCase(o.idNumber), "该身份证号已被认证");
        }
        m.realName = name;
        m.idNumber = id;
        return ok();
    }

    private Object addPayPwd(Request r) {
        Member m = auth(r);
        failIf(m.payPwd != null, "已设置支付密码");
        m.payPwd = newPwd(r, "payPwd", "payPwdConfirm");
        return ok("msg", "支付密码设置成功");
    }

    private Object editPayPwd(Request r) {
        Member m = auth(r);
        checkPayPwd(m, r.str("oldPayPwd"));
        m.payPwd = newPwd(r, "payPwd", "payPwdConfirm");
        return ok("msg", "支付密码修改成功");
    }

    private Object verifyPayPwd(Request r) {
        checkPayPwd(auth(r), r.str("payPwd"));
        return ok();
    }

    private Object findPayPwd(Request r) {
        Member m = auth(r);
        checkCode(m.mobile, "找回支付密码", r.str("msgCode"));
        m.payPwd = newPwd(r, "payPwd", "payPwdConfirm");
        return ok();
    }

    private Object autoInvestInfo(Request r) {
        Member m = auth(r);
        // A member who never saved settings gets them all at 0, switched off.
        return ok("info", m.autoBid != null ? m.autoBid : map("LoanRateMin", 0, "LoanRateMax", 0, "LoanTermMin", 0,
                "LoanTermMax", 0, "InvestAmount", 0, "IsOpen", 0));
    }

    private Object autoInvestSet(Request r) {
        Member m = auth(r);
        Map<String, Object> a = new LinkedHashMap<>();
        for (String k : new String[] {"LoanRateMin", "LoanRateMax", "LoanTermMin", "LoanTermMax", "IsOpen"}) {
            a.put(k, r.optNum(k, 0));
        }
        a.put("InvestAmount", r.has("InvestAmount") ? r.money("InvestAmount") : 0);
        failIf((int) a.get("LoanTermMin") > (int) a.get("LoanTermMax"), "借款期限有误");
        m.autoBid = a;
        return ok();
    }

    // ---------------------------------------------------------------- loans

    private Loan loanOf(Request r) {
        Loan l = st.loan(r.num("loanId"));
        failIf(l == null, "标的不存在");
        return refresh(l);
    }

    /** Brings a loan's derived fields up to date, then returns it. */
    private Loan refresh(Loan l) {
        long now = System.currentTimeMillis();
        List<Invest> invests = filter(st.invests, i -> i.loanId == l.Id);
        l.surplus = money(l.Amount - l.InvestTotal);
        l.InvestProcess = l.Amount <= 0 ? 0 : Math.floor(l.InvestTotal / l.Amount * 10000) / 100;
        l.totalinvest = l.baseCount + invests.size();
        l.investCount = l.totalinvest;
        l.BiddingStratTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(l.start));
        l.bidGoDays = (int) ((now - l.start) / DAY);
        l.willBegintime = Math.max(0, (l.start - now) / 1000);
        l.bidLeftTime = l.Status == BIDDING ? Math.max(0, (l.start + l.BiddingDays * DAY - now) / 1000) : 0;
        List<long[]> plan = schedule(l, 100, l.full > 0 ? l.full : now);
        l.RepaymentTime = time(plan.get(plan.size() - 1)[0]);
        return l;
    }

    private void fill(Loan l, long when) {
        l.full = when;
        l.FullTime = time(when);
        if (l.Status == BIDDING) {
            l.Status = REPAYMENT;
        }
    }

    /** Loans in list order: bidding first, then by id. */
    private List<Loan> loans(Predicate<Loan> keep) {
        List<Loan> out = new ArrayList<>();
        for (Loan l : st.loans.values()) {
            if (keep.test(refresh(l))) {
                out.add(l);
            }
        }
        out.sort(Comparator.comparingInt((Loan l) -> l.Status == BIDDING ? 0 : 1).thenComparingInt(l -> l.Id));
        return out;
    }

    /** Product category (getLoanList type): 1 计划理财 (理财快车), 2 项目直投, 3 转让专区. */
    private static boolean inCategory(Loan l, int category) {
        switch (category) {
            case 1:
                return l.Type == 3;
            case 2:
                return (l.Type == 0 || l.Type == 1) && l.IsTransfer == 0;
            case 3:
                return l.Type == 2 || l.IsTransfer == 1;
            case 4:
                return false;
            default:
                return true;
        }
    }

    private List<Map<String, Object>> baoInfo() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement el : seed.getAsJsonArray("baos")) {
            JsonObject b = el.getAsJsonObject();
            int type = b.get("type").getAsInt();
            out.add(map("type_id", type, "type_rate", lastRate(b), "investMembers", holders(b)));
        }
        return out;
    }

    private Object index(Request r) {
        List<Loan> bidding = loans(l -> l.Status == BIDDING);
        Map<String, Object> bus = new LinkedHashMap<>();
        for (int c = 1; c <= 3; c++) {
            final int category = c;
            List<Loan> top = filter(bidding, l -> inCategory(l, category));
            bus.put("bus_top" + c, top.isEmpty() ? null : top.get(0));
        }
        return ok("guardBaoInfo", baoInfo(), "bannerList", seed.get("banners"),
                "financialBus", Collections.singletonList(bus), "loanList", page(r, bidding));
    }

    private Object productList(Request r) {
        int type = r.optNum("type", 0);
        List<Loan> all = loans(l -> inCategory(l, type));
        return ok("guardBaoInfo", baoInfo(), "loans", page(r, all),
                "dqCount", loans(l -> l.Status == BIDDING && inCategory(l, 1)).size(),
                "xmCount", loans(l -> l.Status == BIDDING && inCategory(l, 2)).size(),
                "zrCount", loans(l -> l.Status == BIDDING && inCategory(l, 3)).size(),
                "pagesize", r.optNum("pageSize", all.size()), "page", r.optNum("pageIndex", 1), "recordtotal", all.size());
    }

    /** LoanList: type is a BidType (99 all); status a FilterType (1 bidding, 2 repaying, 3 done, 4 transfer). */
    private Object loanList(Request r) {
        int type = r.optNum("type", 99);
        int status = r.optNum("status", 0);
        String title = r.opt("loantitle", "");
        int way = r.optNum("RepaymentWay", -1);
        int purpose = r.optNum("LoanPurpose", -1);
        return ok("list", page(r, loans(l -> (type == 99 || l.Type == type)
                && (status == 0 || status == 1 && l.Status == BIDDING || status == 2 && l.Status == REPAYMENT
                || status == 3 && l.Status == DONE || status == 4 && l.IsTransfer == 1)
                && l.Title.contains(title) && (way < 0 || l.RepaymentWay == way)
                && (purpose < 0 || l.LoanPurpose == purpose))));
    }

    private Object activityLoanList(Request r) {
        String feature = r.str("loanFeature");
        return ok("list", page(r, loans(l -> feature.equals(l.feature))));
    }

    private Object loanInfo(Request r) {
        Loan l = loanOf(r);
        List<Map<String, Object>> plan = new ArrayList<>();
        long now = System.currentTimeMillis();
        int term = 0;
        double base = l.InvestTotal > 0 ? l.InvestTotal : l.Amount;
        List<long[]> s = schedule(l, base, l.full > 0 ? l.full : now);
        for (long[] p : s) {
            boolean paid = l.Status == DONE || l.full > 0 && p[0] <= now;
            Map<String, Object> o = map("LoanId", l.Id, "CreateTime", l.CreateTime, "Terms", ++term,
                    "Rate", l.LoanRate, "IsTransfer", l.IsTransfer, "InvestId", 0, "Principal", p[1] / 100.0,
                    "Interest", p[2] / 100.0);
            // What of this term's payment is still owed (the app sums these over the unpaid terms).
            o.put("UnfinishedPrincipal", paid ? 0 : p[1] / 100.0);
            o.put("UnfinishedInterest", paid ? 0 : p[2] / 100.0);
            o.put("Status", paid ? 2 : 0);
            o.put("RepaymentDate", time(p[0]));
            plan.add(o);
        }
        return ok("LoanInfo", l, "RepaymentList", plan);
    }

    /** GetNewerLoan: the newcomer loan (RewardType 5); with loanId also its details. */
    private Object newerLoan(Request r) {
        Loan l = r.has("loanId") ? loanOf(r) : find(loans(x -> x.RewardType == 5), x -> true, "暂无新手标");
        Map<String, Object> info = map("loanId", l.Id, "loanType", l.Type, "title", l.Title,
                "yearRate", l.LoanRate, "memberCount", l.investCount, "loanTerm", l.LoanTerm,
                "termUnit", l.LoanDateType, "flowability", l.IsTransfer == 1 ? "可转让" : "不可转让",
                "biddingMin", l.BiddingMin, "biddingMax", l.BiddingMax, "insurance", "本息保障",
                "detailUrl", config.get("loanDetailUrl").getAsString() + l.Id);
        return ok("yearRate", l.LoanRate, "loanId", l.Id, "info", info);
    }

    private Object billDetail(Request r) {
        Loan l = loanOf(r);
        Map<String, Object> o = map("amount", l.Amount, "rate", l.LoanRate, "term", l.LoanTerm,
                "termUnit", l.LoanDateType, "repaymentWay", l.RepaymentWay, "quickWay", "到期一次性还本付息",
                "bidMin", (int) l.BiddingMin, "endDate", l.RepaymentTime,
                "interestCalDate", l.FullTime != null ? l.FullTime : "满标次日", "process", l.InvestProcess,
                "lefttime", l.bidLeftTime * 1000, "cashRebate", l.cashRebate,
                "awardAvailable", l.awardAvailable);
        return ok("Info", o);
    }

    /** MoneyExpressInfo (理财快车); my investments are listed where the request names a member. */
    private Object moneyExpress(Request r) {
        Loan l = loanOf(r);
        List<Map<String, Object>> mine = new ArrayList<>();
        if (r.has("memberId")) {
            int me = auth(r).id;
            for (Invest i : filter(st.invests, i -> i.loanId == l.Id && i.memberId == me)) {
                mine.add(map("id", i.id, "investAmount", i.amount, "bidTime", time(i.time)));
            }
        }
        List<Map<String, Object>> posts = new ArrayList<>();
        posts.add(milepost("开始募集", l.start));
        if (l.full > 0) {
            posts.add(milepost("满标计息", l.full));
        }
        if (l.Status == DONE) {
            posts.add(milepost("到期还款", parse(l.RepaymentTime, "yyyy-MM-dd HH:mm:ss")));
        }
        double bidTime = l.BiddingDays <= 0 ? 100
                : Math.min(100, round((System.currentTimeMillis() - l.start) * 100.0 / (l.BiddingDays * DAY)));
        return ok("loanInfo", map("id", l.Id, "loanTitle", l.Title, "expressType", l.Type,
                "amount", l.Amount, "totalamount", l.InvestTotal, "loanRate", l.LoanRate,
                "loanTerm", l.LoanTerm, "biddingStratTime", time(l.start),
                "IsRate", Integer.parseInt(l.IsRate), "IsRedPacket", l.IsRedPacket, "IsRecash", l.IsRecash,
                "status", l.Status, "isRotaryTable", l.isRotaryTable, "cashRebate", l.cashRebate,
                "awardAvailable", l.awardAvailable, "noAward", l.awardAvailable == 1 ? 0 : 1,
                "bidLeftTime", l.bidLeftTime, "bidTimeProgress", bidTime, "bidMin", l.BiddingMin,
                "feeTime", l.FullTime, "endTime", l.RepaymentTime,
                "milestone", map("milestoneProgress", posts.size(), "milestoneList", posts),
                "myInvestList", mine, "myBidCount", mine.size(), "investProcess", l.InvestProcess));
    }

    private static Map<String, Object> milepost(String title, long when) {
        return map("milestoneTitle", title, "milestoneTime", time(when));
    }

    /** An investment as a loan's investor list shows it (InvestRecord). */
    private Map<String, Object> investRecord(Invest i) {
        Member m = st.members.get(i.memberId);
        return map("nick", m.mobile.substring(0, 3) + "****" + m.mobile.substring(m.mobile.length() - 4),
                "head", m.icon, "amount", i.amount, "createTime", time(i.time));
    }

    private Object investLog(Request r) {
        Loan l = loanOf(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Invest i : newestFirst(filter(st.invests, i -> i.loanId == l.Id))) {
            out.add(investRecord(i));
        }
        return ok("list", page(r, out));
    }

    /** InvestTop5: today's five largest investors of a loan; InvestMax5: its five largest single bids. */
    private Object top5(Request r, boolean single) {
        Loan l = loanOf(r);
        long today = parse(now().substring(0, 10), "yyyy-MM-dd");
        List<Invest> bids = filter(st.invests, i -> i.loanId == l.Id && (single || i.time >= today));
        Map<Integer, Invest> per = new LinkedHashMap<>();
        for (Invest i : bids) {
            if (single) {
                per.put(i.id, i);
            } else {
                Invest sum = per.computeIfAbsent(i.memberId, k -> {
                    Invest s = new Invest();
                    s.memberId = k;
                    s.time = i.time;
                    return s;
                });
                sum.amount += i.amount;
            }
        }
        List<Invest> top = new ArrayList<>(per.values());
        top.sort((a, b) -> Double.compare(b.amount, a.amount));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Invest i : top.subList(0, Math.min(5, top.size()))) {
            out.add(investRecord(i));
        }
        return ok("list", out);
    }

    // ---------------------------------------------------------------- investing

    /** BidLoan: moves the amount (less the red packets used) from the balance into the loan. */
    private Object bidLoan(Request r) {
        Member m = auth(r);
        Loan l = loanOf(r);
        double amount = r.money("amount");
        double left = round(l.Amount - l.InvestTotal);
        failIf(l.Status != BIDDING || l.bidLeftTime <= 0, "该标当前不可投资");
        failIf(amount <= 0 || amount > left, "投资金额不能大于可投金额" + money(left));
        failIf(amount < l.BiddingMin && amount < left, "投资金额不能小于" + money(l.BiddingMin));
        failIf(l.BiddingMax > 0 && amount > l.BiddingMax, "投资金额不能大于" + money(l.BiddingMax));
        Invest inv = new Invest();
        inv.id = st.newId();
        inv.memberId = m.id;
        inv.loanId = l.Id;
        inv.amount = amount;
        inv.time = System.currentTimeMillis();
        List<Award> packets = new ArrayList<>();
        Ticket ticket = null;
        int awardType = 0;
        List<Integer> ids = new ArrayList<>();
        try {
            if (r.has("awards")) {
                JsonObject a = JsonParser.parseString(r.str("awards")).getAsJsonObject();
                awardType = a.has("type") ? a.get("type").getAsInt() : 0;
                if (a.has("ids") && a.get("ids").isJsonArray()) {
                    a.getAsJsonArray("ids").forEach(id -> ids.add(Integer.parseInt(id.getAsString().trim())));
                }
            } else if (r.has("awardList")) {
                for (String id : r.str("awardList").split(",")) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
        } catch (RuntimeException e) {
            throw new Fail("参数awards有误");
        }
        failIf(!ids.isEmpty() && l.awardAvailable != 1 && awardType == 0, "该标不能使用红包");
        for (int id : ids) {
            if (awardType == 0) {
                Award aw = find(st.awards, x -> x.id == id && x.memberId == m.id && x.status == 0, "红包不可用");
                packets.add(aw);
                inv.award += aw.amount;
                inv.awardIds.add(id);
            } else {
                ticket = find(st.tickets, x -> x.id == id && x.memberId == m.id && x.status == 0, "加息券不可用");
                inv.ticketId = id;
            }
        }
        double pay = round(Math.max(0, amount - inv.award));
        failIf(pay > m.balance + 1e-9, "账户余额不足");
        for (Award aw : packets) {
            aw.status = 1;
        }
        if (ticket != null) {
            ticket.status = 1;
        }
        m.balance = round(m.balance - pay);
        l.InvestTotal = round(l.InvestTotal + amount);
        st.invests.add(inv);
        if (l.InvestTotal >= l.Amount) {
            fill(l, inv.time);
        }
        refresh(l);
        log(m, 3, "投资", amount, "投资" + l.Title, inv.id, false);
        int reward = 0;
        if (l.cashRebate == 1) {
            for (JsonElement el : seed.getAsJsonArray("cashRebate")) {
                JsonObject rule = el.getAsJsonObject();
                if (amount >= rule.get("investAmount").getAsDouble()) {
                    reward = rule.get("rebateAmount").getAsInt();
                }
            }
            if (reward > 0) {
                m.balance = round(m.balance + reward);
                log(m, 5, "奖励", reward, "投资返现" + l.Title, inv.id, true);
            }
        }
        message(m.id, "投资成功", "您已成功投资" + l.Title + " " + money(amount) + "元。");
        return ok("bonusScore", 0, "Reward", reward, "RewardRate", ticket == null ? 0 : ticket.extraRate,
                "activityId", 0, "loanType", l.Type);
    }

    private Invest myInvestment(Member m, int id) {
        return find(st.invests, i -> i.id == id && i.memberId == m.id, "投资记录不存在");
    }

    /** RevokeInvest: while the loan is bidding, the investment is undone and its payment returned. */
    private Object revokeInvest(Request r) {
        Member m = auth(r);
        Invest inv = myInvestment(m, r.num("investId"));
        Loan l = st.loan(inv.loanId);
        failIf(l.Status != BIDDING, "该标已不在投标中，不能撤销");
        double back = round(Math.max(0, inv.amount - inv.award));
        m.balance = round(m.balance + back);
        l.InvestTotal = round(l.InvestTotal - inv.amount);
        for (Award aw : st.awards) {
            aw.status = inv.awardIds.contains(aw.id) ? 0 : aw.status;
        }
        for (Ticket t : st.tickets) {
            t.status = t.id == inv.ticketId ? 0 : t.status;
        }
        st.invests.remove(inv);
        log(m, 3, "投资", back, "撤销投标" + l.Title, inv.id, true);
        return ok("msg", "撤销成功");
    }

    private Object transferInvest(Request r) {
        Member m = auth(r);
        checkCode(m.mobile, "转让", r.str("Code"));
        Invest inv = myInvestment(m, r.num("Id"));
        Loan l = st.loan(inv.loanId);
        failIf(l.IsTransfer != 1 || l.Status != REPAYMENT, "该投资不可转让");
        failIf(ownDays(inv) < l.TransferTerm, "持有" + l.TransferTerm + "天后方可转让");
        inv.transferFlag = 1;
        // The investment is offered in the transfer list (转让专区): its amount and rate, for the days left.
        List<long[]> s = schedule(inv);
        Loan t = new Loan();
        t.Id = Collections.max(st.loans.keySet()) + 1;
        t.Type = 2;
        t.Title = "债权转让" + l.Title;
        t.Amount = inv.amount;
        t.LoanRate = l.LoanRate;
        t.LoanTerm = (int) Math.max(1, (s.get(s.size() - 1)[0] - System.currentTimeMillis()) / DAY);
        t.LoanDateType = 2;
        t.RepaymentWay = 4;
        t.BiddingMin = l.BiddingMin;
        t.BiddingMax = inv.amount;
        t.BiddingDays = l.BiddingDays;
        t.Status = BIDDING;
        t.start = System.currentTimeMillis();
        t.CreateTime = time(t.start);
        t.Details = l.Details;
        st.loans.put(t.Id, t);
        return ok();
    }

    /** Repayment schedule of an amount in a loan from a start time: {due ms, principal, interest} in cents. */
    private static List<long[]> schedule(Loan l, double amount, long base) {
        List<long[]> out = new ArrayList<>();
        double rate = l.LoanRate / 100;
        if (l.LoanDateType != 0) {
            int days = l.LoanTerm * (l.LoanDateType == 4 ? 7 : 1);
            out.add(new long[] {base + days * DAY, Math.round(amount * 100), Math.round(amount * rate * days / 365 * 100)});
            return out;
        }
        int n = Math.max(1, l.LoanTerm);
        double mr = rate / 12;
        long left = Math.round(amount * 100);
        Calendar c = Calendar.getInstance();
        for (int i = 1; i <= n; i++) {
            c.setTimeInMillis(base);
            c.add(Calendar.MONTH, i);
            long interest, principal;
            if (l.RepaymentWay == 4) {
                if (i < n) {
                    continue;
                }
                interest = Math.round(amount * mr * n * 100);
                principal = left;
            } else {
                interest = Math.round(left * mr);
                principal = i == n ? left : l.RepaymentWay == 5
                        ? Math.round(amount * 100 * mr * Math.pow(1 + mr, n) / (Math.pow(1 + mr, n) - 1)) - interest : 0;
            }
            left -= principal;
            out.add(new long[] {c.getTimeInMillis(), principal, interest});
        }
        return out;
    }

    /** The schedule of an investment: from the loan's full time, or projected from now while bidding. */
    private List<long[]> schedule(Invest i) {
        Loan l = st.loan(i.loanId);
        List<long[]> s = schedule(l, i.amount, l.full > 0 ? l.full : System.currentTimeMillis());
        Ticket t = i.ticketId == 0 ? null : find(st.tickets, x -> x.id == i.ticketId, "");
        if (t != null) {
            for (long[] p : s) {
                p[2] = Math.round(p[2] * (l.LoanRate + t.extraRate) / l.LoanRate);
            }
        }
        return s;
    }

    private double earnings(Invest i) {
        double sum = 0;
        for (long[] p : schedule(i)) {
            sum += p[2];
        }
        return sum / 100;
    }

    private int ownDays(Invest i) {
        Loan l = st.loan(i.loanId);
        return l.full > 0 ? (int) ((System.currentTimeMillis() - l.full) / DAY) : 0;
    }

    /** MyInvestNew: type is a FilterType (0 all, 1 bidding, 2 repaying, 3 done, 4 transfer). */
    private Object myInvest(Request r) {
        Member m = auth(r);
        int type = r.optNum("type", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Invest i : newestFirst(st.of(st.invests, m.id))) {
            Loan l = refresh(st.loan(i.loanId));
            if (type == 1 && l.Status != BIDDING || type == 2 && l.Status != REPAYMENT
                    || type == 3 && l.Status != DONE || type == 4 && i.transferFlag != 1) {
                continue;
            }
            List<long[]> s = schedule(i);
            out.add(map("Title", l.Title, "InvestID", i.id, "loanId", l.Id,
                    "usedRedAward", i.awardIds.isEmpty() ? 0 : 1, "usedRateTicket", i.ticketId == 0 ? 0 : 1,
                    "IsTransfer", l.IsTransfer, "TransferFlag", i.transferFlag, "Status", l.Status,
                    "TransferTerm", l.TransferTerm, "OwnDyas", ownDays(i), "InvestTime", time(i.time),
                    "Investamount", i.amount, "LoanRate", l.LoanRate, "earnings", earnings(i),
                    "RewardType", l.RewardType, "LoanTerm", String.valueOf(l.LoanTerm), "LoanType", l.Type,
                    "LoanTermLeft", l.bidLeftTime, "LoanDateType", l.LoanDateType,
                    "RepaymentTermLeft", Math.max(0, (s.get(s.size() - 1)[0] - System.currentTimeMillis()) / DAY),
                    "InvestProcess", l.InvestProcess));
        }
        return ok("list", page(r, out));
    }

    private Object memberIndex(Request r) {
        Member m = auth(r);
        double interest = 0;
        int investing = 0, received = 0, receiving = 0;
        for (Invest i : st.of(st.invests, m.id)) {
            int status = refresh(st.loan(i.loanId)).Status;
            interest += earnings(i);
            investing += status == BIDDING ? 1 : 0;
            receiving += status == REPAYMENT ? 1 : 0;
            received += status == DONE ? 1 : 0;
        }
        return ok("InterestTotal", round(interest), "InvestingCount", investing, "ReceivedCount", received,
                "ReceivingCount", receiving);
    }

    /** Every payment due to a member from their investments: {due, principal, interest, invest id}. */
    private List<long[]> dues(Member m) {
        List<long[]> out = new ArrayList<>();
        for (Invest i : st.of(st.invests, m.id)) {
            for (long[] p : schedule(i)) {
                out.add(new long[] {p[0], p[1], p[2], i.id});
            }
        }
        out.sort(Comparator.comparingLong(p -> p[0]));
        return out;
    }

    private Loan loanOfInvest(long investId) {
        for (Invest i : st.invests) {
            if (i.id == investId) {
                return st.loan(i.loanId);
            }
        }
        throw new Fail("投资记录不存在");
    }

    /** RepaymentDayList: what falls due to the member on NowDate (yyyy-MM-dd). */
    private Object repaymentDayList(Request r) {
        Member m = auth(r);
        String day = r.str("NowDate").replace('/', '-');
        day = day.substring(0, Math.min(10, day.length()));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] p : dues(m)) {
            if (!time(p[0]).startsWith(day)) {
                continue;
            }
            for (int k = 1; k <= 2; k++) {
                if (p[k] > 0) {
                    out.add(map("title", loanOfInvest(p[3]).Title, "amount", p[k] / 100.0,
                            "repayPrincipal", k == 1, "done", p[0] <= now));
                }
            }
        }
        return ok("info", out);
    }

    /** NewRepaymentDayList: the member's coming repayments (status 2 interest only, else principal and interest). */
    private Object newRepaymentDayList(Request r) {
        Member m = auth(r);
        long now = System.currentTimeMillis();
        double total = 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] p : dues(m)) {
            if (p[0] < now) {
                continue;
            }
            Loan l = loanOfInvest(p[3]);
            Map<String, Object> o = map("loanId", l.Id, "loanType", l.Type, "title", l.Title,
                    "amount", (p[1] + p[2]) / 100.0, "repaymentDate", time(p[0]), "status", p[1] > 0 ? 1 : 2);
            total += (p[1] + p[2]) / 100.0;
            out.add(o);
        }
        return ok("AmountTotal", round(total), "listCount", out.size(), "info", out);
    }

    /** RepaymentDateList: the days between StartDate and EndDate with something due (Flag 1 principal, 2 interest, 3 both). */
    private Object repaymentDateList(Request r) {
        Member m = auth(r);
        String from = r.str("StartDate").replace('/', '-'), to = r.str("EndDate").replace('/', '-') + "~";
        Map<String, Integer> flags = new LinkedHashMap<>();
        for (long[] p : dues(m)) {
            String day = time(p[0]).substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                flags.merge(day.replace('-', '/'), (p[1] > 0 ? 1 : 0) | (p[2] > 0 ? 2 : 0), (a, b) -> a | b);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        flags.forEach((day, flag) -> out.add(map("RepaymentDate", day, "Flag", flag)));
        return ok("lst", out);
    }

    // ---------------------------------------------------------------- current products

    private JsonObject bao(int type) {
        for (JsonElement el : seed.getAsJsonArray("baos")) {
            if (el.getAsJsonObject().get("type").getAsInt() == type) {
                return el.getAsJsonObject();
            }
        }
        throw new Fail("产品不存在");
    }

    private static double lastRate(JsonObject bao) {
        JsonArray rates = bao.getAsJsonArray("rates");
        return rates.get(rates.size() - 1).getAsDouble();
    }

    private int holders(JsonObject bao) {
        int type = bao.get("type").getAsInt(), n = bao.get("investMembers").getAsInt();
        for (Member m : st.members.values()) {
            n += (type == 0 ? m.guardBao : m.superGuardBao) > 0 ? 1 : 0;
        }
        return n;
    }

    /** The last seven days' rates (RateInfo, or SuperRateInfo with the given key prefix). */
    private static List<Map<String, Object>> rates(JsonObject bao, String date, String rate) {
        JsonArray rates = bao.getAsJsonArray("rates");
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < rates.size(); i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put(date, time(now - (rates.size() - 1 - i) * DAY).substring(5, 10));
            o.put(rate, rates.get(i).getAsDouble());
            out.add(o);
        }
        return out;
    }

    private double baoIncome(Member m, int type) {
        double sum = 0;
        for (BaoLog b : st.of(st.baoLogs, m.id)) {
            sum += b.kind == 3 && b.guardType == type ? b.amount : 0;
        }
        return sum;
    }

    private Object baoList(Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement el : seed.getAsJsonArray("baos")) {
            out.add(map("rate", String.format("%.2f", lastRate(el.getAsJsonObject())),
                    "buyNum", String.valueOf(holders(el.getAsJsonObject()))));
        }
        return ok("list", out);
    }

    private Object baoDetail(Request r) {
        int type = r.num("type");
        JsonObject bao = bao(type);
        Member m = r.has("memberId") ? auth(r) : null;
        double amount = m == null ? 0 : type == 0 ? m.guardBao : m.superGuardBao;
        return ok("amount", money(amount), "superFreezeAmount", money(0), "yesterday", money(0),
                "totalInterest", money(m == null ? 0 : baoIncome(m, type)), "rateInfo", rates(bao, "rateDate", "rate"),
                "helpUrl", bao.get("helpUrl").getAsString());
    }

    private Object guardBaoInfo(Request r) {
        Member m = auth(r);
        return ok("amount", money(m.guardBao), "superAmount", money(m.superGuardBao), "superFreezeAmount", money(0),
                "yesterday", money(0), "totalInterest", money(baoIncome(m, 0) + baoIncome(m, 1)),
                "superRateInfo", rates(bao(1), "superRateDate", "superRate"), "rateInfo", rates(bao(0), "rateDate", "rate"));
    }

    private void baoLog(Member m, int kind, int type, double amount) {
        BaoLog b = new BaoLog();
        b.memberId = m.id;
        b.kind = kind;
        b.guardType = type;
        b.amount = amount;
        b.type = (kind == 1 ? "转入" : kind == 2 ? "转出" : "收益") + bao(type).get("name").getAsString();
        b.createTime = now();
        st.baoLogs.add(b);
    }

    /** TurnInto: money from the balance into 活期宝 (type 0) or 活钱宝 (type 1). */
    private Object turnInto(Request r) {
        Member m = auth(r);
        int type = r.optNum("type", 0);
        bao(type);
        double money = r.money("money");
        failIf(money <= 0, "转入金额必须大于0");
        failIf(money > m.balance + 1e-9, "您的余额不足");
        m.balance = round(m.balance - money);
        if (type == 0) {
            m.guardBao = round(m.guardBao + money);
        } else {
            m.superGuardBao = round(m.superGuardBao + money);
        }
        baoLog(m, 1, type, money);
        log(m, 3, "投资", money, "转入" + bao(type).get("name").getAsString(), 0, false);
        return ok("msg", "转入成功");
    }

    private Object rollOut(Request r) {
        Member m = auth(r);
        int type = r.optNum("type", 0);
        bao(type);
        double money = r.money("money");
        double held = type == 0 ? m.guardBao : m.superGuardBao;
        failIf(money <= 0, "转出金额必须大于0");
        failIf(money > held + 1e-9, "您的余额不足");
        if (type == 0) {
            m.guardBao = round(m.guardBao - money);
        } else {
            m.superGuardBao = round(m.superGuardBao - money);
        }
        m.balance = round(m.balance + money);
        baoLog(m, 2, type, money);
        log(m, 4, "回款", money, "转出" + bao(type).get("name").getAsString(), 0, true);
        return ok("msg", "转出成功");
    }

    /** MyGuardBaoLog: type 0 all, 1 in, 2 out, 3 income; guardbaoType 0/1 picks the product. */
    private Object baoLog(Request r) {
        Member m = auth(r);
        int kind = r.optNum("type", 0), product = r.optNum("guardbaoType", -1);
        return ok("list", page(r, newestFirst(filter(st.of(st.baoLogs, m.id),
                b -> (kind == 0 || b.kind == kind) && (product < 0 || b.guardType == product)))));
    }

    // ---------------------------------------------------------------- money

    /** MyFinanceLog: Type 0 all, 1 recharge, 2 withdraw, 3 invest, 4 repayment, 5 reward. */
    private Object financeLog(Request r) {
        Member m = auth(r);
        int kind = r.optNum("Type", 0);
        return ok("list", page(r, newestFirst(filter(st.of(st.financeLogs, m.id), f -> kind == 0 || f.kind == kind))));
    }

    private Object capitalHistory(Request r) {
        Member m = auth(r);
        String year = String.valueOf(r.optNum("year", Calendar.getInstance().get(Calendar.YEAR)));
        double withdraw = 0, recharge = 0, bidMoney = 0, rewards = 0;
        int bids = 0;
        for (FinanceLog f : st.of(st.financeLogs, m.id)) {
            if (!f.CreateTime.startsWith(year)) {
                continue;
            }
            withdraw += f.kind == 2 ? (f.PayMemberId == m.id ? f.Amount : -f.Amount) : 0;
            recharge += f.kind == 1 ? f.Amount : 0;
            rewards += f.kind == 5 ? f.Amount : 0;
        }
        Map<String, Object> months = new LinkedHashMap<>();
        for (int i = 1; i <= 12; i++) {
            months.put("month" + i, 0.0);
        }
        double earnings = 0;
        for (Invest i : st.of(st.invests, m.id)) {
            if (time(i.time).startsWith(year)) {
                bids++;
                bidMoney += i.amount;
            }
            for (long[] p : schedule(i)) {
                String due = time(p[0]);
                if (due.startsWith(year)) {
                    String key = "month" + Integer.parseInt(due.substring(5, 7));
                    months.put(key, round((double) months.get(key) + p[2] / 100.0));
                    earnings += p[2] / 100.0;
                }
            }
        }
        return ok("earnings", round(earnings), "withdraw", round(withdraw), "recharge", round(recharge),
                "bidTime", bids, "bidMoney", round(bidMoney), "rewards", round(rewards), "monthEarnings", months);
    }

    private Object cardList(Member m, Predicate<Card> keep) {
        List<Card> cards = filter(st.of(st.cards, m.id), keep);
        return ok("recordtotal", cards.size(), "list", cards);
    }

    /**
     * PayBankCardList: the cards that can pay (quick-pay cards, type 1), of one payWay where given;
     * none is a failure answer, which the recharge screens take for "no card yet".
     */
    private Object payCardList(Request r) {
        Member m = auth(r);
        int payWay = r.optNum("payWay", -1);
        Predicate<Card> keep = c -> c.type == 1 && (payWay < 0 || c.payWay == payWay);
        failIf(filter(st.of(st.cards, m.id), keep).isEmpty(), "暂无可用银行卡");
        return cardList(m, keep);
    }

    private Card card(Member m, int id) {
        return find(st.cards, c -> c.id == id && c.memberId == m.id, "银行卡不存在");
    }

    private Card newCard(Member m, String bank, String number, int type, int payWay) {
        for (Card c : st.of(st.cards, m.id)) {
            failIf(c.bankNumber.equals(number) && c.type == type, "该银行卡已绑定");
        }
        Card c = new Card();
        c.id = st.newId();
        c.memberId = m.id;
        c.bankNames = bank;
        c.bankNumber = number;
        c.type = type;
        c.payWay = payWay;
        c.date = now();
        c.isDefault = st.of(st.cards, m.id).isEmpty() ? "1" : "0";
        st.cards.add(c);
        return c;
    }

    private Object addBankCard(Request r) {
        Member m = auth(r);
        Card c = newCard(m, r.str("BankName"), r.str("BankNumber"), 0, 0);
        c.province = r.str("Province");
        c.city = r.str("City");
        c.subbranch = r.str("Subbranch");
        return ok();
    }

    private Object deleteCard(Request r, String idField, Predicate<Card> kind) {
        Member m = auth(r);
        Card c = card(m, r.num(idField));
        failIf(!kind.test(c), "银行卡不存在");
        for (Withdrawal w : st.of(st.withdrawals, m.id)) {
            failIf(w.cardId == c.id && w.status < 2, "该银行卡有处理中的提现，不能删除");
        }
        st.cards.remove(c);
        List<Card> rest = st.of(st.cards, m.id);
        if ("1".equals(c.isDefault) && !rest.isEmpty()) {
            rest.get(0).isDefault = "1";
        }
        return ok();
    }

    private Object setDefaultCard(Request r) {
        Member m = auth(r);
        Card c = card(m, r.num("bankCardId"));
        failIf("1".equals(c.isDefault), "当前银行卡已经是默认银行卡");
        for (Card o : st.of(st.cards, m.id)) {
            o.isDefault = o == c ? "1" : "0";
        }
        return ok();
    }

    /** ValidateBankCard: the amount must match the small deposit kept for the card, which then counts as verified. */
    private Object validateCard(Request r) {
        Card c = card(auth(r), r.num("BankID"));
        failIf(Math.abs(r.money("money") - c.deposit) > 1e-9, "认证金额不正确");
        c.verified = true;
        return ok();
    }

    private double fee(double amount) {
        return amount > 0 ? config.get("withdrawFee").getAsDouble() : 0;
    }

    /** Withdraw: the amount leaves the balance and waits (status 0) until processed or cancelled. */
    private Object withdraw(Request r) {
        Member m = auth(r);
        double amount = r.money("withdrawMoeny");
        Card c = card(m, r.num("bankCardId"));
        checkCode(m.mobile, "提现", r.str("mobileCode"));
        failIf(amount <= fee(amount), "提现金额有误");
        failIf(amount > m.balance + 1e-9, "可提现余额不足");
        Withdrawal w = new Withdrawal();
        w.withdrawalogid = st.newId();
        w.memberId = m.id;
        w.cardId = c.id;
        w.amount = amount;
        w.fee = fee(amount);
        w.date = now();
        st.withdrawals.add(w);
        m.balance = round(m.balance - amount);
        m.frozen = round(m.frozen + amount);
        log(m, 2, "提现", amount, "提现申请", w.withdrawalogid, false);
        message(m.id, "提现申请已提交", "您申请提现" + money(amount) + "元至" + c.bankNames + "，等待处理。");
        return ok("WBalance", m.balance, "WAmount", amount, "WBankname", c.bankNames, "WBankNum", c.bankNumber,
                "WTime", w.date, "WFee", w.fee);
    }

    private Object cancelWithdraw(Request r) {
        Member m = auth(r);
        int id = r.num("withdrawlogId");
        Withdrawal w = find(st.withdrawals, x -> x.withdrawalogid == id && x.memberId == m.id, "提现记录不存在");
        failIf(w.status != 0, "该提现已在处理，不能取消");
        w.status = 4;
        m.balance = round(m.balance + w.amount);
        m.frozen = round(m.frozen - w.amount);
        log(m, 2, "提现", w.amount, "取消提现", w.withdrawalogid, true);
        return ok();
    }

    private Object withdrawRecord(Request r) {
        Member m = auth(r);
        String number = r.str("bankCardNum");
        return ok("list", page(r, newestFirst(filter(st.of(st.withdrawals, m.id),
                w -> st.cards.stream().anyMatch(c -> c.id == w.cardId && c.bankNumber.equals(number))))));
    }

    private Order order(Member m, double amount, String channel, String cardNo) {
        Order o = new Order();
        o.orderNo = "Q" + System.currentTimeMillis() + st.newId();
        o.transNo = "T" + o.orderNo.substring(1);
        o.memberId = m.id;
        o.amount = amount;
        o.channel = channel;
        o.cardNo = cardNo;
        o.time = now();
        st.orders.add(o);
        return o;
    }

    /** SignedBankCardCallCode: a signing order and an SMS code for the card's mobile. */
    private Object signCardCode(Request r) {
        Member m = auth(r);
        String mobile = r.str("mobile");
        r.str("bankAccount");
        r.str("bankName");
        Order o = order(m, r.has("money") ? r.money("money") : 0, "sign", r.str("bankAccount"));
        st.issueCode(mobile, "签约");
        return ok("orderNo", o.orderNo, "transNo", o.transNo, "msg", "验证码已发送至" + mobile);
    }

    /** SignBankCard: binds the quick-pay card once the code is right; no money moves. */
    private Object signCard(Request r) {
        Member m = auth(r);
        String mobile = r.str("mobile");
        String orderNo = r.str("orderNo");
        find(st.orders, o -> o.orderNo.equals(orderNo) && o.memberId == m.id, "订单不存在");
        checkCode(mobile, "签约", r.str("code"));
        Card c = newCard(m, r.str("bankName"), r.str("bankAccount"), 1, 0);
        c.subbranch = r.opt("subbranch", "");
        c.province = r.opt("selectProvince", "");
        c.city = r.opt("selectArea", "");
        c.mobile = mobile;
        return ok();
    }

    private Object signedCards(Request r) {
        Member m = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Card c : filter(st.of(st.cards, m.id), c -> c.type == 1)) {
            out.add(map("Id", c.id, "BankNames", c.bankNames, "BankNumber", c.bankNumber));
        }
        return ok("recordtotal", out.size(), "list", out);
    }

    private Card signedCard(Member m, Request r) {
        Card c = card(m, r.num("bankId"));
        failIf(c.type != 1, "该银行卡未签约");
        return c;
    }

    private Object unsignCode(Request r) {
        Member m = auth(r);
        Card c = signedCard(m, r);
        Order o = order(m, 0, "unsign", c.bankNumber);
        String mobile = c.mobile != null ? c.mobile : m.mobile;
        st.issueCode(mobile, "解约");
        return ok("orderNo", o.orderNo, "transNo", o.transNo, "msg", "验证码已发送至" + mobile);
    }

    private Object unsignCard(Request r) {
        Member m = auth(r);
        Card c = signedCard(m, r);
        checkCode(c.mobile != null ? c.mobile : m.mobile, "解约", r.str("mobileCode"));
        r.str("hidOrderNo");
        st.cards.remove(c);
        return ok();
    }

    /** SignPayCallCode: an order to pay by a signed card and its SMS code; SignedPay never completes it. */
    private Object signPayCode(Request r) {
        Member m = auth(r);
        Card c = signedCard(m, r);
        Order o = order(m, r.money("money"), "signpay", c.bankNumber);
        String mobile = c.mobile != null ? c.mobile : m.mobile;
        st.issueCode(mobile, "支付");
        return ok("orderNo", o.orderNo, "transNo", o.transNo, "msg", "验证码已发送至" + mobile);
    }

    private Object signedPay(Request r) {
        Member m = auth(r);
        Card c = signedCard(m, r);
        String orderNo = r.str("hidOrderNo");
        find(st.orders, o -> o.orderNo.equals(orderNo) && o.memberId == m.id, "订单不存在");
        checkCode(c.mobile != null ? c.mobile : m.mobile, "支付", r.str("code"));
        throw new Fail("支付未完成，订单" + orderNo + "未付款");
    }

    /** LLPayOrder: an order for the LianLian payer, which leaves it unpaid. */
    private Object llPayOrder(Request r) {
        Member m = auth(r);
        double amount = r.money("amount");
        failIf(amount <= 0, "充值金额有误");
        Order o = order(m, amount, "lianlian", r.opt("cardNo", ""));
        Map<String, Object> info = map("Result", 1, "ret_code", "0000", "ret_msg", "",
                "oidParner", "201500000000", "busiPartner", "101001", "orderNo", o.orderNo,
                "orderDT", o.time.replaceAll("[^0-9]", ""), "goodsName", "账户充值",
                "orderInfo", "账户充值" + money(amount) + "元", "orderMoney", money(amount),
                "notifyUrl", config.get("ImageLink").getAsString() + "notify/lianlian", "validOrder", "30",
                "riskItem", "{\"user_info_mercht_userno\":\"" + m.id + "\"}", "userId", String.valueOf(m.id),
                "forceBank", "0", "idType", 0, "idNo", m.idNumber == null ? "" : m.idNumber,
                "acctName", m.realName == null ? "" : m.realName, "cardNo", o.cardNo, "agreeNo", "",
                "shareingData", "", "sign_type", "RSA", "sign", "");
        return ok("info", info);
    }

    /** Recharge and AddMoney: no payment channel completes, the money never arrives. */
    private Object unpaid(Request r) {
        Member m = r.has("memberId") ? auth(r) : byMobileOr(r.str("name"), "用户不存在");
        order(m, r.money("money"), "recharge", "");
        throw new Fail("支付未完成");
    }

    // ---------------------------------------------------------------- messages, awards, referrals

    private int unread(Member m) {
        return filter(st.of(st.messages, m.id), x -> x.isRead == 0).size();
    }

    /** selectNews/Message: the member's messages, or without a member the platform news. */
    private Object messages(Request r) {
        int owner = r.has("memberId") ? auth(r).id : 0;
        return ok("list", page(r, newestFirst(st.of(st.messages, owner))));
    }

    private Message messageOf(Request r) {
        int owner = r.has("memberId") ? auth(r).id : 0;
        int id = r.num("id");
        Message msg = find(st.messages, x -> x.id == id && x.memberId == owner, "消息不存在");
        msg.isRead = 1;
        return msg;
    }

    /** MessageDetail answers with the message itself as msg, a failure too. */
    private Object messageDetail(Request r) {
        Map<String, Object> o = new LinkedHashMap<>();
        try {
            Message msg = messageOf(r);
            o.put("Result", 1);
            o.put("msg", msg);
        } catch (Fail f) {
            Map<String, Object> msg = map("title", f.getMessage());
            o.put("Result", 0);
            o.put("msg", msg);
        }
        return o;
    }

    private Object readNews(Request r) {
        Message msg = messageOf(r);
        Map<String, Object> news = map("title", msg.title, "contents", msg.contents,
                "createTime", msg.createTime);
        return ok("news", news);
    }

    private Object readAllNews(Request r) {
        for (Message msg : st.of(st.messages, auth(r).id)) {
            msg.isRead = 1;
        }
        return ok();
    }

    private Object setMessageRead(Request r) {
        Member m = auth(r);
        for (String id : r.str("ids").split(",")) {
            int n = Integer.parseInt(id.trim());
            find(st.messages, x -> x.id == n && x.memberId == m.id, "消息不存在").isRead = 1;
        }
        return ok();
    }

    /** MyAward: red packets; isUsed 1 the used ones, otherwise the unused ones still valid. */
    private Object myAward(Request r) {
        Member m = auth(r);
        boolean used = r.optNum("isUsed", 0) == 1;
        String now = now();
        return ok("awardList", page(r, filter(st.of(st.awards, m.id),
                a -> used ? a.status == 1 : a.status == 0 && a.endDate.compareTo(now) > 0)));
    }

    /** MySpecialAward: rate tickets; status 1 only unused ones, overdue 1 only unexpired ones. */
    private Object mySpecialAward(Request r) {
        Member m = auth(r);
        boolean unused = r.optNum("status", 0) == 1, valid = r.optNum("overdue", 0) == 1;
        String now = now();
        return ok("list", page(r, filter(st.of(st.tickets, m.id),
                t -> (!unused || t.status == 0) && (!valid || t.endDate.compareTo(now) > 0))));
    }

    private List<Member> referred(Member m) {
        return filter(new ArrayList<>(st.members.values()), o -> o.referrerId == m.id);
    }

    /** The reward a referrer earns on an investment of a member they referred. */
    private double referralReward(Invest i) {
        return round(i.amount * config.get("referralRate").getAsDouble());
    }

    private double referralEarned(Member m) {
        double sum = 0;
        for (Member f : referred(m)) {
            for (Invest i : st.of(st.invests, f.id)) {
                sum += referralReward(i);
            }
        }
        return round(sum);
    }

    private Object investRewards(Request r) {
        Member m = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member f : referred(m)) {
            for (Invest i : st.of(st.invests, f.id)) {
                Loan l = st.loan(i.loanId);
                out.add(map("RegName", f.nick != null ? f.nick : f.mobile,
                        "InvestTime", time(i.time), "invest_amount", money(i.amount),
                        "LoanTerm", String.valueOf(l.LoanTerm), "LoanDateType", String.valueOf(l.LoanDateType),
                        "reward_money", money(referralReward(i)), "type", String.valueOf(l.Type),
                        "InvestTerm", String.valueOf(l.LoanTerm)));
            }
        }
        return ok("investList", page(r, out));
    }

    private Object recommendRecords(Request r) {
        Member m = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member f : referred(m)) {
            out.add(map("regName", f.nick != null ? f.nick : f.mobile,
                    "type", f.realName != null ? "已认证" : "未认证", "regTime", f.regTime));
        }
        return ok("recommendList", page(r, out));
    }

    /** RecommendAwardReceived: credits the referral rewards not yet received to the balance. */
    private Object receiveRecommend(Request r) {
        Member m = auth(r);
        double due = round(referralEarned(m) - m.rewardReceived);
        int count = 0;
        for (Member f : referred(m)) {
            count += st.of(st.invests, f.id).size();
        }
        if (due > 0) {
            m.rewardReceived = round(m.rewardReceived + due);
            m.balance = round(m.balance + due);
            log(m, 5, "奖励", due, "推荐奖励", 0, true);
        }
        Map<String, Object> info = map("count", due > 0 ? count : 0, "amount", due, "isNew", due > 0 ? 1 : 0);
        return ok("info", info);
    }

    private Object referrer(Request r) {
        Member m = auth(r);
        return ok("qrCodeUrl", config.get("qrCodeUrl").getAsString() + m.mobile,
                "referrerUrl", config.get("referrerUrl").getAsString() + m.mobile);
    }

    private Object addFeedback(Request r) {
        State.Feedback f = new State.Feedback();
        f.memberId = auth(r).id;
        f.contents = r.str("Contents");
        f.time = now();
        st.feedback.add(f);
        return ok();
    }

    // ---------------------------------------------------------------- platform content

    private Object config(Request r) {
        List<Message> news = newestFirst(st.of(st.messages, 0));
        Map<String, Object> latest = null;
        if (!news.isEmpty()) {
            latest = map("title", news.get(0).title, "contents", news.get(0).contents,
                    "createTime", news.get(0).createTime);
        }
        return ok("ImageURL", config.get("ImageURL").getAsString(), "ImageLink", config.get("ImageLink").getAsString(),
                "NewLoanNum", loans(l -> l.Status == BIDDING).size(), "androidAddr", config.get("androidAddr").getAsString(),
                "transferRate", config.get("transferRate").getAsDouble(), "listNews", latest);
    }

    private Object agreement(Request r) {
        JsonElement url = seed.getAsJsonObject("agreements").get(String.valueOf(r.optNum("type", 0)));
        failIf(url == null, "协议不存在");
        return ok("url", url.getAsString());
    }

    private Object helpCenter(Request r) {
        int type = r.optNum("type", 1);
        return ok("list", filter(list(seed.getAsJsonArray("help")),
                h -> h.getAsJsonObject().get("type").getAsInt() == type));
    }

    /** Activity: the activity centre's page; with activityId one activity. */
    private Object activity(Request r) {
        if (!r.has("activityId")) {
            return ok("url", config.get("activityUrl").getAsString());
        }
        int id = r.num("activityId");
        JsonObject a = find(list(seed.getAsJsonArray("activities")),
                x -> x.getAsJsonObject().get("activityId").getAsInt() == id, "活动不存在").getAsJsonObject();
        return ok("title", a.get("title").getAsString(), "url", a.get("url").getAsString(),
                "loanFeature", a.get("loanFeature").getAsString(), "pageGuide", a.get("pageGuide").getAsString());
    }

    // ---------------------------------------------------------------- borrowing

    private Object subBorrow(Request r) {
        Member m = auth(r);
        Borrow b = new Borrow();
        b.id = st.newId();
        b.memberId = m.id;
        b.borrowType = r.optNum("borrowType", 0);
        b.totalAmount = r.money("amount");
        b.timeLimit = r.num("borrowLimit");
        b.limitType = r.optNum("borrowDateType", 0) == 2 ? "天" : "个月";
        b.repaymentWay = r.num("repaymentWay");
        b.province = r.optNum("province", 0);
        b.city = r.optNum("city", 0);
        b.purpose = r.str("borrowPurpose");
        b.origin = r.opt("repaymentOrigin", "");
        b.describe = r.opt("borrowDescribe", "");
        b.bidTitle = b.purpose;
        b.borrowStatus = "待分配专员";
        b.borrower = "";
        b.borrowerHead = "";
        st.borrows.add(b);
        return ok("borrowId", b.id);
    }

    private Object myBorrows(Request r) {
        return ok("list", page(r, newestFirst(st.of(st.borrows, auth(r).id))));
    }

    /** AssignOfficer (by the officer's mobile) and RandomOfficer give a loan application its officer. */
    private Object officer(Request r, boolean assign) {
        Member m = auth(r);
        int id = r.num("borrowId");
        Borrow b = find(st.borrows, x -> x.id == id && x.memberId == m.id, "借款申请不存在");
        List<JsonElement> officers = list(seed.getAsJsonArray("officers"));
        JsonObject o;
        if (assign) {
            String mobile = r.str("mobile");
            o = find(officers, x -> x.getAsJsonObject().get("mobile").getAsString().equals(mobile), "该借款专员不存在")
                    .getAsJsonObject();
        } else {
            o = officers.get(b.id % officers.size()).getAsJsonObject();
        }
        b.officerMobile = o.get("mobile").getAsString();
        b.borrower = o.get("name").getAsString();
        b.borrowerHead = o.get("head").getAsString();
        b.borrowStatus = "专员审核中";
        JsonObject info = o.deepCopy();
        info.remove("mobile");
        return ok("info", info, "list", new ArrayList<>());
    }
}
