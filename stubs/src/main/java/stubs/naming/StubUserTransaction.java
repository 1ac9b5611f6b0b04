package stubs.naming;

import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Stand-in for the application server's transactions: tracks the state of one transaction.
 */
public class StubUserTransaction implements UserTransaction {

	private int status = Status.STATUS_NO_TRANSACTION;

	public void begin() throws NotSupportedException {
		if (status == Status.STATUS_ACTIVE) {
			throw new NotSupportedException("Transaction already active");
		}
		status = Status.STATUS_ACTIVE;
	}

	public void commit() {
		end(Status.STATUS_COMMITTED);
	}

	public void rollback() {
		end(Status.STATUS_ROLLEDBACK);
	}

	private void end(int newStatus) {
		if (status != Status.STATUS_ACTIVE) {
			throw new IllegalStateException("No active transaction");
		}
		status = newStatus;
	}

	public void setRollbackOnly() {
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The timeout is ignored here, whereas JTA applies it to transactions begun afterwards.
	 */
	public void setTransactionTimeout(int seconds) {
	}
}
