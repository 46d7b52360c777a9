// Stand-in for the Gfan SDK's order (billing service, not rebuilt here): one product at a price.
package com.mappn.sdk.pay.model;

public class Order {

	private final String payName;
	private final String payDesc;
	private final int money;
	private final String orderID;

	public Order(String payName, String payDesc, int money, String orderID) {
		this.payName = payName;
		this.payDesc = payDesc;
		this.money = money;
		this.orderID = orderID;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public int getMoney() {
		return money;
	}

	public int getNumber() {
		return 1;
	}
}
