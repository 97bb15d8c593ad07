/*
 * Groups three LoanIntro entries for the visitor index. They sit in three separate fields named by
 * position rather than in a list. Any of them may be null until set, and the class adds no
 * ordering or checks.
 */
package com.zalrelor.qian100.net.response.entity;

public class VisitorIndexInfo extends BaseEntity {
    private LoanIntro bus_top1;
    private LoanIntro bus_top2;
    private LoanIntro bus_top3;

    public LoanIntro getBus_top1() {
        return bus_top1;
    }

    public void setBus_top1(LoanIntro bus_top1) {
        this.bus_top1 = bus_top1;
    }

    public LoanIntro getBus_top2() {
        return bus_top2;
    }

    public void setBus_top2(LoanIntro bus_top2) {
        this.bus_top2 = bus_top2;
    }

    public LoanIntro getBus_top3() {
        return bus_top3;
    }

    public void setBus_top3(LoanIntro bus_top3) {
        this.bus_top3 = bus_top3;
    }
}
