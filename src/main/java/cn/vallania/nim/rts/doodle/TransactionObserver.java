/*
 * Callback interface that receives a whole batch of Transaction objects in one onTransaction call.
 */
package cn.vallania.nim.rts.doodle;

import java.util.List;

public interface TransactionObserver {
    void onTransaction(List<Transaction> transactions);
}
