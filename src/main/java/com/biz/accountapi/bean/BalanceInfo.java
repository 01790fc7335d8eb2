/*
 * Holds an account's balance figures as plain long values with getters and setters, without any
 * arithmetic between them.
 */
package com.biz.accountapi.bean;

public class BalanceInfo {
    //钻石余额
    private long diamondsBalance;
    //余额
    private long balance;
    //收益
    private long income;
    //不可用收入
    private long unavailable;

    /**
     * Defaults to 0 like every field here, so an absent value reads as zero rather than as
     * missing.
     */
    private long ticketBalance;

    public long getDiamondsBalance() {
        return diamondsBalance;
    }

    public void setDiamondsBalance(long diamondsBalance) {
        this.diamondsBalance = diamondsBalance;
    }

    /**
     * balance, income and unavailable are separate values; no getter here derives one from
     * another.
     */
    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(long unavailable) {
        this.unavailable = unavailable;
    }

    public long getTicketBalance() {
        return ticketBalance;
    }

    public void setTicketBalance(long ticketBalance) {
        this.ticketBalance = ticketBalance;
    }
}
