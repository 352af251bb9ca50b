/*
 * Carries one account summary: balances, bonus and split counts, barometers, and rank and packet
 * names as strings, three property totals as doubles and two ids as ints. Each setter stores its
 * value unchanged and each getter returns it, with no parsing or validation. Unset strings read as
 * null, while the doubles read 0.0 and the ints 0, so for those fields an absent value cannot be
 * told apart from a real zero.
 */
package com.ly.onecoin.bean;

public class OnePageData {

    /**
     * Bonus and split figures are kept as text, so comparing splits_available with splits_max
     * means parsing both first.
     */
    private String weekly_bonuses;
    private String splits_total;
    private String total_bonuses;
    private String splits_available;

    /**
     * The four account balances are strings too, so summing them needs each one converted, and a
     * null one must be handled before parsing.
     */
    private String cash_account;
    private String trading_account;
    private String token_account;
    private String onecoin_account;

    private String splits_max;
    private String difficulty_increase_barometer;

    public String getTrading_account() {
        return trading_account;
    }

    public void setTrading_account(String trading_account) {
        this.trading_account = trading_account;
    }

    /**
     * property_usd and property_cny are declared further down, and Java lets methods use fields
     * declared later in the class.
     */
    public double getProperty_usd() {
        return property_usd;
    }

    public void setProperty_usd(double property_usd) {
        this.property_usd = property_usd;
    }

    public double getProperty_cny() {
        return property_cny;
    }

    public void setProperty_cny(double property_cny) {
        this.property_cny = property_cny;
    }

    /**
     * The property totals are doubles, so a value such as 0.1 is stored as the nearest binary
     * fraction, and display code should round rather than print the raw value.
     */
    private double property_eur;

    /**
     * id and user_id are held separately, and no link between them is checked here.
     */
    private int id;

    private int user_id;

    /**
     * The difficulty and barometer values, like difficulty_increase_barometer above, are strings
     * kept in whatever form they were set.
     */
    private String mining_difficulty;

    private String split_barometer;

    private String packet_name;

    private String leadership_rank_name;

    private String username;

    /**
     * created_at and updated_at are plain strings, and no date parsing or order between them is
     * enforced.
     */
    private String created_at;

    private String updated_at;

    private double property_usd;

    private double property_cny;

    public String getWeekly_bonuses() {
        return weekly_bonuses;
    }

    public void setWeekly_bonuses(String weekly_bonuses) {
        this.weekly_bonuses = weekly_bonuses;
    }

    public String getSplits_total() {
        return splits_total;
    }

    public void setSplits_total(String splits_total) {
        this.splits_total = splits_total;
    }

    public String getDifficulty_increase_barometer() {
        return difficulty_increase_barometer;
    }

    public void setDifficulty_increase_barometer(
            String difficulty_increase_barometer) {
        this.difficulty_increase_barometer = difficulty_increase_barometer;
    }

    public double getProperty_eur() {
        return property_eur;
    }

    public void setProperty_eur(double property_eur) {
        this.property_eur = property_eur;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken_account() {
        return token_account;
    }

    public void setToken_account(String token_account) {
        this.token_account = token_account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTotal_bonuses() {
        return total_bonuses;
    }

    public void setTotal_bonuses(String total_bonuses) {
        this.total_bonuses = total_bonuses;
    }

    public String getSplits_available() {
        return splits_available;
    }

    public void setSplits_available(String splits_available) {
        this.splits_available = splits_available;
    }

    public String getPacket_name() {
        return packet_name;
    }

    public void setPacket_name(String packet_name) {
        this.packet_name = packet_name;
    }

    public String getSplit_barometer() {
        return split_barometer;
    }

    public void setSplit_barometer(String split_barometer) {
        this.split_barometer = split_barometer;
    }

    public String getLeadership_rank_name() {
        return leadership_rank_name;
    }

    public void setLeadership_rank_name(String leadership_rank_name) {
        this.leadership_rank_name = leadership_rank_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCash_account() {
        return cash_account;
    }

    public void setCash_account(String cash_account) {
        this.cash_account = cash_account;
    }

    public String getMining_difficulty() {
        return mining_difficulty;
    }

    public void setMining_difficulty(String mining_difficulty) {
        this.mining_difficulty = mining_difficulty;
    }

    public String getSplits_max() {
        return splits_max;
    }

    public void setSplits_max(String splits_max) {
        this.splits_max = splits_max;
    }

    public String getOnecoin_account() {
        return onecoin_account;
    }

    public void setOnecoin_account(String onecoin_account) {
        this.onecoin_account = onecoin_account;
    }
}
