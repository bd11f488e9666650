package com.alvalin.user.business.trade.receive;

/**
 * Posted when a receive succeeded; makes the user the owner and closes the receive screen.
 */
public class ReceivedEvent {
}
