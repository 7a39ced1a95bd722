package handler;

/**
 * A client's pending order message, kept by RCSocketHandler until it is restored or removed.
 */
public class StructStoreMsg {
}
