/*
 * Stores game statistics as given; winRate is kept as its own float and is not computed from wins
 * and gameTotal here.
 */
package com.biz.accountapi.bean;

public class LudoInfo {
    //胜率
    private float winRate;
    //已玩局数
    private int gameTotal;
    //胜场
    private int wins;

    public float getWinRate() {
        return winRate;
    }

    public void setWinRate(float winRate) {
        this.winRate = winRate;
    }

    public int getGameTotal() {
        return gameTotal;
    }

    public void setGameTotal(int gameTotal) {
        this.gameTotal = gameTotal;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }
}
