/*
 * A plain holder of strings; PayRequest.toIntent copies each field into an extra of the same name.
 */
package com.prilalor.charge;

/**
 * The order's fields that the pay plugin needs.
 */
public class PayRequestParams {
    public String serverId;
    public String roleId;
    public String roleLevel;
    public String rate;
    public String orderId;
    public String desc;
    public String money;
}
