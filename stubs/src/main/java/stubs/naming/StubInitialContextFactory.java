package stubs.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the application server's naming (named in jndi.properties): its context answers
 * "UserTransaction" with a new StubUserTransaction.
 */
public class StubInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				if ("UserTransaction".equals(name)) {
					return new StubUserTransaction();
				}
				throw new NameNotFoundException(name);
			}
		};
	}
}
