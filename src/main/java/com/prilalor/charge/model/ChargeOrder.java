/*
 * Filled in by the game and passed to ChargeActivity.start; OrderService posts its orderId, money
 * and desc.
 */
package com.prilalor.charge.model;

/**
 * The game's order: money is in fen, desc names the product.
 */
public class ChargeOrder {
    public String orderId;
    public int money;
    public String desc;
    public String serverId;
    public String roleId;
    public String roleLevel;
    public String rate;
}
