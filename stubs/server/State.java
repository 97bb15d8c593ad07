/*
 * Stand-in backend (see BackendServer): the in-memory state that both APIs work on, seeded from
 * seed.json.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

    /** A registered member. */
    public static class Member {
        public int id;
        public String mobile;
        public String pwd;
        public double balance;
        /** Nickname (Meminfo.RegName), real name and ID number once RealName succeeded, head image URL. */
        public String nick;
        public String realName;
        public String idNumber;
        public String icon;
        /** Payment password as sent by addPayPwd/editPayPwd/FindPayPwd; null while none is set. */
        public String payPwd;
        /** Lending: 活期宝 and 活钱宝 holdings, money frozen by withdrawals, referrer's member id. */
        public double guardBao;
        public double superGuardBao;
        public double frozen;
        public int referrerId;
        public String regTime;
        /** Referral rewards already credited by RecommendAwardReceived. */
        public double rewardReceived;
        /** Auto-bid settings in the JSON shape of AutoBidInfo; null until AutoInvestSet. */
        public Map<String, Object> autoBid;
    }

    /** A loan; the public fields are the JSON keys of LoanIntro and LoanInfo. */
    public static class Loan {
        public int Id, MemberID, Type, IsRecash, IsRedPacket, isRotaryTable, LoanTerm, RepaymentWay,
                LoanDateType, BiddingDays, Status, IsTransfer, TransferTerm, totalinvest, RewardType,
                cashRebate, awardAvailable, LoanPurpose, investCount, bidGoDays;
        public String Title, IsRate = "0", surplus, BiddingStratTime, CityName, TitleNumber, Photo,
                Details, CreateTime, FullTime, RepaymentTime, Evaluation;
        public double Amount, LoanRate, BiddingMin, BiddingMax, InvestProcess, InvestTotal;
        public long willBegintime, bidLeftTime;
        public List<Map<String, String>> LoanDatum = new ArrayList<>();
        /** Seed only: bidding started this many days ago; the activity (loanFeature) it belongs to. */
        public double startDaysAgo;
        public String feature;
        /** When bidding started and when the loan filled (0 while not full), in ms. */
        public transient long start, full;
        /** Investments the seed counts (totalinvest) besides those made here. */
        public transient int baseCount;
    }

    /** One investment in a loan. */
    public static class Invest {
        public int id, memberId, loanId, ticketId, transferFlag;
        public double amount, award;
        public List<Integer> awardIds = new ArrayList<>();
        public long time;
    }

    /** A bank card; the public fields are the JSON keys of BankcardListInfo (type 1 = quick pay). */
    public static class Card {
        public int id, memberId, type, payWay;
        public String bankNames, bankNumber, isDefault = "0", date, province, city, subbranch, mobile;
        /** The small amount (under one yuan) "deposited" on binding, which ValidateBankCard expects; no money moves. */
        public double deposit = (1 + new Random().nextInt(99)) / 100.0;
        public boolean verified;
    }

    /** A withdrawal (CardRecordListInfo): status 0 waiting ... 4 cancelled. */
    public static class Withdrawal {
        public int withdrawalogid, memberId, cardId, status;
        public double amount, fee;
        public String date;
    }

    /** A message (MessageInfo); memberId 0 is platform news. */
    public static class Message {
        public int id, memberId, isRead;
        public String title, contents, createTime;
    }

    /** A red packet (Award): status 0 unused, 1 used. */
    public static class Award {
        public int id, memberId, status;
        public String title, condition, usageRange, endDate, desc;
        public double amount;
    }

    /** A rate-raise ticket (SpecialAward): status 0 unused, 1 used. */
    public static class Ticket {
        public int id, memberId, status;
        public String ticketNum, source, endDate;
        public double extraRate;
    }

    /** A trade record (TradingRecordInfo); kind is the list's filter: 1 recharge ... 5 reward. */
    public static class FinanceLog {
        public int Id, memberId, IncomeMemberId, PayMemberId, RelationId, kind;
        public double Amount, IncomeMemberMoney, PayMemberMoney;
        public String Remark, Type, CreateTime;
    }

    /** A current-product record (HistoryRecordInfo): kind 1 in, 2 out, 3 income; guardType 0/1. */
    public static class BaoLog {
        public int memberId, kind, guardType;
        public double amount;
        public String type, createTime;
    }

    /** A payment order; no payment channel completes one, so paid stays false. */
    public static class Order {
        public String orderNo, transNo, channel, time, cardNo;
        public int memberId;
        public double amount;
        public boolean paid;
    }

    /** A loan application (MyBorrowInfo). */
    public static class Borrow {
        public int id, memberId, repaymentWay, timeLimit, borrowType, province, city;
        public String borrowerHead, borrower, borrowStatus, bidTitle, limitType, purpose, origin,
                describe, officerMobile;
        public double totalAmount, bidRate;
    }

    public static class Feedback {
        public int memberId;
        public String contents, time;
    }

    // Lending state (LendingApi).
    public final Map<Integer, Loan> loans = new LinkedHashMap<>();
    public final List<Invest> invests = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Award> awards = new ArrayList<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final List<FinanceLog> financeLogs = new ArrayList<>();
    public final List<BaoLog> baoLogs = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Borrow> borrows = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** Head images uploaded by SetUserHead, by their path below the server root (served there). */
    public final Map<String, byte[]> heads = new HashMap<>();
    /** SMS codes by mobile + "/" + purpose (sendPhoneCodeType); the last code by mobile. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    /** Issues a 4-digit SMS code for a mobile and purpose (no SMS is sent). */
    public String issueCode(String mobile, String purpose) {
        String code = String.format("%04d", new Random().nextInt(10000));
        codes.put(mobile + "/" + purpose, code);
        lastCodes.put(mobile, code);
        return code;
    }

    /** The last code issued to a mobile, for tests. */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public Loan loan(int id) {
        return loans.get(id);
    }

    /** The records of one member from one of the lists above (those with a memberId field). */
    public <T> List<T> of(List<T> list, int memberId) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            try {
                if (t.getClass().getField("memberId").getInt(t) == memberId) {
                    out.add(t);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    public final JsonObject seed;
    /** The cloud shop's state (CloudApi), seeded from the "cloud" section. */
    public final CloudState cloud;
    public final Map<Integer, Member> members = new LinkedHashMap<>();
    private int nextId = 1;

    State(JsonObject seed) {
        this.seed = seed;
        this.cloud = new CloudState(seed.getAsJsonObject("cloud"));
    }

    static State seeded() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/server/seed.json"),
                StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public int newId() {
        return nextId++;
    }

    public Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    /** The member a request names by its memberId field; an unknown member is a failure answer. */
    public Member member(BackendServer.Request req) {
        Member m = members.get(req.num("memberId"));
        if (m == null) {
            throw new BackendServer.Fail("用户不存在");
        }
        return m;
    }
}
