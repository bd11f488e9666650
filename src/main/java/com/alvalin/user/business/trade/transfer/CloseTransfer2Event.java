package com.alvalin.user.business.trade.transfer;

/**
 * Posted when a failed transfer must start over; closes the confirm screen and clears the recipient.
 */
public class CloseTransfer2Event {
}
