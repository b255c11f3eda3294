/*
 * Keeps three int totals, income, exchange and expend, in public fields set by the constructor.
 */
package com.bratanix.snmapapp.bean.normalbean;

public class CountGradeBean {

    public int income;
    public int exchange;  // 积分兑换
    public int expend;

    public CountGradeBean(int income, int exchange, int expend) {
        this.income = income;
        this.exchange = exchange;
        this.expend = expend;
    }
}
