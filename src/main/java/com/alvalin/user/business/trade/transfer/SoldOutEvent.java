package com.alvalin.user.business.trade.transfer;

/**
 * Posted when a transfer or sale is confirmed; hides the button and closes the transfer screens.
 */
public class SoldOutEvent {
}
