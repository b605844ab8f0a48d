/*
 * Groups a named entry's id with three address pairs, contract, trader and moni_trader, each made
 * of an IP string and a port string, behind plain getters and setters.
 */
package com.drateren.mtrader.bean;

public class JGTIpPort {
    /**
     * The int reads as 0 until set, so 0 cannot be told apart from an unassigned id.
     */
    private int id;
    private String jgt_name;
    private String contract_ip;
    /**
     * All three ports are strings, so whoever opens a connection must parse them into numbers and
     * handle text that does not parse. Nothing is checked on set.
     */
    private String contract_port;
    private String trader_ip;
    private String trader_port;
    private String moni_trader_ip;
    private String moni_trader_port;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJgt_name() {
        return jgt_name;
    }

    public void setJgt_name(String jgt_name) {
        this.jgt_name = jgt_name;
    }

    public String getContract_ip() {
        return contract_ip;
    }

    public void setContract_ip(String contract_ip) {
        this.contract_ip = contract_ip;
    }

    public String getContract_port() {
        return contract_port;
    }

    public void setContract_port(String contract_port) {
        this.contract_port = contract_port;
    }

    public String getTrader_ip() {
        return trader_ip;
    }

    public void setTrader_ip(String trader_ip) {
        this.trader_ip = trader_ip;
    }

    public String getTrader_port() {
        return trader_port;
    }

    public void setTrader_port(String trader_port) {
        this.trader_port = trader_port;
    }

    public String getMoni_trader_ip() {
        return moni_trader_ip;
    }

    public void setMoni_trader_ip(String moni_trader_ip) {
        this.moni_trader_ip = moni_trader_ip;
    }

    public String getMoni_trader_port() {
        return moni_trader_port;
    }

    public void setMoni_trader_port(String moni_trader_port) {
        this.moni_trader_port = moni_trader_port;
    }
}
