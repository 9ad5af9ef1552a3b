// Stand-in for the in-app billing library: the states of a purchase.
package net.robotmedia.billing.model;

public class Transaction {
    public enum PurchaseState { PURCHASED, CANCELLED, REFUNDED, EXPIRED }
}
