package cn.vallania.nim.rts.doodle;

/**
 * One step of a shared drawing (白板), as passed to TransactionObserver.
 */
public class Transaction {
}
