package com.altatec.payment;

/**
 * Stand-in for the billing service, which is not rebuilt here. Nothing asks it anything yet; it
 * would answer that nothing is paid.
 */
public class PaymentAdapter {
}
